/*
 * Plain step record filled by XML binding, plus a type flag with getter and setter that starts at
 * "0", so a new step shows collapsed.
 */
package com.alnevan.app.activity.kgh.model;

/**
 * 订单的一个步骤。stepProcessStatus：0 未开始，1 进行中，2 已完成
 */
public class CcStepInfo {
    public String stepID;
    public String stepProcessStatus;
    public String orderBy;
    public String stepName;
    public String stepMessageInfo;

    /** "1" 为展开，其余为收起 */
    private String type = "0";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

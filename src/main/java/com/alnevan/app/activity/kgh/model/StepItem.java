/*
 * Groups one step with its links and images as built by ApiResponseParser. The lists are stored as
 * passed, not copied, and the getters return them as they are.
 */
package com.alnevan.app.activity.kgh.model;

import java.util.ArrayList;

/**
 * 订单进度中的一项：步骤本身、步骤文案中的链接和步骤的图片
 */
public class StepItem {
    private CcStepInfo step;
    private ArrayList<StepLink> actions;
    private ArrayList<ImageTypeItem> images;

    public StepItem(CcStepInfo step, ArrayList<StepLink> actions, ArrayList<ImageTypeItem> images) {
        this.step = step;
        this.actions = actions;
        this.images = images;
    }

    public CcStepInfo getKGhCCStep() {
        return step;
    }

    public ArrayList<StepLink> getKghccStepActoinDTOArrayList() {
        return actions;
    }

    public ArrayList<ImageTypeItem> getImageDetailDTOArrayList() {
        return images;
    }
}

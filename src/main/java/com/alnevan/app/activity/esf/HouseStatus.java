/*
 * Maps a listing status code to a display label and the button names shown for that status.
 * getStatus turns the strings "1" to "7" into constants, but the codes do not follow declaration
 * order: "2" is allocating and "3" is On_sale.
 */
package com.alnevan.app.activity.esf;

import com.alnevan.app.utils.StringUtils;

public enum HouseStatus {
    Wait_show("未展示", "修改", "我要展示"),
    On_sale("在售", "修改", "查看房源", "停售", "分享"),
    Stop_sale("暂停出售", "重新委托", "删除"),
    Sold("已售", "找房源"),
    allocating("派单中", "修改"),
    allocate_succeed("派单成功", "修改"),
    allocate_failed("无人抢单", "修改");

    HouseStatus(String text, String... buttons) {
        this.text = text;
        this.buttons = buttons;
    }

    public String text; // 文字描述
    public String[] buttons; // 按钮的名称

    public static HouseStatus getStatus(String code) {
        if (!StringUtils.isEmpty(code)) {
            switch (code) {
                case "1":
                    return Wait_show;
                case "2":
                    return allocating;
                case "3":
                    return On_sale;
                case "4":
                    return Stop_sale;
                case "5":
                    return Sold;
                case "6":
                    return allocate_succeed;
                case "7":
                    return allocate_failed;
            }
        }
        // Null, empty and unknown codes such as "8" all fall back to Wait_show, so getStatus never
        // returns null.
        return Wait_show;
    }
}

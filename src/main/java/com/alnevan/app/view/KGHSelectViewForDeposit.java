/*
 * Works like the parent selection row, but the options are stacked vertically under the title.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 订单步骤卡片中的单选（定金、上传方式），选项竖排
 */
public class KGHSelectViewForDeposit extends KGHSelectView {
    public KGHSelectViewForDeposit(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL);
    }
}

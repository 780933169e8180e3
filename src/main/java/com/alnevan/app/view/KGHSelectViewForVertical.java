/*
 * A selection row whose options are stacked vertically beneath the title, built through the
 * parent's orientation constructor.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 选项竖排的单选行
 */
public class KGHSelectViewForVertical extends KGHSelectView {
    public KGHSelectViewForVertical(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL);
    }
}

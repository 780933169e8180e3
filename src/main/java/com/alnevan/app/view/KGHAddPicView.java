/*
 * A horizontal row with a title from the kghTitle XML attribute and a status text showing how many
 * pictures are attached. The pictures are given as a semicolon-separated string. setEditablePics
 * and setReadOnlyPics count the non-blank entries and show either an upload prompt or a view
 * prompt. Click handling is left to whatever listener the caller sets on the row.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;

/**
 * 图片材料行：左侧标题，右侧为已有图片的张数。图片为以分号分隔的地址，点击整行上传或查看。
 */
public class KGHAddPicView extends LinearLayout {
    private TextView stateText;

    public KGHAddPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KGHAddPicView);
        String title = a.getString(R.styleable.KGHAddPicView_kghTitle);
        // The TypedArray is recycled once the title has been read.
        a.recycle();
        TextView titleText = new TextView(context);
        titleText.setText(title);
        titleText.setTextColor(0xFF394043);
        titleText.setMinWidth(240);
        addView(titleText);
        stateText = new TextView(context);
        stateText.setTextColor(0xFF3677F2);
        addView(stateText);
        // Starts in the editable state with zero pictures.
        setEditablePics("");
    }

    public void setEditablePics(String pics) {
        int count = count(pics);
        stateText.setText(count == 0 ? "点击上传" : "已上传" + count + "张");
    }

    public void setReadOnlyPics(String pics) {
        int count = count(pics);
        stateText.setText(count == 0 ? "暂无图片" : "共" + count + "张，点击查看");
    }

    /**
     * Counts non-blank entries: null gives 0, and "a.jpg;;b.jpg; " splits into "a.jpg", "",
     * "b.jpg" and " ", of which 2 count.
     */
    private static int count(String pics) {
        int count = 0;
        if (pics != null) {
            for (String pic : pics.split(";")) {
                if (pic.trim().length() > 0) {
                    count++;
                }
            }
        }
        return count;
    }
}

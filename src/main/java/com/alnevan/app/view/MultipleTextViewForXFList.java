/*
 * Holds only the callback type for a tag click, which reports the clicked view and its position.
 */
package com.alnevan.app.view;

import android.view.View;

/**
 * 新房列表的标签：点击第 position 个标签的回调
 */
public class MultipleTextViewForXFList {

    public interface MultipleTextViewListener {
        void onPositionClick(View v, int position);
    }
}

/*
 * Fills a LinearLayout with small tag views inflated from item_house_tag, one per comma-separated
 * tag, optionally led by a house status tag.
 */
package com.alnevan.app.activity.esf;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;

/**
 * 房源标签：逗号分隔的每个标签一个小标签视图
 */
public class ESFTagHelper {

    /** clear 为 true 时先清空原有标签 */
    public static void addTags(Context context, LinearLayout layout, String tags, boolean clear) {
        if (clear) {
            layout.removeAllViews();
        }
        // Example: "近地铁, ,满五" adds two tags, "近地铁" and "满五". Blank pieces are skipped, and each
        // tag is appended after the existing children.
        for (String tag : tags.split(",")) {
            if (tag.trim().length() > 0) {
                addTag(context, layout, tag.trim(), layout.getChildCount());
            }
        }
    }

    /** 先加房源状态（HouseStatus 的文字）再加其他标签 */
    public static void addTagsWithStatus(Context context, LinearLayout layout, String tags, boolean clear, String status) {
        addTags(context, layout, tags, clear);
        // The status tag is inserted at index 0 after the others, so it shows first even when
        // clear is false and old tags remain.
        addTag(context, layout, HouseStatus.getStatus(status).text, 0);
    }

    private static void addTag(Context context, LinearLayout layout, String tag, int index) {
        TextView tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_house_tag, layout, false);
        tagView.setText(tag);
        layout.addView(tagView, index);
    }
}

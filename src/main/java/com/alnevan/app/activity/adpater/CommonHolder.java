/*
 * Wraps a RecyclerView row and fills its child views by id: text, an image loaded through
 * ImageLoader, and click listeners.
 */
package com.alnevan.app.activity.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.utils.ImageLoader;

/**
 * CommonAdapter 的条目：按 id 填写子视图
 */
public class CommonHolder extends RecyclerView.ViewHolder {

    public CommonHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each setter looks the view up with findViewById on every call. The id must exist in the row
     * and match the cast type, or the call fails.
     */
    public void setImage(int id, String url) {
        ImageLoader.loadImage(url, (ImageView) itemView.findViewById(id));
    }

    public void setText(int id, String text) {
        ((TextView) itemView.findViewById(id)).setText(text);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        itemView.findViewById(id).setOnClickListener(listener);
    }
}

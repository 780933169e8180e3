/*
 * Builds one icon cell from home_icon_item. The cell shows the title and an image loaded from
 * imagePath, using loading_bg as the placeholder. Tapping it opens url in the in-app browser.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.utils.ImageLoader;

/**
 * 首页图标格子：图片加标题，点击在浏览器中打开地址
 */
public class HomeIconCell {

    public static View create(Context context, ViewGroup parent, String title, String imagePath, final String url) {
        // parent supplies layout params only; the cell is not attached, and the caller must add
        // it.
        final View cell = LayoutInflater.from(context).inflate(R.layout.home_icon_item, parent, false);
        ((TextView) cell.findViewById(R.id.tv_icon_title)).setText(title);
        ImageLoader.display(imagePath, (ImageView) cell.findViewById(R.id.iv_icon), R.drawable.loading_bg);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tapped view's context, so the browser opens from whatever context now
                // holds the cell.
                CKghBrowserActivity.open(v.getContext(), url);
            }
        });
        return cell;
    }
}

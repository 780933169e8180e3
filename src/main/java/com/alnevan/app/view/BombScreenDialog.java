/*
 * Dialog that shows one ad image from BombScreenInfo. The layout is set in onCreate, and the image
 * loads through ImageLoader with loading_bg as its placeholder. Tapping the image opens the ad
 * page and then dismisses the dialog, and the close button only dismisses it.
 */
package com.alnevan.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.model.BombScreenInfo;
import com.alnevan.app.utils.ImageLoader;

/**
 * 首页弹窗广告：点击图片打开广告地址，点击关闭按钮关闭
 */
public class BombScreenDialog extends Dialog {
    private final BombScreenInfo info;

    public BombScreenDialog(Context context, BombScreenInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bomb_screen);
        ImageView image = (ImageView) findViewById(R.id.iv_bomb_image);
        // An empty image address leaves loading_bg showing, because ImageLoader then skips the
        // load.
        ImageLoader.display(info.wirelessImg, image, R.drawable.loading_bg);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the dialog's own context to open the page, and dismisses only afterwards.
                CKghBrowserActivity.open(getContext(), info.url);
                dismiss();
            }
        });
        findViewById(R.id.btn_bomb_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

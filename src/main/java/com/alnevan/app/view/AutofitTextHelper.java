package com.alnevan.app.view;

/**
 * 自动调整字号
 */
public class AutofitTextHelper {

    public interface TextSizeListener {
        void onTextSizeChange(float textSize, float oldTextSize);
    }
}

/*
 * Makes one part of a SpannableString clickable, with a given color and no underline.
 */
package com.alnevan.app.activity.esf;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字中的可点击片段
 */
public class ClickSpanHelper {

    /** 把 full 中第一次出现的 part 设为颜色为 color、点击交给 listener 的片段；没有 part 时不变 */
    public static void setClickableSpan(SpannableString text, String full, String part, final View.OnClickListener listener,
                                        final int color) {
        // Offsets found in full are applied to text, so both must hold the same characters. Only
        // the first occurrence is marked: for example, part "call" in "call us, call now" spans 0
        // to 4.
        int start = full.indexOf(part);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

/*
 * InputFilter that in mode 0 drops every character outside ASCII letters and digits; any other
 * mode leaves input unchanged.
 */
package com.alnevan.app.activity.kgh.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 证件号输入过滤：mode 0 只保留字母和数字
 */
public class CardNumberInputFilter implements InputFilter {
    private final int mode;

    public CardNumberInputFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (mode != 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            }
        }
        // Returning null keeps the input as typed; a new string is returned only when something
        // was removed, e.g. pasting "ab-12" yields "ab12".
        return sb.length() == end - start ? null : sb.toString();
    }
}

/*
 * Base dialog for pickers: it holds a selection listener and an optional formatter, both given
 * through the setters, and subclasses call format to turn a stored value into display text.
 */
package com.alnevan.app.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 选择框：选定后把选中的值交给 OnSelectListener；TextFormatter 决定值的显示文字。
 */
public class PickerPopup extends Dialog {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /** 值与显示文字的互相转换 */
    public interface TextFormatter {
        String format(String value);

        String parse(String value);
    }

    protected OnSelectListener selectListener;
    protected TextFormatter textFormatter;

    public PickerPopup(Context context) {
        super(context);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setTextFormatter(TextFormatter formatter) {
        textFormatter = formatter;
    }

    /**
     * Without a formatter the value is shown unchanged, so a formatter is optional for subclasses.
     */
    protected String format(String value) {
        return textFormatter == null ? value : textFormatter.format(value);
    }
}

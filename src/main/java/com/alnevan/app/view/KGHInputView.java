/*
 * A horizontal row with a title and a single-line EditText, set up from the kghTitle, kghHint and
 * kghPick XML attributes. In pick mode the field cannot take focus or clicks, so taps reach the
 * row's own listener. The setters and getters work on the inner EditText directly.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;

/**
 * 输入行：左侧标题，右侧输入框。kghPick 为 true 时输入框不可编辑，点击整行选择。
 */
public class KGHInputView extends LinearLayout {
    private TextView leftText;
    private EditText editText;

    public KGHInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KGHInputView);
        String title = a.getString(R.styleable.KGHInputView_kghTitle);
        String hint = a.getString(R.styleable.KGHInputView_kghHint);
        // Defaults to false when the attribute is missing, which gives a normal editable field.
        boolean pick = a.getBoolean(R.styleable.KGHInputView_kghPick, false);
        a.recycle();
        leftText = new TextView(context);
        leftText.setText(title);
        leftText.setTextColor(0xFF394043);
        leftText.setMinWidth(240);
        addView(leftText);
        editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        // Without focus or clicks the field cannot be typed into, so taps fall through to the row
        // for the caller's picker.
        if (pick) {
            editText.setFocusable(false);
            editText.setClickable(false);
        }
        // A width of 0 with weight 1 lets the field take all the space left after the title.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public String getEditText() {
        // Trimmed, so input made only of spaces comes back as an empty string.
        return editText.getText().toString().trim();
    }

    /** 只读显示 */
    public void setEtEditText(String text) {
        editText.setText(text);
        // Removing the key listener blocks typing, and removing focus keeps the keyboard from
        // opening; together they make the field read-only.
        editText.setKeyListener(null);
        editText.setFocusable(false);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRawInputType(int type) {
        editText.setRawInputType(type);
    }
}

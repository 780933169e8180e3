/*
 * A TextView whose setTextContent turns a null string into empty text, so callers can pass
 * nullable values without checking them first.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CKghTextView extends TextView {
    public CKghTextView(Context context) {
        super(context);
    }

    public CKghTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextContent(String text) {
        setText(text == null ? "" : text);
    }
}

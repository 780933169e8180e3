/*
 * Extends a TextView that auto-sizes its text through AutofitHelper. Before every measure it
 * rewrites the text with hard line breaks so each line fits within the screen width minus 60dp.
 * That split is skipped when it is disabled or the text carries clickable spans. Touch handling
 * fires a long-press callback at most once per gesture once more than 200 ms have passed since the
 * press. An event is reported as consumed only when the current selection covers a clickable span.
 */
package com.alnevan.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.LogUtils;

import me.grantland.widget.AutofitHelper;

@SuppressLint("AppCompatCustomView")
public class MyCustomBTextView extends TextView implements AutofitHelper.OnTextSizeChangeListener {
    /**
     * On by default; setAutoSplitEnabled(false) stops onMeasure from rewriting the text.
     */
    private boolean autoSplit = true;
    private ChatTextView.ClickCallback clickCallback;
    private AutofitHelper autofitHelper;
    /**
     * Reset on each ACTION_DOWN so the long-press callback fires at most once per press.
     */
    public boolean clickHandled = false;
    long lastDownTime;

    public MyCustomBTextView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        // Registers this view as the size-change listener; both constructors do the same.
        autofitHelper = AutofitHelper.create(this, paramAttributeSet).addOnTextSizeChangeListener(this);
    }

    public MyCustomBTextView(Context context, AttributeSet paramAttributeSet,
                             int paramInt) {
        super(context, paramAttributeSet, paramInt);
        autofitHelper = AutofitHelper.create(this, paramAttributeSet, paramInt).addOnTextSizeChangeListener(this);
    }

    /**
     * Keeps each source line that fits as it is. A line that is too wide is rebuilt one character
     * at a time, with a break inserted when the running width would pass the limit. For example,
     * with a limit of 100 and characters 40 wide, "abcd" becomes "ab\ncd".
     */
    private String splitTextToFit(TextView paramTextView) {
        String str = paramTextView.getText().toString();
        Paint paint = paramTextView.getPaint();
        // The limit comes from the display width, not from this view's measured width.
        float maxLineWidth = getResources().getDisplayMetrics().widthPixels
                - StringUtils.dpToPx(60.0F);
        StringBuilder builder = new StringBuilder();
        // Carriage returns are removed so only \n separates lines.
        String[] arrayOfString = str.replaceAll("\r", "").split("\n");
        for (String sub : arrayOfString) {
            if (paint.measureText(sub) <= maxLineWidth) {
                builder.append(sub);
            } else {
                float lineWidth = 0.0F;
                for (int j = 0; j != sub.length(); j++) {
                    char c = sub.charAt(j);
                    lineWidth += paint.measureText(String.valueOf(c));
                    if (lineWidth <= maxLineWidth) {
                        builder.append(c);
                    } else {
                        builder.append("\n");
                        // Steps back so the character that overflowed starts the new line with a
                        // width of zero.
                        j--;
                        lineWidth = 0.0F;
                    }
                }
            }
            // A newline is added after every source line, including the last.
            builder.append("\n");
        }
        // The trailing newline added above is removed unless the original text ended with one. So
        // "a\n" stays "a\n", and "" becomes "" again.
        if (!str.endsWith("\n")) {
            builder.deleteCharAt(builder.length() - 1);
        }
        if (LogUtils.isDebug) {
            System.out.println("debug: " + builder.toString());
        }
        return builder.toString();
    }

    public AutofitHelper getAutofitHelper() {
        return autofitHelper;
    }

    public float getMaxTextSize() {
        return autofitHelper.getMaxTextSize();
    }

    public float getMinTextSize() {
        return autofitHelper.getMinTextSize();
    }

    public float getPrecision() {
        return autofitHelper.getPrecision();
    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        CharSequence current = getText();
        boolean hasClickableSpans = current instanceof Spanned
                && ((Spanned) current).getSpans(0, current.length(), ClickableSpan.class).length != 0;
        if (autoSplit && !hasClickableSpans) {
            // Splits before super.onMeasure so measurement sees the inserted breaks. An empty
            // result is not applied. Text carrying clickable spans is left as it is.
            String str = splitTextToFit(this);
            if (!TextUtils.isEmpty(str)) {
                setText(str);
            }
        }
        super.onMeasure(paramInt1, paramInt2);
    }

    /**
     * A long press is detected on either MOVE or UP once more than 200 ms have passed since DOWN.
     * A quick tap never fires it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickHandled = false;
            lastDownTime = System.currentTimeMillis();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!clickHandled && clickCallback != null && (System.currentTimeMillis() - lastDownTime > 200)) {
                clickHandled = true;
                clickCallback.onLongPress();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!clickHandled && clickCallback != null && (System.currentTimeMillis() - lastDownTime > 200)) {
                clickHandled = true;
                clickCallback.onLongPress();
            }
        }

        // 选中区域内有可点击的span时消费事件
        super.onTouchEvent(event);
        // The superclass handles the event first. The return value then depends only on whether a
        // ClickableSpan lies between the selection start and end; otherwise false is returned even
        // though the superclass handled the event.
        Spannable s = new SpannableString(this.getText());
        ClickableSpan[] spans = s.getSpans(this.getSelectionStart(),
                this.getSelectionEnd(), ClickableSpan.class);
        if (spans.length != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setAutoSplitEnabled(boolean paramBoolean) {
        autoSplit = paramBoolean;
    }

    /**
     * The superclass constructor can call this override before autofitHelper is assigned, which is
     * why it checks for null. setMaxLines and setTextSize follow the same rule.
     */
    public void setLines(int paramInt) {
        super.setLines(paramInt);
        if (autofitHelper != null) {
            autofitHelper.setMaxLines(paramInt);
        }
    }

    public void setMaxLines(int paramInt) {
        super.setMaxLines(paramInt);
        if (autofitHelper != null) {
            autofitHelper.setMaxLines(paramInt);
        }
    }

    public void setMaxTextSize(float paramFloat) {
        autofitHelper.setMaxTextSize(paramFloat);
    }

    /**
     * The int is read as a size in sp.
     */
    public void setMinTextSize(int paramInt) {
        autofitHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, paramInt);
    }

    public void setPrecision(float paramFloat) {
        autofitHelper.setPrecision(paramFloat);
    }

    public void setSizeToFit(boolean paramBoolean) {
        autofitHelper.setEnabled(paramBoolean);
    }

    public void setTextSize(int paramInt, float paramFloat) {
        super.setTextSize(paramInt, paramFloat);
        if (autofitHelper != null) {
            autofitHelper.setTextSize(paramInt, paramFloat);
        }
    }

    /**
     * Size changes made by the helper need no further handling here.
     */
    @Override
    public void onTextSizeChange(float paramFloat1, float paramFloat2) {

    }

    /** 长按时的回调 */
    public void setClickCallback(ChatTextView.ClickCallback callback) {
        clickCallback = callback;
    }
}

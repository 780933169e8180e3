/*
 * Builds a labelled single-choice row from layout attributes: a title TextView followed by a
 * RadioGroup with one RadioButton per comma-separated option, each tagged with its code. The
 * protected constructor sets both the outer orientation and the option orientation, and the
 * subclasses use it to stack the options vertically. Code reaches the selection by tag through
 * setCheckButton and by text through getCheckText. Checks made by the user or by code are
 * forwarded to one OnCheckChangedListener.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnevan.app.R;

/**
 * 单选行：左侧标题（kghTitle），右侧选项（kghOptions，以逗号分隔）。选项编号为 kghCodes 中的对应项（以逗号分隔），未设时从 1 开始。
 */
public class KGHSelectView extends LinearLayout {
    protected TextView titleView;
    protected RadioGroup group;
    /**
     * Read by the group callback when a check happens, so a listener set after construction still
     * receives every later change.
     */
    private OnCheckChangedListener listener;

    public interface OnCheckChangedListener {
        void onCheckChanged(String checkedText);
    }

    public KGHSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, HORIZONTAL);
    }

    protected KGHSelectView(Context context, AttributeSet attrs, int optionOrientation) {
        super(context, attrs);
        // A horizontal row puts the title to the left of the options; any other value stacks the
        // title above them.
        setOrientation(optionOrientation == HORIZONTAL ? HORIZONTAL : VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KGHSelectView);
        String title = a.getString(R.styleable.KGHSelectView_kghTitle);
        String options = a.getString(R.styleable.KGHSelectView_kghOptions);
        String codes = a.getString(R.styleable.KGHSelectView_kghCodes);
        // All three attributes are copied into strings before recycle, because the TypedArray
        // cannot be read after it is recycled.
        a.recycle();
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF394043);
        // A fixed minimum width in pixels, so that option columns line up across rows with titles
        // of different length.
        titleView.setMinWidth(240);
        addView(titleView);
        group = new RadioGroup(context);
        group.setOrientation(optionOrientation);
        if (options != null) {
            String[] optionList = options.split(",");
            for (int i = 0; i < optionList.length; i++) {
                RadioButton button = new RadioButton(context);
                // RadioGroup tracks the checked button by its id, so each button made here needs
                // its own unique id.
                button.setId(generateViewId());
                button.setText(optionList[i]);
                // The tag is the option's code: the kghCodes entry at the same position, or else
                // the 1-based index; options "Yes,No" without codes get the tags "1" and "2".
                button.setTag(codes == null ? String.valueOf(i + 1) : codes.split(",")[i]);
                group.addView(button);
            }
        }
        addView(group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // An id of -1 means the check was cleared. Only real selections reach the
                // listener, and that includes selections made through setCheckButton.
                if (checkedId != -1 && listener != null) {
                    listener.onCheckChanged(getCheckText());
                }
            }
        });
    }

    public void setOnCheckChangeListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    /** 选中项的文字，未选时为空串 */
    public String getCheckText() {
        // With nothing checked the id is -1, for which findViewById returns null, so the method
        // returns the empty string.
        RadioButton checked = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        return checked == null ? "" : checked.getText().toString();
    }

    /** 选中编号为 code 的项，没有该编号时不变 */
    public void setCheckButton(String code) {
        // The code is trimmed and then matched to a tag by equals, so " 2" selects the button
        // tagged "2".
        View button = code == null ? null : group.findViewWithTag(code.trim());
        if (button != null) {
            group.check(button.getId());
        }
    }

    /** 选中编号为 code 的项并只读显示 */
    public void setCheckButtonText(String code) {
        setCheckButton(code);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }
}

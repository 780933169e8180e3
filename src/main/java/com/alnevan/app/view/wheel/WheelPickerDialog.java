/*
 * A one-column wheel dialog that opens on the item matching the target's current text and hands
 * the chosen item's text to a listener on confirm. The constructor only stores settings. onCreate
 * builds the layout, works out the starting index from target (or from defaultItem when target is
 * empty) and wires both buttons. The callback is the selectListener field inherited from
 * PickerPopup and is read at click time, so it only needs to be set before the user presses
 * confirm.
 */
package com.alnevan.app.view.wheel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.view.PickerPopup;

import java.util.List;

/**
 * 单列滚轮选择框。打开时选中 target 当前的值（经 TextFormatter 转成列表中的文字），
 * 点“完成”把选中项的文字交给 OnSelectListener。
 */
public class WheelPickerDialog extends PickerPopup {
    private final List<String> items;
    private final String title;
    private final TextView target;
    private final String defaultItem;
    private final boolean cyclic;
    private final boolean dimBehind;
    private NumberPicker wheel;

    /**
     * @param title     标题，null 时不显示
     * @param target    显示所选值的控件
     * @param defaultItem target 为空时默认选中的项，null 时为第一项
     * @param cyclic    滚轮是否首尾相接
     * @param dimBehind 背后是否变暗
     */
    public WheelPickerDialog(Context context, List<String> items, String title, TextView target,
                             String defaultItem, boolean cyclic, boolean dimBehind) {
        super(context);
        this.items = items;
        this.title = title;
        this.target = target;
        this.defaultItem = defaultItem;
        this.cyclic = cyclic;
        this.dimBehind = dimBehind;
        // A window feature has to be requested before any content is set, so it is requested here,
        // ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_picker);
        if (!dimBehind) {
            getWindow().setDimAmount(0f);
        }
        TextView titleView = (TextView) findViewById(R.id.tv_wheel_title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        // The wheel shows an array copy of items, so wheel index i is items.get(i) when confirm
        // reads it back.
        String[] shown = items.toArray(new String[0]);
        int selected = 0;
        String current = target == null ? "" : target.getText().toString().trim();
        for (int i = 0; i < shown.length; i++) {
            // When target has text, an item matches if it equals format(current) or the raw text;
            // when target is empty or null, only defaultItem can match. The loop never stops
            // early, so if several items match the last one wins, and with no match index 0 stays
            // selected.
            if (current.length() > 0 ? shown[i].equals(format(current)) || shown[i].equals(current)
                    : shown[i].equals(defaultItem)) {
                selected = i;
            }
        }
        wheel = (NumberPicker) findViewById(R.id.np_wheel);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setValue(selected);
        findViewById(R.id.btn_wheel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is called before the listener runs, and nothing is reported when no
                // listener is set.
                dismiss();
                if (selectListener != null) {
                    selectListener.onSelect(items.get(wheel.getValue()));
                }
            }
        });
        findViewById(R.id.btn_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

/*
 * A three-wheel dialog for rooms, halls and, optionally, toilets that leaves the choice in the
 * protected selected fields for a subclass. The constructor stores the start values, and onCreate
 * clamps them onto the wheels and wires the buttons. On confirm the fields are filled before
 * onConfirmClick runs, so the subclass can read them there. Neither button dismisses the dialog
 * here; that is left to the subclass handlers.
 */
package com.alnevan.app.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.alnevan.app.R;

/**
 * 户型滚轮：室（1-9）、厅（0-9），可选卫（0-9）。确认时 selectedRoom、selectedHall（、selectedToilet）为所选值。
 */
public abstract class WheelRoomDialog extends Dialog {
    protected String selectedRoom;
    protected String selectedHall;
    protected String selectedToilet;
    private final int roomIndex, hallIndex, toiletIndex;
    private final boolean showToilet;
    /**
     * This is read once in onCreate, so setConfirmText only changes the button if it is called
     * before the dialog is first shown.
     */
    private String confirmText = "确定";
    private NumberPicker roomWheel, hallWheel, toiletWheel;

    /** roomIndex 为室数减一，hallIndex、toiletIndex 为厅数、卫数 */
    public WheelRoomDialog(Context context, int roomIndex, int hallIndex, int toiletIndex, boolean showToilet) {
        super(context);
        this.roomIndex = roomIndex;
        this.hallIndex = hallIndex;
        this.toiletIndex = toiletIndex;
        this.showToilet = showToilet;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract void onCancelClick();

    protected abstract void onConfirmClick();

    public void setConfirmText(String text) {
        confirmText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_room);
        // roomIndex is shifted up by one, so a roomIndex of 2 starts the wheel at 3 rooms.
        roomWheel = wheel(R.id.np_room, 1, 9, roomIndex + 1);
        hallWheel = wheel(R.id.np_hall, 0, 9, hallIndex);
        toiletWheel = wheel(R.id.np_toilet, 0, 9, toiletIndex);
        // The toilet wheel is built and hidden rather than skipped, so selectedToilet is still
        // filled on confirm; when the wheel is hidden it holds its clamped start value.
        toiletWheel.setVisibility(showToilet ? View.VISIBLE : View.GONE);
        Button confirm = (Button) findViewById(R.id.btn_room_confirm);
        confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRoom = String.valueOf(roomWheel.getValue());
                selectedHall = String.valueOf(hallWheel.getValue());
                selectedToilet = String.valueOf(toiletWheel.getValue());
                onConfirmClick();
            }
        });
        findViewById(R.id.btn_room_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
    }

    private NumberPicker wheel(int id, int min, int max, int value) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Start values outside the range are clamped: with min 1 and max 9, a value of 0 gives 1
        // and a value of 12 gives 9.
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }
}

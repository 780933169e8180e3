/*
 * Shows a titled dialog with a list of strings plus a left and a right button, in single- or
 * multiple-choice mode. Each item click reports its position and checked state to an
 * OnItemSelectListener. In single-choice mode the click also runs the right-button handler. Both
 * button handlers dismiss the dialog by default and are protected, so subclasses can change what
 * confirming or cancelling does.
 */
package com.alnevan.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.R;

import java.util.List;

/**
 * 列表选择框：mode 0 为单选，点一项即选中并按右键处理；rightText 为空时不显示右键
 */
public class ListSelectDialog extends Dialog {
    private OnItemSelectListener itemSelectListener;

    public interface OnItemSelectListener {
        void onItemSelect(int position, boolean checked);
    }

    public ListSelectDialog(Activity activity, String rightText, String title, String leftText, List<String> items,
                            int mode) {
        super(activity);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list_select);
        ((TextView) findViewById(R.id.tv_list_select_title)).setText(title);
        Button left = (Button) findViewById(R.id.btn_list_select_left);
        Button right = (Button) findViewById(R.id.btn_list_select_right);
        left.setText(leftText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick();
            }
        });
        // Only a null rightText hides the button; an empty string leaves the button visible with
        // no text.
        right.setVisibility(rightText == null ? View.GONE : View.VISIBLE);
        right.setText(rightText);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_list_select);
        // Mode 0 gives single choice; every other value gives multiple choice.
        list.setChoiceMode(mode == 0 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView lv = (ListView) parent;
                if (itemSelectListener != null) {
                    // ListView updates the item's checked state before it calls this listener, so
                    // the flag passed on is the state after the click.
                    itemSelectListener.onItemSelect(position, lv.isItemChecked(position));
                }
                if (lv.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
                    // A pick in single-choice mode confirms at once, as if the right button had
                    // been pressed.
                    onRightButtonClick();
                }
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    protected void onLeftButtonClick() {
        dismiss();
    }

    protected void onRightButtonClick() {
        dismiss();
    }
}

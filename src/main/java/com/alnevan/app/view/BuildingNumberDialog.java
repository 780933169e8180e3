/*
 * Shows a list dialog of buildings, one row per entry in the form building-unit-door, plus a
 * button for manual entry. Picking a row or pressing the button dismisses the dialog and then
 * calls one of two protected hooks. The hooks do nothing here, so callers subclass the dialog to
 * get the result.
 */
package com.alnevan.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnevan.app.R;
import com.alnevan.app.entity.BuildingInfo;
import com.alnevan.app.entity.BuildingPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择楼栋号：列出“楼栋-单元-门牌”，也可手动填写
 */
public class BuildingNumberDialog extends Dialog {

    public BuildingNumberDialog(Context context, final List<BuildingInfo> buildings) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_building_number);
        List<String> rows = new ArrayList<String>();
        for (BuildingInfo b : buildings) {
            // Rows are built in list order, so a clicked position indexes straight back into
            // buildings.
            rows.add(b.loudonghao + "-" + b.danyuanhao + "-" + b.menpaihao);
        }
        ListView list = (ListView) findViewById(R.id.lv_building);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the same list object the constructor was given, so it must not be
                // reordered while the dialog is open.
                BuildingInfo b = buildings.get(position);
                dismiss();
                // The price argument is always a newly created BuildingPrice; no price data is
                // filled in here.
                onBuildingSelected(b.loudonghao, b.danyuanhao, b.menpaihao, new BuildingPrice());
            }
        });
        findViewById(R.id.btn_building_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Passes an empty Intent; the overriding method is expected to set the target
                // screen before starting it.
                onManualInput(new Intent());
            }
        });
    }

    protected void onBuildingSelected(String building, String unit, String house, BuildingPrice price) {
    }

    /** intent 由调用方设置目标页面 */
    protected void onManualInput(Intent intent) {
    }
}

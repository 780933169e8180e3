/*
 * An abstract dialog that lists building-unit-door rows from the given tips and hands the selected
 * one to the subclass. The rows and the click handler are built in onCreate, which runs the first
 * time the dialog is shown. A click copies five house fields from the tip into a new
 * HouseInfoBean, dismisses the dialog, and calls onBuildingSelected. Subclasses must implement
 * both abstract methods.
 */
package com.alnevan.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnevan.app.R;
import com.alnevan.app.model.DelegateTip;
import com.alnevan.app.model.HouseInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择楼栋：列出“楼栋-单元-门牌”，选中一户后交出其楼栋、单元、门牌和房屋信息。
 */
public abstract class DelegateTipsDialog extends Dialog {
    /**
     * Used both for the row text and, by list position, for the selected item, so its order must
     * not change while the dialog is showing.
     */
    private final List<DelegateTip> tips;

    public DelegateTipsDialog(Context context, List<DelegateTip> tips) {
        super(context);
        this.tips = tips;
        // The no-title feature has to be requested before content is set, and the content is set
        // later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** 要由页面启动的 Intent（如手动填写楼栋） */
    protected abstract void onIntentResult(Intent i);

    /**
     * Receives the selected tip's building, unit and door numbers, plus a HouseInfoBean holding
     * its floor, total floors, orientation, build area and house type.
     */
    protected abstract void onBuildingSelected(String buildingNo, String unitNo, String doorNo, HouseInfoBean info);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set here rather than in the constructor, so the view ids below exist only
        // after the first show.
        setContentView(R.layout.dialog_delegate_tips);
        List<String> rows = new ArrayList<String>();
        for (DelegateTip tip : tips) {
            rows.add(tip.louhao + "-" + tip.danyuan + "-" + tip.menpai);
        }
        ListView listView = (ListView) findViewById(R.id.lv_delegate_tips);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DelegateTip tip = tips.get(position);
                // A new bean is created on every click, and only these five fields are copied; all
                // other fields keep their defaults.
                HouseInfoBean info = new HouseInfoBean();
                info.floor = tip.floor;
                info.totalfloor = tip.totalfloor;
                info.orientation = tip.orientation;
                info.buildarea = tip.buildarea;
                info.housetype = tip.housetype;
                // The dialog is dismissed before the callback, so the subclass can open another
                // screen or dialog without this one still on top.
                dismiss();
                onBuildingSelected(tip.louhao, tip.danyuan, tip.menpai, info);
            }
        });
    }
}

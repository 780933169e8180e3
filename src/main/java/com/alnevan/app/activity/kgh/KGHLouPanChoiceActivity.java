/*
 * Project picker: lists the current city's rows from the kgh_loupan array and returns the chosen
 * row's name, code and business area.
 */
package com.alnevan.app.activity.kgh;

import android.content.Intent;

import com.alnevan.app.R;

/**
 * 选择小区：列出当前城市的小区（arrays_kgh 中“城市|名称|编号|商圈”），选中后返回 projname、projcode、comarea
 */
public class KGHLouPanChoiceActivity extends KGHPickListActivity {

    @Override
    protected String pickTitle() {
        return "选择小区";
    }

    @Override
    protected int rowsArray() {
        return R.array.kgh_loupan;
    }

    @Override
    protected String pickCity() {
        return CurrentCity.getCityName();
    }

    @Override
    protected Intent resultOf(String[] project) {
        // Each row needs four "|"-separated fields, since index 3 is read. For example,
        // "北京|A|101|B" returns projname A, projcode 101 and comarea B.
        return new Intent().putExtra("projname", project[1]).putExtra("projcode", project[2]).putExtra("comarea", project[3]);
    }
}

/*
 * Area picker on KGHPickListActivity: lists the rows of the kgh_housing_areas array for the
 * ordercity extra and returns the chosen area's name and id.
 */
package com.alnevan.app.activity.kgh;

import android.content.Intent;

import com.alnevan.app.R;

/**
 * 选择房屋区域：列出 ordercity（为空时为当前城市）的区域（arrays_kgh 中“城市|区域|编号”），返回 area_name、area_id
 */
public class KGHSelectHousingAreaAct extends KGHPickListActivity {

    @Override
    protected String pickTitle() {
        return "选择区域";
    }

    @Override
    protected int rowsArray() {
        return R.array.kgh_housing_areas;
    }

    @Override
    protected String pickCity() {
        String city = getIntent().getStringExtra("ordercity");
        // A missing or empty ordercity falls back to the stored current city.
        return city == null || city.length() == 0 ? CurrentCity.getCityName() : city;
    }

    @Override
    protected Intent resultOf(String[] area) {
        return new Intent().putExtra("area_name", area[1]).putExtra("area_id", area[2]);
    }
}

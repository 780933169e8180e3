package com.alnevan.app.activity.kgh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择房屋区域：列出 ordercity（为空时为当前城市）的区域（arrays_kgh 中“城市|区域|编号”），返回 area_name、area_id
 */
public class KGHSelectHousingAreaAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kgh_pick_list);
        ((TextView) findViewById(R.id.tv_pick_title)).setText("选择区域");
        String city = getIntent().getStringExtra("ordercity");
        if (city == null || city.length() == 0) {
            city = CurrentCity.getCityName();
        }
        final List<String[]> areas = new ArrayList<String[]>();
        List<String> names = new ArrayList<String>();
        for (String row : getResources().getStringArray(R.array.kgh_housing_areas)) {
            String[] parts = row.split("\\|");
            if (parts[0].equals(city)) {
                areas.add(parts);
                names.add(parts[1]);
            }
        }
        ListView list = (ListView) findViewById(R.id.lv_pick);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("area_name", areas.get(position)[1])
                        .putExtra("area_id", areas.get(position)[2]));
                finish();
            }
        });
    }
}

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
 * 选择小区：列出当前城市的小区（arrays_kgh 中“城市|名称|编号|商圈”），选中后返回 projname、projcode、comarea
 */
public class KGHLouPanChoiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kgh_pick_list);
        ((TextView) findViewById(R.id.tv_pick_title)).setText("选择小区");
        final List<String[]> projects = new ArrayList<String[]>();
        List<String> names = new ArrayList<String>();
        for (String row : getResources().getStringArray(R.array.kgh_loupan)) {
            String[] parts = row.split("\\|");
            if (parts[0].equals(CurrentCity.getCityName())) {
                projects.add(parts);
                names.add(parts[1]);
            }
        }
        ListView list = (ListView) findViewById(R.id.lv_pick);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] project = projects.get(position);
                setResult(RESULT_OK, new Intent().putExtra("projname", project[1]).putExtra("projcode", project[2])
                        .putExtra("comarea", project[3]));
                finish();
            }
        });
    }
}

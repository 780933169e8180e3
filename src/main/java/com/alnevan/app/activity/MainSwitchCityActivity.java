/*
 * Parses the saved city string into two lists that share an index, display names and short names,
 * and shows the names in a ListView. Tapping a city other than the current one updates CurrentCity
 * and AppConstants before it sets the flag and sends the broadcast. Any tap closes the page.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换城市：列出 save_cityinfo_kgh 中保存的城市（默认 kgh_switch_citys，格式“名称,简称:”），
 * 选中后设为当前城市、置 CKghApp.cityChanged 并发出 com.alnevan.app.switchcity 广播。
 */
public class MainSwitchCityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_city);
        String saved = getSharedPreferences("save_cityinfo_kgh", Context.MODE_PRIVATE)
                .getString("city", getString(R.string.kgh_switch_citys));
        final List<String> names = new ArrayList<String>();
        final List<String> shortNames = new ArrayList<String>();
        // Example: "A,a:B,b" splits into "A,a" and "B,b", giving names A and B with short names a
        // and b. An entry without exactly two comma parts is skipped entirely, so the two lists
        // stay the same length.
        for (String entry : saved.split(":")) {
            String[] parts = entry.split(",");
            if (parts.length == 2) {
                names.add(parts[0]);
                shortNames.add(parts[1]);
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_city);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = names.get(position);
                // Tapping the city that is already current only closes the page, with no flag and
                // no broadcast.
                if (!city.equals(CurrentCity.getCityName())) {
                    CurrentCity.setCityName(city);
                    // The same position is valid in both lists because entries were always added
                    // to them in pairs.
                    CurrentCity.setEnCity(shortNames.get(position));
                    AppConstants.selectedCity = city;
                    // The flag is set and the broadcast sent only after CurrentCity is updated, so
                    // receivers that read it see the new city.
                    CKghApp.cityChanged = true;
                    LocalBroadcastManager.getInstance(MainSwitchCityActivity.this).sendBroadcast(new Intent("com.alnevan.app.switchcity"));
                }
                finish();
            }
        });
    }
}

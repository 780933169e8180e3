/*
 * Base picker screen. Subclasses supply a title, a string array and a city, and they turn a chosen
 * row into the result intent. onCreate splits each array item on "|", keeps the rows whose first
 * field equals the city, and shows their second field in a ListView. A tap returns the subclass's
 * intent with RESULT_OK and closes the screen.
 */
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
 * 从 arrays_kgh 的一个数组（每项“城市|名称|…”）中列出某城市的行，点选一行后以该行构造的结果返回
 */
public abstract class KGHPickListActivity extends Activity {

    protected abstract String pickTitle();

    protected abstract int rowsArray();

    /** 列出哪个城市的行 */
    protected abstract String pickCity();

    /** 选中行的返回结果 */
    protected abstract Intent resultOf(String[] row);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kgh_pick_list);
        ((TextView) findViewById(R.id.tv_pick_title)).setText(pickTitle());
        String city = pickCity();
        // rows and names are filled in the same order, so one list position indexes both.
        final List<String[]> rows = new ArrayList<String[]>();
        List<String> names = new ArrayList<String>();
        for (String row : getResources().getStringArray(rowsArray())) {
            // The pipe is escaped because split takes a regex. Every item needs at least two
            // fields for the name lookup.
            String[] parts = row.split("\\|");
            // A null city, or a city with no rows, gives an empty list.
            if (parts[0].equals(city)) {
                rows.add(parts);
                names.add(parts[1]);
            }
        }
        ListView list = (ListView) findViewById(R.id.lv_pick);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, resultOf(rows.get(position)));
                finish();
            }
        });
    }
}

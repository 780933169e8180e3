/*
 * Opens the city screen and clicks the first list item equal to the given name. If no item
 * matches, it fails with an AssertionError naming the city.
 */
package com.alnevan.app.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.alnevan.app.R;

import org.robolectric.Robolectric;

/** Picks a city on the city screen, as a user would. */
final class CurrentCityTestHelper {
    static void switchTo(String city) {
        MainSwitchCityActivity screen = Robolectric.buildActivity(MainSwitchCityActivity.class,
                new Intent().setClassName("com.alnevan.app", MainSwitchCityActivity.class.getName())).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_city);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (city.equals(adapter.getItem(i))) {
                // The row view is passed as null, and the position i doubles as the item id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no city " + city);
    }
}

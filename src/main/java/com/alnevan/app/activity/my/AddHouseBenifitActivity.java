/*
 * Screen for a house's extra benefits; it only passes its title to PlainScreenActivity.
 */
package com.alnevan.app.activity.my;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 添加房产的更多权益
 */
public class AddHouseBenifitActivity extends PlainScreenActivity {
    public AddHouseBenifitActivity() {
        super("更多权益");
    }
}

/*
 * Tax calculator screen; it only passes its title to PlainScreenActivity.
 */
package com.alnevan.app.activity.my;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 税费计算
 */
public class MyTaxActivity extends PlainScreenActivity {
    public MyTaxActivity() {
        super("税费计算");
    }
}

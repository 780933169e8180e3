package com.alnevan.usertrack.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the usertrack analytics SDK: a plain androidx FragmentActivity.
 */
public class FUTAnalyticsFragmentActivity extends FragmentActivity {
}

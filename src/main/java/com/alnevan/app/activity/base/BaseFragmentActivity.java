/*
 * Base activity for fragment screens that logs the create, resume, pause and destroy steps under
 * the concrete subclass's simple name. On each resume it also refreshes app state through
 * AppStateHelper, after the superclass has resumed. The public fields tabsVisible and tabType hold
 * per-screen tab settings and default to false and TAB_NORMAL.
 */
package com.alnevan.app.activity.base;

import android.content.Context;
import android.os.Bundle;

import com.alnevan.app.utils.AppStateHelper;
import com.alnevan.usertrack.base.FUTAnalyticsFragmentActivity;

public abstract class BaseFragmentActivity extends FUTAnalyticsFragmentActivity {

    public enum TabType {
        TAB_NORMAL, TAB_SEARCH, TAB_TITLE, TAB_MAP, TAB_BUTTOM
    }

    public boolean tabsVisible = false;
    public TabType tabType = TabType.TAB_NORMAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLogger.log("onCreate", this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLogger.log("onDestroy", this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLogger.log("onPause", this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLogger.log("onResume", this.getClass().getSimpleName());
        // This runs after super.onResume(), so each return to any subclass screen refreshes state
        // with that activity passed as the Context.
        AppStateHelper.refresh((Context) this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}

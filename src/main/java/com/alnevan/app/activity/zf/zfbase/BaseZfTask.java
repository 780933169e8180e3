/*
 * Base AsyncTask that keeps the Activity it runs for in a protected field for subclasses. Its pre-
 * and post-execute overrides only call through to AsyncTask.
 */
package com.alnevan.app.activity.zf.zfbase;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 页面中的后台任务，持有所在页面
 */
public abstract class BaseZfTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Activity context;

    public BaseZfTask(Activity context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
    }
}

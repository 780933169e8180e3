package com.alnevan.app.activity.zf.zfbase;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 页面中的后台任务，持有页面的弱引用
 */
public abstract class BaseZfTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<Activity> activityRef;

    public BaseZfTask(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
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

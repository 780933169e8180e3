package com.alnevan.app.activity.zf.zfbase;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * 列表页的后台任务：持有所在页面
 */
public abstract class BaseZfTask extends AsyncTask<Object, Void, Object> {
    protected Activity context;

    public BaseZfTask(Activity context) {
        this.context = context;
    }
}

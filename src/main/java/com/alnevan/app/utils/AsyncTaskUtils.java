/*
 * Cancels an AsyncTask only while it has not finished.
 */
package com.alnevan.app.utils;

import android.os.AsyncTask;

public class AsyncTaskUtils {
    /** task 为 null 或已结束时不做任何事 */
    public static void cancel(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            // Passing true interrupts the worker thread if the task is running.
            task.cancel(true);
        }
    }
}

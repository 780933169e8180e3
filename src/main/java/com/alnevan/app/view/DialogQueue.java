/*
 * Shows queued dialogs one at a time, highest priority first. The two lists run in parallel, with
 * the same index pointing to a dialog and its priority. Each add inserts in order and tries to
 * show the next dialog. The dismiss listener that this class installs clears the showing slot and
 * moves on to the next dialog.
 */
package com.alnevan.app.view;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框排队：同一时间只显示一个，关闭后显示下一个，优先级高的先显示。
 */
public class DialogQueue {
    private final List<Dialog> dialogs = new ArrayList<Dialog>();
    private final List<Integer> priorities = new ArrayList<Integer>();
    /**
     * The dialog currently shown; null means the next dialog can be shown.
     */
    private Dialog showing;

    public void add(Dialog dialog) {
        addWithPriority(dialog, 0);
    }

    public void addWithPriority(Dialog dialog, int priority) {
        // A dialog already showing or already queued is ignored, so adding it twice does not show
        // it twice.
        if (dialog == showing || dialogs.contains(dialog)) {
            return;
        }
        int i = 0;
        // Insertion goes after every entry of equal or higher priority. For example, with
        // priorities [5, 0], adding 3 inserts at index 1 and adding 0 goes at the end, so equal
        // priorities keep their arrival order.
        while (i < priorities.size() && priorities.get(i) >= priority) {
            i++;
        }
        dialogs.add(i, dialog);
        priorities.add(i, priority);
        showNext();
    }

    private void showNext() {
        if (showing != null || dialogs.isEmpty()) {
            return;
        }
        showing = dialogs.remove(0);
        priorities.remove(0);
        // This replaces any dismiss listener set on the dialog earlier, because the queue depends
        // on this one to advance.
        showing.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showing = null;
                showNext();
            }
        });
        // Shown only after the listener is attached, so even an immediate dismiss still advances
        // the queue.
        showing.show();
    }
}

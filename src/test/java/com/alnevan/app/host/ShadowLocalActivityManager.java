/*
 * Shadows LocalActivityManager for Robolectric tests by building each embedded activity once per
 * id with Robolectric's activity controller, giving it the group as parent, and keeping it in an
 * insertion-ordered map. startActivity switches the current id, and it pauses the old child and
 * resumes the new one only while the shared resumed flag is set. dispatchResume and dispatchPause
 * flip that flag and drive just the current child, while stop and destroy reach every stored
 * child.
 */
package com.alnevan.app.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the Android host: Robolectric cannot launch the embedded activities of an
 * ActivityGroup/TabActivity, so this shadow starts them with Robolectric's activity controller,
 * with the group as their parent, and moves them through the group's lifecycle.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    private Activity parent;
    /**
     * Keyed by the id passed to startActivity. Insertion order makes dispatchStop and
     * dispatchDestroy visit children in the order they were first started.
     */
    private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
    private String currentId;
    private boolean resumed;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> child = children.get(id);
        if (child == null) {
            try {
                // The intent must name an explicit component whose class is an Activity subclass.
                // A class that cannot be loaded surfaces as IllegalArgumentException.
                child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            Shadows.shadowOf(child.get()).setParent(parent);
            child.create().start().postCreate(null);
            children.put(id, child);
        }
        // Only a switch to a different id pauses the old child, and only while the group is
        // resumed, because otherwise that child was never resumed.
        if (currentId != null && !currentId.equals(id) && resumed) {
            children.get(currentId).pause();
        }
        currentId = id;
        // A child started before the group's dispatchResume stays created and started until
        // dispatchResume resumes it.
        if (resumed) {
            child.resume().postResume();
        }
        return child.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : children.get(currentId).get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected void dispatchResume() {
        resumed = true;
        if (currentId != null) {
            children.get(currentId).resume().postResume();
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        resumed = false;
        if (currentId != null) {
            children.get(currentId).pause();
        }
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> child : children.values()) {
            child.stop();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> child : children.values()) {
            child.destroy();
        }
        // Because of the clear, a later startActivity with the same id builds a fresh child
        // instead of reusing a destroyed one.
        children.clear();
    }
}

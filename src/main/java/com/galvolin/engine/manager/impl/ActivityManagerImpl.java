/*
 * Tracks two activities for the SDK: one that the platform sets explicitly, and the most recently
 * resumed one. It learns the second by registering itself for the application's lifecycle
 * callbacks in init. release unregisters through the application saved in init, so it must follow
 * init on the same instance. getCurrentContext returns the explicitly set activity when there is
 * one and otherwise falls back to the application context.
 */
package com.galvolin.engine.manager.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.ManagerModule;

/**
 * Knows the game's current activity (set by the platform's init) and the last resumed one.
 */
public class ActivityManagerImpl implements ManagerModule, Application.ActivityLifecycleCallbacks {

    private Activity currentActivity;
    private Activity activeActivity;
    private Application application;

    @Override
    public void init(GalvolinRunConfig config) {
        // Registering on the Application means callbacks arrive for every activity in the process,
        // not only the one the config's context came from.
        application = (Application) config.getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void release() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Lifecycle callbacks never change this value; only this setter does, including when the
     * activity is destroyed.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The last resumed activity, until it is destroyed.
     */
    public Activity getActiveActivity() {
        return activeActivity;
    }

    /**
     * The current activity, else the application context.
     */
    public Context getCurrentContext() {
        if (currentActivity != null) {
            return currentActivity;
        }
        return GalvolinController.getInstance().getApplicationContext();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resumed activity replaces the previous one.
        activeActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the remembered activity is cleared; destroying any other activity leaves it set.
        if (activeActivity == activity) {
            activeActivity = null;
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

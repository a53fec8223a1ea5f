/*
 * Publishes the bound stat service's binder as the controller's static callback when the service
 * connects, and clears it when it disconnects, so the callback is null whenever the service is not
 * connected.
 */
package com.galvolin.engine.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvolin.service.StatService;

/**
 * Hands the bound StatService's callback to the controller for postLifeStats.
 */
class StatServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the service's binder to implement StatService.StatCallback; any other
        // binder throws ClassCastException.
        GalvolinController.statCallback = (StatService.StatCallback) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        GalvolinController.statCallback = null;
    }
}

package com.galvolin.engine.controller;

/**
 * Posted one second after each successful login to start the anti-addiction check.
 */
class LogoutSessionTask
        implements Runnable {
    final UserSessionManager manager;

    LogoutSessionTask(UserSessionManager manager) {

        this.manager = manager;
    }

    @Override
    public void run() {
        GalvolinController.getInstance().requestAntiAddictionRequest();
    }


}

/*
 * Runnable that UserSessionManager posts one second after each login to make the controller issue
 * its anti-addiction request.
 */
package com.galvolin.engine.controller;

class AntiAddictionCheckTask
        implements Runnable {
    final UserSessionManager manager;

    AntiAddictionCheckTask(UserSessionManager manager) {

        this.manager = manager;
    }

    @Override
    public void run() {
        GalvolinController.getInstance().requestAntiAddictionRequest();
    }


}

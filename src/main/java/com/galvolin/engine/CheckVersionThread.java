/*
 * Runs the version-check request on its own thread, with CheckVersionCallback handling the result.
 */
package com.galvolin.engine;

class CheckVersionThread extends Thread {
    final GalvolinPlatform platform;

    CheckVersionThread(GalvolinPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        new CheckVersionCallback(this).connect();
    }
}

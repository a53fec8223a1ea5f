/*
 * Stand-in for the Baidu game SDK (a sign-in and billing service that cannot be had here).
 */
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}

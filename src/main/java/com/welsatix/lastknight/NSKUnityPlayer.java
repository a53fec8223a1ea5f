/*
 * Unity player that only passes its activity to UnityPlayer's constructor.
 */
package com.welsatix.lastknight;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class NSKUnityPlayer extends UnityPlayer {

    public NSKUnityPlayer(Activity activity) {
        super(activity);
    }
}

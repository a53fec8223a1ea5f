/*
 * Acquires a screen-dim wake lock that keeps the screen on, dimmed. ON_AFTER_RELEASE keeps it lit
 * briefly after release. The caller owns the returned lock and must release it.
 */
package com.welsatix.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public class SystemTools {

	/**
	 * 获取并持有屏幕唤醒锁
	 * 
	 * @param pContext 用于获取PowerManager的上下文
	 * @param pTag 唤醒锁的标签
	 * @return 已获取的唤醒锁
	 */
	@SuppressLint("Wakelock")
	@SuppressWarnings("deprecation")
	public static PowerManager.WakeLock WakeLockAquire(Context pContext, String pTag) {
		PowerManager pm = (PowerManager) pContext.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, pTag);
		wakeLock.acquire();
		return wakeLock;
	}

}

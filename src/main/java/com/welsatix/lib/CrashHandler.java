package com.welsatix.lib;

import android.util.Log;

/**
 * Process-wide handler for uncaught exceptions. It is installed by init and passes each crash to
 * the callback given there, then to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	private static CrashHandler Ins = new CrashHandler();

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return Ins;
	}

	private ICrashHandlerImpl m_handlerImpl;

	/**
	 * 初始化
	 * 
	 * @param pImpl 未捕获异常发生时的回调实现
	 */
	public void init(ICrashHandlerImpl pImpl) {
		// A second init keeps the handler saved by the first rather than saving itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
		m_handlerImpl = pImpl;
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 打印堆栈信息
		StackTraceElement[] tcList = ex.getStackTrace();
		String s = ex.toString();
		// The report is the exception's toString followed by one stack frame per line.
		for (int i = 0; i < tcList.length; i++) {
			s += "\n" + tcList[i].toString();
		}
		handleException(s);
		Log.e("Crash", s);

		// The callback is optional. If init received null, the game is not told.
		if (m_handlerImpl != null) {
			m_handlerImpl.HandleUncaughtException(ex);
		}
		// The saved default handler then ends the process as usual.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}

	}

	/**
	 * 预留的自定义错误处理入口，目前不做任何处理。
	 * 
	 * @param pStrError 包含堆栈信息的错误文本
	 */
	private void handleException(String pStrError) {

	}

}

package com.welsatix.lib;

/**
 * Receives the uncaught exceptions that CrashHandler catches.
 */
public interface ICrashHandlerImpl {
    void HandleUncaughtException(Throwable err);
}

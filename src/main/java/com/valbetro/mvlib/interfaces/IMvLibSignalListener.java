package com.valbetro.mvlib.interfaces;

/**
 * Told of a signal that MvLib's watcher thread caught in native code.
 */
public interface IMvLibSignalListener {
    /**
     * Returns whether the native main loop goes on after the signal.
     */
    boolean CatchSignal(int signum);
}

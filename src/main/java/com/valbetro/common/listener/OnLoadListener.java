package com.valbetro.common.listener;

/**
 * Told when a screen is ready and the conference can be (re)loaded.
 */
public interface OnLoadListener {
    void onLoad();
}

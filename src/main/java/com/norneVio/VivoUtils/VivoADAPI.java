/*
 * Keeps one process-wide flag; in the shown code, agents and the splash activity call init only
 * while isInited is false.
 */
package com.norneVio.VivoUtils;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;

/**
 * Starts the vivo SDK once for the whole app.
 */
public class VivoADAPI {
    private static final VivoADAPI instance = new VivoADAPI();
    private boolean inited = false;

    public static VivoADAPI getInstance() { return instance; }

    public boolean isInited() { return inited; }

    public void init(Activity activity, String appId) {
        VivoAdManager.getInstance().init(activity, appId);
        // Set only after the SDK's init returns, so if that call throws, the flag stays false.
        inited = true;
    }
}

package com.norneVio;

import android.util.Log;

/**
 * Collects the ad statistics that the agents report and writes them to the log.
 */
public class ADManager {
    static final String TAG = "ADManager";
    private static final String[] TYPES = {"load", "show", "click"};
    private static final ADManager instance = new ADManager();

    public static ADManager getInstance() { return instance; }

    /**
     * type: 0 load, 1 show, 2 click. result: 1 success, 0 failure.
     */
    public void onADTJ(ADParam adParam, int type, int result) {
        Log.i(TAG, String.format("id=%d code=%s %s %s", adParam.getId(), adParam.getCode(),
                TYPES[type], result == 1 ? "success" : "fail"));
    }
}

/*
 * Turns a native dialog ad's callbacks into status changes on its ad parameter and onADTJ reports
 * to ADManager. A successful load puts the dialog into the agent's shared interstitial map under
 * the parameter's id, and closing removes it, so a loaded dialog stays reachable until it closes.
 */
package com.norneVio.ADAgents;

import android.util.Log;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.VivoNativeAD.NativeDialogView;

class VivoNativeAgentDialogListener implements NativeDialogView.DialogADListener {
    final VivoNativeAgent agent;
    final ADParam adParam;
    final NativeDialogView nativeDialog;
    VivoNativeAgentDialogListener(VivoNativeAgent pAgent, ADParam param, NativeDialogView adView){
        agent = pAgent;
        adParam = param;
        nativeDialog = adView;
    }
    @Override
    public void onADLoaded(NativeDialogView dialogView) {
        ADManager.getInstance().onADTJ(adParam, 0, 1);
        adParam.setStatusLoadSuccess();
        // Stores the constructor's dialog, not the callback argument; a repeated id replaces the
        // earlier entry.
        agent.mIntersitialAdMap.put(adParam.getId(), nativeDialog);
    }

    @Override
    public void onADError(NativeDialogView dialogView, int errCode, String errMsg) {
        Log.i("VivoNativeAgent", String.format("NativeIntersitial onADError, error code: %d, error msg: %s", errCode, errMsg));
        ADManager.getInstance().onADTJ(adParam, 0, 0);
        // Errors add nothing to the map.
        adParam.setStatusLoadFail();
    }

    @Override
    public void onADPresent(NativeDialogView dialogView) {
        ADManager.getInstance().onADTJ(adParam, 1, 1);
        adParam.openSuccess();
    }

    @Override
    public void onADClosed(NativeDialogView dialogView) {
        adParam.setStatusClosed();
        // Removal is by id, so any dialog stored under this id is dropped.
        agent.mIntersitialAdMap.remove(adParam.getId());
    }

    @Override
    public void onADClicked(NativeDialogView dialogView) {
        ADManager.getInstance().onADTJ(adParam, 2, 1);
        adParam.onClicked();
    }
}

package com.norneVio.ADAgents;

import android.app.Activity;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoNativeAD.NativeDialogView;
import com.norneVio.VivoUtils.VivoADAPI;

import java.util.HashMap;

/**
 * Shows native ads from the vivo SDK as interstitials, each in a NativeDialogView. Loaded dialogs
 * are kept by ADParam id.
 */
public class VivoNativeAgent extends BaseADAgent {
    private final String agentName = "vivoNative";
    HashMap<Integer, NativeDialogView> mIntersitialAdMap = new HashMap<>();

    @Override
    public String getAgentName() { return agentName; }

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam param) {
        if (!VivoADAPI.getInstance().isInited()) {
            VivoADAPI.getInstance().init(mActivity, param.getAppId());
        }
    }

    @Override
    public void loadIntersitial(ADParam param) {
        NativeDialogView dialogView = new NativeDialogView(mActivity, param.getCode());
        dialogView.loadAD(new VivoNativeAgentDialogListener(this, param, dialogView));
    }

    @Override
    public void openIntersitial(ADParam param) {
        NativeDialogView dialogView = mIntersitialAdMap.get(param.getId());
        if (dialogView != null) {
            dialogView.show();
        } else {
            // There is no entry before the dialog has loaded, and none after a close.
            param.openFail();
        }
    }
}

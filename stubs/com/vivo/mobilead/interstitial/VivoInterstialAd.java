// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.VivoAdManager;

/** An interstitial that, once loaded, shows its ad in a dialog over the activity. */
public class VivoInterstialAd {
    private final Activity activity;
    private final String code;
    private final InterstitialListener listener;
    private Dialog dialog;

    public VivoInterstialAd(Activity activity, String code, InterstitialListener listener) {
        this.activity = activity;
        this.code = code;
        this.listener = listener;
    }

    public void load() {
        VivoAdManager.getInstance().request(code, new VivoAdManager.Answer() {
            @Override
            public void ad() {
                dialog = new Dialog(activity);
                dialog.setContentView(VivoAdManager.getInstance().adView(activity, code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onAdClose();
                    }
                }));
                listener.onADLoaded();
            }

            @Override
            public void fail(AdError error) {
                listener.onAdFailed(error.getErrorMsg());
            }
        });
    }

    /** Shows the loaded ad; does nothing before it has loaded or while it is shown. */
    public void showAd() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            listener.onAdShow();
        }
    }
}

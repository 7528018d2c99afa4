// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.VivoAdManager;

/** A splash ad that fills the activity and is dismissed by its close mark or after 5 s. */
public class VivoSplashAd {
    private final Activity activity;
    private final String code;
    private final SplashAdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean dismissed = false;

    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            if (!dismissed) {
                dismissed = true;
                main.removeCallbacks(this);
                listener.onADDismissed();
            }
        }
    };

    public VivoSplashAd(Activity activity, String code, SplashAdListener listener) {
        this.activity = activity;
        this.code = code;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().request(code, new VivoAdManager.Answer() {
            @Override
            public void ad() {
                // The vivo SDK shows a splash creative here, but this stub only replaces the
                // activity's content with the ad's title and description as text.
                activity.setContentView(VivoAdManager.getInstance().adView(activity, code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss.run();
                    }
                }));
                listener.onADPresent();
                main.postDelayed(dismiss, 5000);
            }

            @Override
            public void fail(AdError error) {
                listener.onNoAD(error);
            }
        });
    }
}

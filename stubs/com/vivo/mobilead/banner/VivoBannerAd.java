// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.VivoAdManager;

/**
 * A banner that requests its ad at once and shows it in the view of getAdView, again every
 * refresh interval until it is closed or destroyed.
 */
public class VivoBannerAd {
    private final Activity activity;
    private final String code;
    private final BannerAdListener listener;
    private final FrameLayout adView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int refreshSeconds = 0;
    private boolean destroyed = false;

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public VivoBannerAd(Activity activity, String code, BannerAdListener listener) {
        this.activity = activity;
        this.code = code;
        this.listener = listener;
        adView = new FrameLayout(activity);
        load();
    }

    private void load() {
        VivoAdManager.getInstance().request(code, new VivoAdManager.Answer() {
            @Override
            public void ad() {
                if (destroyed) {
                    return;
                }
                adView.removeAllViews();
                // The vivo SDK shows a downloaded banner creative here, but this stub puts in only
                // the ad's title and description as text, with a close mark.
                adView.addView(VivoAdManager.getInstance().adView(activity, code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        main.removeCallbacks(reload);
                        listener.onAdClose();
                    }
                }));
                listener.onAdShow();
                if (refreshSeconds > 0) {
                    main.postDelayed(reload, refreshSeconds * 1000L);
                }
            }

            @Override
            public void fail(AdError error) {
                if (!destroyed) {
                    listener.onAdFailed(error.getErrorMsg());
                }
            }
        });
    }

    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacks(reload);
    }
}

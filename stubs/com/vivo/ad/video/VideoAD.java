// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.ad.video;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.VivoAdManager;

/**
 * A reward video. It plays in a dialog for the inventory's length, on the main looper, paused
 * while the activity is; its close mark or a back press closes it.
 */
public class VideoAD implements a {
    private final String code;
    private final d listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private long length;
    private long remaining;
    private long started;
    private boolean running = false;
    private boolean complete = false;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            running = false;
            remaining = 0;
            complete = true;
            listener.onVideoCompletion();
        }
    };

    public VideoAD(Activity activity, String code, d listener) {
        this.code = code;
        this.listener = listener;
    }

    public void loadAd() {
        final VivoAdManager manager = VivoAdManager.getInstance();
        if (manager.tooFrequent(code)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFrequency();
                }
            });
            return;
        }
        manager.request(code, new VivoAdManager.Answer() {
            @Override
            public void ad() {
                length = Long.parseLong(manager.value(code, "length")) * 1000;
                listener.onAdLoad(new c(VideoAD.this));
            }

            @Override
            public void fail(AdError error) {
                listener.onAdFailed(error.getErrorMsg());
            }
        });
    }

    void play(Activity activity) {
        remaining = length;
        complete = false;
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        // The vivo SDK plays a video ad here, but this stub only shows the ad's title and
        // description as text in a dialog. It then waits out the inventory's length and reports
        // completion, with no video or sound.
        dialog.setContentView(VivoAdManager.getInstance().adView(activity, code, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        }));
        dialog.show();
        listener.onVideoStart();
        onResume();
    }

    private boolean close() {
        if (dialog == null) {
            return false;
        }
        onPause();
        dialog.dismiss();
        dialog = null;
        if (complete) {
            listener.onVideoCloseAfterComplete();
        } else {
            listener.onVideoClose((int) (length - remaining));
        }
        return true;
    }

    @Override
    public void onResume() {
        if (dialog != null && !complete && !running) {
            running = true;
            started = SystemClock.uptimeMillis();
            main.postDelayed(completion, remaining);
        }
    }

    @Override
    public void onPause() {
        if (running) {
            running = false;
            main.removeCallbacks(completion);
            remaining -= SystemClock.uptimeMillis() - started;
        }
    }

    @Override
    public boolean onBackPressed() {
        return close();
    }
}

// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.mobilead.nativead;

import android.app.Activity;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.c;
import com.vivo.ad.nativead.d;
import com.vivo.mobilead.manager.VivoAdManager;

import java.util.Collections;

/** Requests one native ad for a code. */
public class VivoNativeAd {
    private final String code;
    private final c listener;

    public VivoNativeAd(Activity activity, String code, c listener) {
        this.code = code;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().request(code, new VivoAdManager.Answer() {
            @Override
            public void ad() {
                listener.onADLoaded(Collections.singletonList(new d(code)));
            }

            @Override
            public void fail(AdError error) {
                listener.onNoAD(error);
            }
        });
    }
}

// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.ad.nativead;

import android.util.Log;
import android.view.View;

import com.vivo.mobilead.manager.VivoAdManager;

/** One native ad: its texts and image URLs from the inventory; exposure and clicks are logged. */
public class d {
    private final String code;

    public d(String code) {
        this.code = code;
    }

    public String getTitle() { return VivoAdManager.getInstance().value(code, "title"); }

    public String getDesc() { return VivoAdManager.getInstance().value(code, "desc"); }

    public String getIconUrl() { return VivoAdManager.getInstance().value(code, "icon"); }

    public String getImgUrl() { return VivoAdManager.getInstance().value(code, "img"); }

    public void onExposured(View view) {
        Log.i("VivoNativeAd", "exposure of " + code);
    }

    public void onClicked(View view) {
        Log.i("VivoNativeAd", "click on " + code);
    }
}

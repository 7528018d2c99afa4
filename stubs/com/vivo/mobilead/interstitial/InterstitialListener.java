// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.mobilead.interstitial;

public interface InterstitialListener {
    void onADLoaded();

    void onAdFailed(String errorMsg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}

// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.mobilead.banner;

public interface BannerAdListener {
    void onAdShow();

    void onAdFailed(String errorMsg);

    void onAdClick();

    void onAdClose();
}

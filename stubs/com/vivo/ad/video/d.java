// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.ad.video;

/** What a reward video reports. */
public interface d {
    void onAdLoad(c response);

    void onVideoStart();

    void onVideoCompletion();

    /** The video was closed before it completed, at position milliseconds. */
    void onVideoClose(int position);

    void onVideoCloseAfterComplete();

    void onVideoError(String errorMsg);

    void onAdFailed(String errorMsg);

    void onNetError(String errorMsg);

    /** A video for the same code was requested less than 5 s before. */
    void onFrequency();
}

// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.ad.video;

import android.app.Activity;

/** A loaded video, ready to play. */
public class c {
    private final VideoAD videoAD;

    c(VideoAD videoAD) {
        this.videoAD = videoAD;
    }

    public void playVideoAD(Activity activity) {
        videoAD.play(activity);
    }
}

// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.ad.video;

/** The activity's lifecycle and back press, handed on to a playing video. */
public interface a {
    void onResume();

    void onPause();

    /** Returns true when it closed a playing video. */
    boolean onBackPressed();
}

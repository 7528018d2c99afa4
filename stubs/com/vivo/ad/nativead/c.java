// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

/** What a native ad request reports. */
public interface c {
    void onADLoaded(List<d> list);

    void onNoAD(AdError adError);
}

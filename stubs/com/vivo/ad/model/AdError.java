// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.ad.model;

/** Why no ad came. */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMsg() { return errorMsg; }
}

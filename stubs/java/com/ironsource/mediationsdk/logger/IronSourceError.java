// Stand-in for the IronSource mediation SDK: the error handed to load and show failure callbacks.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    public static final int ERROR_CODE_INIT_FAILED = 508;
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    public static final int ERROR_NO_INTERNET_CONNECTION = 520;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}

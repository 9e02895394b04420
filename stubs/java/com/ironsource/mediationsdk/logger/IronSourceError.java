package com.ironsource.mediationsdk.logger;

/** Stand-in for the IronSource SDK's IronSourceError: why an ad failed. */
public class IronSourceError {

    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "IronSourceError{" + code + ", " + message + "}";
    }
}

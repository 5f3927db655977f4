// Stand-in for the iFlytek speech SDK's SpeechError (com.iflytek.cloud, not served by any
// registry): an error code.
package com.iflytek.cloud;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

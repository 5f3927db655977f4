// Stand-in for the iFlytek speech SDK's RecognizerListener (com.iflytek.cloud, not served by any
// registry): what SpeechRecognizer hands a recognition's results and errors to.
package com.iflytek.cloud;

/**
 * Only two callbacks, while the SDK's listener also has volume, begin, end and event callbacks.
 */
public interface RecognizerListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}

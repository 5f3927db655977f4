// Stand-in for the iFlytek speech SDK's WakeuperResult (com.iflytek.cloud, not served by any
// registry): a wake-up.
package com.iflytek.cloud;

/**
 * Empty, unlike the SDK's result, which carries getResultString.
 */
public class WakeuperResult {
}

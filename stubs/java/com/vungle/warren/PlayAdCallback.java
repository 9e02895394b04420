/*
 * Stand-in for the Vungle SDK's play callback (com.vungle.warren), in Java so that the adapters'
 * Kotlin overrides may take nullable arguments or not.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void creativeId(String creativeId);
    void onAdStart(String id);
    void onAdEnd(String id);
    void onAdEnd(String id, boolean completed, boolean isCTAClicked);
    void onAdClick(String id);
    void onAdRewarded(String id);
    void onAdLeftApplication(String id);
    void onError(String id, VungleException exception);
    void onAdViewed(String id);
}

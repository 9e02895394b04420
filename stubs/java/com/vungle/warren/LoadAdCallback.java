/*
 * Stand-in for the Vungle SDK's load callback (com.vungle.warren), in Java so that the adapters'
 * Kotlin overrides may take nullable arguments or not.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String id);
    void onError(String id, VungleException exception);
}

package com.renlarix.sdk

import android.util.Log

/**
 * Reports errors that the SDK catches instead of letting them reach the app.
 */
internal object StabilityHelper {

    fun logException(message: String, throwable: Throwable) {
        Log.e("RenlarixSdk", message, throwable)
    }
}

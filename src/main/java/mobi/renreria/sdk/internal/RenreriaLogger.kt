/*
 * Writes info messages to Android's log under the caller's tag.
 */
package mobi.renreria.sdk.internal

import android.util.Log

/**
 * The SDK's log.
 */
internal object RenreriaLogger {

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}

package mobi.renreria.sdk.internal.common

import android.content.Context

/**
 * What the SDK's parts that have no activity at hand reach. The SDK's start sets the application
 * context before any of them runs.
 */
object AppServiceLocator {
    lateinit var appContext: Context
}

package com.renlarix.sdk.exception

/**
 * What to do with an error caught inside the SDK.
 */
internal enum class ExceptionHandlingStrategy {
    LogAndIgnore,
    Ignore,
}

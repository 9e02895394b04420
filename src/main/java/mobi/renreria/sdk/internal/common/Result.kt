package mobi.renreria.sdk.internal.common

/**
 * The outcome of an operation that can fail: its value, or its error.
 */
sealed class Result<out T, out E> {
    data class Success<out T>(val value: T) : Result<T, Nothing>()
    data class Failure<out E>(val error: E) : Result<Nothing, E>()
}

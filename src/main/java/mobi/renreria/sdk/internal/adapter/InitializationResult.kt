/*
 * Success is one shared object; each Error is a new instance carrying no details.
 */
package mobi.renreria.sdk.internal.adapter

sealed class InitializationResult {
    object Success : InitializationResult()
    class Error : InitializationResult()
}

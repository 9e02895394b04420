package mobi.renreria.sdk.internal.common

/**
 * Something that holds resources until it is destroyed; it is not used afterwards.
 */
interface Destroyable {
    fun destroy()
}

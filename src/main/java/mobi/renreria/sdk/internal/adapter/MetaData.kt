package mobi.renreria.sdk.internal.adapter

/**
 * What an adapter tells about itself: the version of the network SDK it was built for.
 */
interface MetaData {
    val networkSdkVersion: String
}

fun MetaData(networkSdkVersion: String): MetaData = object : MetaData {
    override val networkSdkVersion = networkSdkVersion
}

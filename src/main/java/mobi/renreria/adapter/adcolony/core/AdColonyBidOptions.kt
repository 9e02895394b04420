package mobi.renreria.adapter.adcolony.core

import com.adcolony.sdk.AdColonyAdOptions

/**
 * The options of an AdColony ad request: a won bid's markup, when there is one, goes as "adm".
 */
internal fun adColonyAdOptions(bid: String?): AdColonyAdOptions =
    AdColonyAdOptions().apply { if (bid != null) setOption("adm", bid) }

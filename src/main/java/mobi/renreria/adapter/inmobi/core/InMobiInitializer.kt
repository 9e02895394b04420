package mobi.renreria.adapter.inmobi.core

internal object InMobiInitializer {

    /**
     * Gates the InMobi adapters' logging.
     */
    val ENABLE_LOGS = false
}

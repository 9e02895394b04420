/*
 * Keeps one process-wide map so each placement name has at most one owning holder; tryLock claims
 * a name only when it is unclaimed, and tryRelease frees it only for the holder that claimed it.
 */
package mobi.renreria.adapter.iqzone.core

// Maps a placement name to the holder currently owning it.
private val PlacementRegistry: MutableMap<String, Any> = mutableMapOf()

internal fun tryLock(placementName: String, placementHolder: Any): Boolean {
    return PlacementRegistry.let {
        val acceptable = !it.containsKey(placementName)
        if (acceptable) {
            it[placementName] = placementHolder
        }
        return@let acceptable
    }
}

internal fun tryRelease(placementName: String, placementHolder: Any): Boolean {
    return PlacementRegistry.let {
        val value = it[placementName]
        // Holders compare with equals; an unclaimed name gives null, which never equals the
        // non-null holder, so release returns false.
        val acceptable = value == placementHolder
        if (acceptable) {
            it.remove(placementName)
        }
        return@let acceptable
    }
}

package mobi.renreria.sdk.internal.adapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Calls [action] with the flow's value now and again on every change, on the main dispatcher (off
 * the main thread, the first call comes once the main thread is free).
 */
infix fun <T> StateFlow<T>.listen(action: (T) -> Unit) {
    CoroutineScope(Dispatchers.Main.immediate).launch {
        collect { action(it) }
    }
}

package mobi.renreria.sdk.internal.common.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * The device's current connection.
 */
data class ConnectionInfo(val isMetered: Boolean)

/**
 * Follows the device's default network through Android's ConnectivityManager (the app needs the
 * ACCESS_NETWORK_STATE permission).
 */
class ConnectionStatusService(context: Context) {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val connectionInfo = MutableStateFlow(
        connectivityManager.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }?.let(::infoOf)
    )

    /**
     * The current connection's info, null while the device is offline.
     */
    val currentConnectionInfoEvent: StateFlow<ConnectionInfo?> = connectionInfo

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                connectionInfo.value = infoOf(capabilities)
            }

            override fun onLost(network: Network) {
                connectionInfo.value = null
            }
        })
    }

    private fun infoOf(capabilities: NetworkCapabilities) =
        ConnectionInfo(!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED))

    /**
     * Returns at once while the device is online, else when it next connects.
     */
    suspend fun awaitConnection() {
        connectionInfo.first { it != null }
    }
}

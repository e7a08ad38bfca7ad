/*
 * Publishes the device's current internet-capable network as a NetworkState through a StateFlow.
 * The initial value comes from the active network at construction, and a callback registered in
 * init updates it afterwards. onAvailable builds a state, publishes it and also records it in a
 * set. onLost removes the record and either publishes Disconnected or falls back to a remaining
 * record. close() unregisters the callback, and isConnectedFlow() reduces the state to whether its
 * type is not None.
 */
package mh.awesome.environmentcheck.checker

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.core.content.ContextCompat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

import mh.awesome.environmentcheck.ELog
import mh.awesome.environmentcheck.EnvironmentCheckInitializer
import mh.awesome.environmentcheck.EnvironmentChecker
import mh.awesome.environmentcheck.checker.NetworkType.*

class NetworkChecker : EnvironmentChecker<NetworkState> {
    // If the service cannot be obtained, error() throws IllegalStateException and construction of
    // the checker fails.
    private val connectivityManager: ConnectivityManager =
        ContextCompat.getSystemService(EnvironmentCheckInitializer.app, ConnectivityManager::class.java)
            ?: error("Got ConnectivityManager Invalid")
    // This must stay below connectivityManager, because initializers run in order and
    // currentState() reads that property.
    private val stateInner: MutableStateFlow<NetworkState> = MutableStateFlow(currentState())
    override val stateflow: StateFlow<NetworkState>
        get() = stateInner
    // Every network reported available is recorded here, keyed in practice by its networkHandle.
    // onLost uses these records to pick a fallback state.
    private val networks = mutableSetOf<NetworkState>()
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            ELog.i("networkStatus", "onAvailable->network:$network,id:${network.networkHandle}")
            // updateAndGet returns the state it just published, so the value recorded in the set
            // is the same value subscribers receive.
            networks.add(stateInner.updateAndGet {
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                NetworkState(
                    network.networkHandle,
                    getNetworkType(capabilities),
                    capabilities?.linkUpstreamBandwidthKbps ?: 0,
                    capabilities?.linkDownstreamBandwidthKbps ?: 0
                ).apply {
                    ELog.i("networkStatus", "当前连接的网络-> $this")
                }
            })
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            ELog.i("networkStatus", "onLost->network:$network,id:${network.networkHandle}")
            // Only the first record whose id matches is found and removed. An unknown network
            // removes nothing but still reaches the branch below.
            val item = networks.find { it.id == network.networkHandle }
            item?.let {
                it.also {
                    ELog.i("networkStatus", "网络连接断开 -> $it")
                }.also {
                    networks.remove(it)
                }
            }
            // While any recorded network remains, the published state is kept unless it is the lost
            // network, in which case the most recently recorded remaining network is published.
            if (networks.isEmpty()) {
                stateInner.update {
                    NetworkState.Disconnected
                }
            } else {
                stateInner.update {
                    if (it.id == network.networkHandle) networks.last() else it
                }
            }
        }

    }

    /**
     * 监听网络变化
     */
    init {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(), networkCallback
        )
        ELog.i("networkStatus", "NetworkChecker Init")
    }


    /**
     * 当前网络状态
     */
    private fun currentState(): NetworkState = connectivityManager.activeNetwork.let { network ->
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        NetworkState(
            network?.networkHandle ?: -1L,
            getNetworkType(capabilities),
            capabilities?.linkUpstreamBandwidthKbps ?: 0,
            capabilities?.linkDownstreamBandwidthKbps ?: 0
        )
    }

    private fun getNetworkType(capabilities: NetworkCapabilities?): NetworkType {
        if (capabilities == null) {
            return None
        }
        // The checks run in this order, so a network reporting both Ethernet and Wi-Fi transports
        // is classed as Ethernet. Only transports outside these three become Other.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> Ethernet
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> Wifi
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> Cellular
            else -> Other
        }
    }

    /**
     * 解除网络回调
     */
    override fun close() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
        ELog.i("networkStatus", "NetworkChecker Close")
    }

    // Disconnected and the state built from null capabilities both count as not connected here,
    // provided their type is None.
    fun isConnectedFlow(): Flow<Boolean> = stateInner.map { it.type != None }
}

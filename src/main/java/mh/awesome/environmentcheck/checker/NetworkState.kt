/*
 * Describes one network by handle id, transport type and link bandwidths in Kb/s; Disconnected
 * uses id -1 and type None.
 */
package mh.awesome.environmentcheck.checker

import mh.awesome.environmentcheck.EnvironmentState
import mh.awesome.environmentcheck.checker.NetworkType.None

data class NetworkState(
    val id: Long,
    val type: NetworkType = None,
    val upBandWidth: Int = 0,  //上行带宽 Kb/s
    val downBandWidth: Int = 0 //下行带宽 Kb/s
) : EnvironmentState {
    companion object {
        val Disconnected = NetworkState(-1, None)
    }
}

/*
 * Lists the network transport kinds, each with a fixed integer code.
 */
package mh.awesome.environmentcheck.checker

enum class NetworkType(val code: Int) {
    None(0), Cellular(1), Wifi(2), Other(3), Ethernet(4)
}

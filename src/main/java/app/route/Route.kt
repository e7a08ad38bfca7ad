package app.route

import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Routes record the details of an attempt to connect to a server: the address, the proxy and the
 * socket address.
 */
class Route
/**
 * Creates a new route.
 *
 * @param address the address we'll attempt to connect to. Must not be null.
 * @param proxy the proxy to attempt to connect through. Must not be null.
 * @param socketAddress the socket address we'll attempt to connect to. Must not be null.
 */
(
    val address: okhttp3.Address,
    val proxy: Proxy,
    val socketAddress: InetSocketAddress
) {
    // Hashes the same three fields that equals compares, so equal routes get equal hashes. The
    // seed is 17 and each step multiplies by 31.
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is Route
                && other.address == address
                && other.proxy == proxy
                && other.socketAddress == socketAddress
    }

    // Shows only the socket address, so routes that differ in address or proxy can print the same.
    override fun toString(): String {
        return "Route{$socketAddress}"
    }
}

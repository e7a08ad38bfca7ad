/*
 * Builds an ApiService request lambda calling queryStatus with an empty map.
 */
package app.api.auth

import app.network.ApiService

val EmptyMapRequestLambda: suspend ApiService.() -> Any? = {
    this.queryStatus(mapOf<String, String>())
}

package app.provider

import app.route.ApiRequest
import app.route.ClientFactory
import app.route.ContactsClient

/**
 * Hands out one shared client: create ignores the request and returns the same sessionClient every
 * time.
 */
class ClientFactoryImpl(
    val sessionClient: ContactsClient,
) : ClientFactory {
    override fun create(it: ApiRequest): ContactsClient {
        return sessionClient
    }
}

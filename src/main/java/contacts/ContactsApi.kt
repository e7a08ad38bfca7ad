package contacts

import app.accounts.ContextHolder

/**
 * The entry point of the contacts queries; it holds the application context they work in.
 */
interface ContactsApi {
    val contextHolder: ContextHolder
}

/*
 * Describes a query for accounts of the given types. redacted() returns a new query and leaves
 * this one unchanged. toString reports the types, the redaction flag and whether the app holds the
 * GET_ACCOUNTS permission at the moment it is called.
 */
package app.accounts

import android.accounts.AccountManager

import contacts.AccountsQuery
import contacts.ContactsApi
import contacts.QueryBase

import utils.Utils

class AccountsQueryImpl(
    override val contactsApi: ContactsApi,
    private val accountManager: AccountManager,
    val accountTypes: Set<String>,
    val isRedacted: Boolean,
) : AccountsQuery {

    override fun redacted(): QueryBase {
        // Because the redacted types go into a set, two types that redact to the same string
        // become a single entry.
        return AccountsQueryImpl(
            contactsApi,
            accountManager,
            accountTypes.map { Utils.redactString(it) }.toMutableSet(),
            true
        )
    }

    override fun toString(): String {
        val hasPermission = Utils.hasPermission(
            contactsApi.contextHolder.applicationContext,
            "android.permission.GET_ACCOUNTS"
        )
        return """
            AccountsQuery {
                accountType: $accountTypes
                hasPermission: $hasPermission
                isRedacted: $isRedacted
            }
        """.trimIndent()
    }
}

/*
 * Holds the accounts a query found, as a list copied from the given set, together with a flag that
 * records whether names were redacted.
 */
package app.accounts

import android.accounts.Account

import contacts.QueryBase

import utils.Utils

class AccountsQueryResult(
    list: Set<Account>,
    val isRedacted: Boolean,
) : ArrayList<Account>(list), AccountCollection {

    /**
     * The one-argument form marks the result as not redacted.
     */
    constructor(accounts: Set<Account>) : this(accounts, false)

    override fun redacted(): QueryBase {
        // Account equality covers name and type, so accounts whose redacted names match within one
        // type merge, and the redacted result can be smaller.
        return AccountsQueryResult(
            // Replaces each account with its redacted copy.
            this.asSequence().map { account -> Account(Utils.redactString(account.name), account.type) }.toSet(),
            true
        )
    }

    override fun toString(): String {
        return """
            AccountsQuery.Result {
                Number of accounts found: ${this.size}
                Accounts: ${this.joinToString()}
                isRedacted: ${this.isRedacted}
            }
        """.trimIndent()
    }
}

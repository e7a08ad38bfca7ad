package contacts

import android.accounts.Account

/**
 * Accounts found by an accounts query.
 */
interface AccountIterable : Iterable<Account>, QueryBase

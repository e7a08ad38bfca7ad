package app.accounts

import android.accounts.Account

import contacts.AccountIterable

/**
 * A read-only list of accounts returned by an accounts query.
 */
interface AccountCollection : List<Account>, AccountIterable

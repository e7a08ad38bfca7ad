/*
 * Carries one ContactsApi reference and adds no behaviour of its own.
 */
package app.accounts

import contacts.ContactsApi

class ContactsApiHolder(
    val contactsApi: ContactsApi,
)

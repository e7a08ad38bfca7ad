package contacts

/**
 * Looks up the device's accounts through [contactsApi].
 */
interface AccountsQuery : QueryBase {
    val contactsApi: ContactsApi
}

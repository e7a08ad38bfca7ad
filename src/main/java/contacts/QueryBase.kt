package contacts

/**
 * A query or query result that can give a copy of itself with personal data masked.
 */
interface QueryBase {
    fun redacted(): QueryBase
}

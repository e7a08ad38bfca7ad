/*
 * Builds a contact match condition on a key string and picks the field from kind.
 */
package com.dordevo.call_center.utils

import filter.matches
import query.ContactCondition
import query.ContactsQuery
import query.FieldTypes

class WhereLambda(
    private val key: String,
    private val kind: Int,
) : (Any?) -> Any? {

    fun buildFilter(fieldTypes: FieldTypes): ContactCondition {
        return when (kind) {
            1 -> {
                FieldTypes.matchGroup.keyField.matches(key)
            }

            else -> {
                FieldTypes.defaultGroup.keyField.matches(key)
            }
        }
    }

    /**
     * Kind 0 matches ContactsQuery.keyField and ignores the argument. Any other kind casts p1 to
     * FieldTypes, so null or another type throws. buildFilter then uses matchGroup for kind 1 and
     * defaultGroup otherwise.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                ContactsQuery.keyField.matches(key)
            }

            else -> {
                buildFilter(p1 as FieldTypes)
            }
        }
    }
}

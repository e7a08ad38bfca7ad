/*
 * Builds a SELECT over scriptTask from optional WHERE, ORDER BY and LIMIT text, skipping any blank
 * part.
 */
package com.dordevo.auto.data.db.dao

fun buildSql(selection: String, orderBy: String, limit: String): String{
    return buildString {
        append("SELECT * FROM scriptTask")
        // selection and orderBy are appended verbatim, without checks.
        if (selection.isNotBlank()){
            append(" WHERE ")
            append(selection)
        }
        if (orderBy.isNotBlank()){
            append(" ORDER BY ")
            append(orderBy)
        }
        // A limit failing the pattern is dropped silently, for example "5 OFFSET 2".
        if (limit.isNotBlank() && sLimitPattern.matches(limit)){
            append(" LIMIT ")
            append(limit)
        }
    }
}

/**
 * The whole string must match: one number, or two numbers separated by a comma, as in "10" or " 10
 * , 20 ".
 */
private val sLimitPattern = Regex("""\s*\d+\s*(,\s*\d+\s*)?""")

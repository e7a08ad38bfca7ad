/*
 * A predicate that keeps an item when it returns true; `in T` lets a filter for a supertype serve
 * any subtype.
 */
package mh.awesome.melody.ext.ui.adapter

interface DataFilter<in T> {
    fun filter(data: T): Boolean
}

/*
 * Single-method interface that supplies tags for calls made without an explicit tag.
 */
package mh.awesome.log

fun interface LogTagObtain {

    fun obtain(): String

}

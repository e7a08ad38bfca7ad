/*
 * Mutable key and value pair, both nullable and null until set.
 */
package mh.awesome.cos.model

class CosTag {
    var key: String? = null
    var value: String? = null
}

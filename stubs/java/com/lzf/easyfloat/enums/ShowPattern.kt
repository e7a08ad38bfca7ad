/*
 * Stand-in for com.lzf.easyfloat.enums.ShowPattern of EasyFloat (com.github.princekin-f:EasyFloat,
 * not served by Maven Central). Only the value the project uses: ALL_TIME, a window shown in every
 * app state.
 */
package com.lzf.easyfloat.enums

enum class ShowPattern {
    ALL_TIME
}

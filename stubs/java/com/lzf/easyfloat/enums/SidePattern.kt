/*
 * Stand-in for com.lzf.easyfloat.enums.SidePattern of EasyFloat (not served by Maven Central).
 * Where a dragged window settles when released: RESULT_LEFT to the left edge, RESULT_HORIZONTAL to
 * the nearer of the left and right edges.
 */
package com.lzf.easyfloat.enums

enum class SidePattern {
    RESULT_LEFT,
    RESULT_HORIZONTAL
}

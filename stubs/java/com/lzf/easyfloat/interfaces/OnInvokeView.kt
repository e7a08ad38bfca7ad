/*
 * Stand-in for com.lzf.easyfloat.interfaces.OnInvokeView of EasyFloat (not served by Maven
 * Central): called with the inflated layout of a floating window before it is shown.
 */
package com.lzf.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}

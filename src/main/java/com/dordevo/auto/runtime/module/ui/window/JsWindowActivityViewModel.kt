/*
 * Holds a linked list of window pages, and empties that list when the view model is cleared.
 */
package com.dordevo.auto.runtime.module.ui.window

import androidx.lifecycle.ViewModel

import java.util.LinkedList

internal class JsWindowActivityViewModel : ViewModel() {
    val pageStack: LinkedList<JsWindowPage> = LinkedList()

    override fun onCleared() {
        pageStack.clear()
    }
}

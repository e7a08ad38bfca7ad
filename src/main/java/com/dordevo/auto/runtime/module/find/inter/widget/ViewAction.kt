/*
 * Gestures, text input and scrolling on a widget each report a Boolean, and five of the seven take
 * vararg Any so script can pass any arguments.
 */
package com.dordevo.auto.runtime.module.find.inter.widget

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface ViewAction {

    fun click(vararg _params: Any): Boolean

    fun longClick(vararg _params: Any): Boolean

    fun doubleClick(vararg _params: Any): Boolean

    fun textClick(vararg _params: Any): Boolean

    fun input(vararg _params: Any): Boolean

    fun scrollForward(): Boolean

    fun scrollBackward(): Boolean
}

/*
 * Reads and acts on widget matches by combining FindIndexAction reads, ViewAction gestures and
 * DelayAction delay. Most ViewAction methods are restated here, but textClick is inherited without
 * being restated.
 */
package com.dordevo.auto.runtime.module.find.inter.widget

import com.dordevo.auto.runtime.module.DelayAction
import com.dordevo.auto.runtime.module.JSRegister
import com.dordevo.auto.runtime.module.find.inter.FindIndexAction
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindAction :
    FindIndexAction,
    ViewAction,
    DelayAction {

    /**
     * vararg Any lets script pass any number of arguments of any type.
     */
    override fun click(vararg _params: Any): Boolean

    override fun longClick(vararg _params: Any): Boolean

    override fun doubleClick(vararg _params: Any): Boolean

    override fun input(vararg _params: Any): Boolean

    override fun scrollForward(): Boolean

    override fun scrollBackward(): Boolean

    override fun delay(
        millis: Int,
    ): V8Object?
}

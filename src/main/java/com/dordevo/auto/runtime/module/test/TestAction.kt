/*
 * Script-registered contract offering one no-argument test call.
 */
package com.dordevo.auto.runtime.module.test

import com.dordevo.auto.runtime.module.JSRegister

@JSRegister
interface TestAction {

    fun test()
}

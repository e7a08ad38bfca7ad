/*
 * Declares an empty subclass that inherits all of JsWindowActivity's behavior unchanged.
 */
package com.dordevo.auto.runtime.module.ui.window

internal class JsWindowActivity4 : JsWindowActivity()

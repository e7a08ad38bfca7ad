/*
 * Supplies a zero-argument function whose each call builds a new ConfirmRunScriptViewModelFactory
 * for the given fragment.
 */
package app.callcenter.ui

import com.dordevo.call_center.fragment.ConfirmRunScriptFragment

class ConfirmRunScriptViewModelLambda(private val fragment: ConfirmRunScriptFragment) :
    () -> ConfirmRunScriptViewModelFactory by { ConfirmRunScriptViewModelFactory(fragment) }

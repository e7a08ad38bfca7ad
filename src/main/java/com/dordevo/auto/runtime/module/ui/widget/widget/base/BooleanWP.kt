/*
 * Boolean main and fallback values, passed through WP without any conversion.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

class BooleanWP : WP<Boolean>()

/*
 * Number main and fallback values, stored unchanged through WP's identity convert.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

class NumberWP : WP<Number>()

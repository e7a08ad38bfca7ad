/*
 * String main and fallback values, stored unchanged through WP's identity convert.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

class StringWP : WP<String>()

/*
 * V8Object main and fallback values, stored unchanged through WP's identity convert.
 */
package com.dordevo.auto.runtime.module.ui.widget.widget.base

import com.eclipsesource.v8.V8Object

class V8ObjectWP : WP<V8Object>()

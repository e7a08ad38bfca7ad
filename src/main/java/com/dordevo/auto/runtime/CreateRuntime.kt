/*
 * Creates a new J2V8 runtime through the library's static factory.
 */
package com.dordevo.auto.runtime

import com.eclipsesource.v8.V8

suspend fun createRuntime(): V8 {
    return V8.createV8Runtime()
}

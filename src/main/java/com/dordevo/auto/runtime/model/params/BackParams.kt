/*
 * Back key parameters: a global button fixed to key value 1.
 */
package com.dordevo.auto.runtime.model.params

class BackParams(
    delayMillis: Int
) : GlobalButtonParams(
    keyValue = 1,
    delayMillis = delayMillis
)

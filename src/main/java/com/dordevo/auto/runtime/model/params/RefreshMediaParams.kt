/*
 * Carries one optional file path for a media refresh; null is allowed.
 */
package com.dordevo.auto.runtime.model.params

class RefreshMediaParams(
    val filePath: String?
) : ActionParams()

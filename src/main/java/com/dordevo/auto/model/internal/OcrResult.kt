/*
 * Pairs a piece of OCR-read text with the Rect bounding it.
 */
package com.dordevo.auto.model.internal

import android.graphics.Rect

data class OcrResult(
    val text: String,
    val bounds: Rect
)

/*
 * Evaluates one leaf condition of an OCR find expression against a single OcrResult. invoke counts
 * the evaluation on the current runtime, records itself in the StartExpr's usedAlgoExprList, then
 * dispatches on the concrete subclass. String subclasses run their algo on text chosen by
 * paramType, bounds subclasses run it on the result's bounds, and the ignore subclass always
 * matches. The negative flag inverts the outcome, and the companion holds the shared predicates
 * stored as algo.
 */
package com.dordevo.auto.runtime.module.find.dsl.ocr

import android.graphics.Rect

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.model.internal.OcrResult
import com.dordevo.auto.runtime.exception.ScriptException

/**
 * 算法表达式。
 * @property paramType 查找参数类型。
 */
open class AlgoExpr(
    private val paramType: Int
) : Expr() {

    /**
     * 参与算法运算的值：文本。
     */
    private fun strValue(ocrResult: OcrResult): String = when (paramType) {
        // Param type 4 compares the recognised text, 5 and 6 compare a fixed literal, and any
        // other value throws only when a string algo is evaluated.
        4 -> ocrResult.text
        5, 6 -> "直接获取当前"
        else -> throw ScriptException("未知查找参数:${paramType}")
    }

    /**
     * 参与算法运算的值：范围。
     */
    private fun boundValue(ocrResult: OcrResult): Rect = ocrResult.bounds

    override fun invoke(ocrResult: OcrResult, startExpr: StartExpr): Boolean {
        val meolodySdk = com.dordevo.auto.core.runtimeManager.currentRuntime
        // Counting and recording run before dispatch, so they happen even when the ignore branch
        // matches or the unknown-type branch throws.
        meolodySdk.algoCountCache++ //本次算法运算累加。
        startExpr.usedAlgoExprList.add(this)
        val result: Boolean
        if (this is StrAlgoExpr) { //特定类的算法处理区别。
            result = algo(this, strValue(ocrResult))
            return if (negative) !result else result
        } else if (this is BoundsAlgoExpr) {
            result = algo(this, boundValue(ocrResult))
            return if (negative) !result else result
        } else if (this is IgnoreAlgoExpr) {
            return true
        } else {
            throw ScriptException("未知查找表达式类型:${this::class.java.getName()}")
        }
    }

    companion object {

        /**
         * Each literal is tested on its own: a null literal or null text fails that literal, and
         * an empty literal list never matches.
         */
        val contains: (StrAlgoExpr, String?) -> Boolean = { it, ocrText ->
            it.literals.any { (it ?: return@any false).let {
                (ocrText ?: return@any false).contains(it)
            } }
        }

        val startsWith: (StrAlgoExpr, String?) -> Boolean = { it, ocrText ->
            it.literals.any { (it ?: return@any false).let {
                (ocrText ?: return@any false).startsWith(it)
            } }
        }

        val endsWith: (StrAlgoExpr, String?) -> Boolean = { it, ocrText ->
            it.literals.any { (it ?: return@any false).let {
                (ocrText ?: return@any false).endsWith(it)
            } }
        }

        val isEqual: (StrAlgoExpr, String?) -> Boolean = { it, ocrText ->
            it.literals.any { (it ?: return@any false) == ocrText }
        }

        /**
         * Ignores the literals and matches only when the text is null.
         */
        val isStrIs: (StrAlgoExpr, String?) -> Boolean = { it, ocrText ->
            ocrText == null
        }

        val matches: (StrAlgoExpr, String?) -> Boolean = { it, ocrText ->
            ocrText != null && it.regex!!.containsMatchIn(ocrText)
        }

        /**
         * Matches when the OCR bounds lie entirely inside the configured rect, edges included.
         */
        val boundsIn: (BoundsAlgoExpr, Rect) -> Boolean = { it, ocrBounds ->
            it.rect.contains(ocrBounds)
        }
    }
}

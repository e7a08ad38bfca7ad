/*
 * Carries one application Context and adds no behaviour of its own.
 */
package app.accounts

import android.content.Context

class ContextHolder(
    val applicationContext: Context
)

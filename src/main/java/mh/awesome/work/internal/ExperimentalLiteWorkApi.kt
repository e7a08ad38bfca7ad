/*
 * Defines an opt-in marker; callers who don't opt in get warnings, not errors.
 */
package mh.awesome.work.internal

import kotlin.RequiresOptIn
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
public annotation class ExperimentalLiteWorkApi

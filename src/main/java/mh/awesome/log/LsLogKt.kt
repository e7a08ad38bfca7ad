/*
 * Holds the single module-wide printer that LsLog delegates to.
 */
@file:JvmName("LsLogKt")

package mh.awesome.log

internal val logPrinter: LogPrinter = LogPrinter()

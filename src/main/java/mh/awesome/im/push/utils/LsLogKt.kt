/*
 * Holds the one LogPrinter instance that LsLog delegates to; JvmName sets the file's JVM class
 * name.
 */
@file:JvmName("LsLogKt")

package mh.awesome.im.push.utils

import mh.awesome.log.LogPrinter

internal val logPrinter = LogPrinter()

/*
 * Public singleton that forwards every ImeUtilAction member to ImeUtilInternal through Kotlin
 * class delegation.
 */
package com.dordevo.auto.runtime.module.ime

object ImeUtil : ImeUtilAction by ImeUtilInternal

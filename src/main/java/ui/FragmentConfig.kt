package ui

import mh.awesome.melody.ext.R

/**
 * A screen's status bar: its colour (used only with useCustomColor) and whether its icons are dark.
 */
data class FragmentConfig(
    val statusBarColor: Int = R.color.transparent,
    val lightStatusBar: Boolean = true,
    val useCustomColor: Boolean = false
)

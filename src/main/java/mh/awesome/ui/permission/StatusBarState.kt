/*
 * Holds the status bar colour resource and whether its text should be dark.
 */
package mh.awesome.ui.permission

import androidx.annotation.ColorRes

data class StatusBarState(
  @ColorRes val colorRes: Int = R.color.colorPrimary,
  val isTextColorDark: Boolean = false
)

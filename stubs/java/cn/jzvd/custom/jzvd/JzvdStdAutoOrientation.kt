/*
 * Stand-in for cn.jzvd.custom.jzvd.JzvdStdAutoOrientation (a JzvdStd subclass from the JiaoZiVideoPlayer
 * custom widgets, which no registry serves). Going full screen picks the orientation from the video's
 * own size: landscape for a wide video, portrait for a tall one.
 */
package cn.jzvd.custom.jzvd

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import cn.jzvd.JzvdStd

class JzvdStdAutoOrientation : JzvdStd {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var videoWidth = 0
    private var videoHeight = 0

    override fun onVideoSizeChanged(width: Int, height: Int) {
        super.onVideoSizeChanged(width, height)
        videoWidth = width
        videoHeight = height
    }

    override fun gotoFullscreen() {
        // Size unknown yet: keep the library's default full screen orientation.
        if (videoWidth > 0 && videoHeight > 0) {
            FULLSCREEN_ORIENTATION = if (videoWidth >= videoHeight) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        super.gotoFullscreen()
    }
}

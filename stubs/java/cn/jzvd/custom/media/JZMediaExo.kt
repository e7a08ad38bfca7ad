/*
 * Stand-in for cn.jzvd.custom.media.JZMediaExo (JiaoZiVideoPlayer's ExoPlayer engine; ExoPlayer is not
 * served here). Plays through the library's MediaPlayer engine JZMediaSystem, which takes the same
 * data sources (files, content uris, http urls) and reports to the Jzvd the same way.
 */
package cn.jzvd.custom.media

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

class JZMediaExo(jzvd: Jzvd) : JZMediaSystem(jzvd)

/*
 * Gathers details about one audio file on disk (size, detected format, duration in milliseconds,
 * sample rate and channel count) into an immutable object that can only be built through
 * decodeFrom. decodeFrom opens the file with MediaExtractor to find a track format, then derives
 * each field separately. Each field falls back to an empty string or zero when it can't be read,
 * so one missing key doesn't abort the whole result. readFileFormat turns the file name and MIME
 * type into a short format label, and fixFormat folds related labels together.
 */
package com.dordevo.call_center.data

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import java.io.File
import mh.awesome.log.LsLog

/**
 * 音频文件详细信息
 */
class AudioInfo private constructor(
    val path: String,       //文件路径
    val size: Long,         //文件大小
    val format: String,     //文件格式
    val duration: Long, //文件时长，毫秒
    val sampleRate: Int,    //采样率
    val channelCount: Int,  //声道数
) {

    /**
     * Computed once on first access; "3gpp" is folded into "amr", while "3gp" stays as it is, so
     * isAmr is true only for those two raw labels.
     */
    val fixFormat by lazy {
        if (format == "amr" || format == "3gpp") "amr" else format
    }
    val isAmr: Boolean get() = fixFormat == "amr"

    companion object {

        /**
         * Order matters: "3gpp" is tested before "3gp" because a MIME such as "audio/3gpp" also
         * contains "3gp". A name like "call.m4a.mp3" resolves to "m4a" because that test comes
         * first. Returns an empty string when nothing matches.
         */
        private fun readFileFormat(file: File, mime: String): String {
            // Lowercased so "REC.MP3" still matches "mp3". The tests look for the text anywhere in
            // the whole name, not only in the extension.
            val name = file.name.lowercase()
            return if (name.contains("m4a") || (mime.contains("audio") && mime.contains("mp4a"))) {
                "m4a"
            } else
                if (name.contains("wav") || (mime.contains("audio") && mime.contains("raw"))) {
                    "wav"
                } else
                    if (mime.contains("audio") && mime.contains("3gpp")) {
                        "3gpp"
                    } else
                        if (name.contains("3gp") || (mime.contains("audio") && mime.contains("3gp"))) {
                            "3gp"
                        } else
                            if (name.contains("mp3") || (mime.contains("audio") && mime.contains("mpeg"))) {
                                "mp3"
                            } else
                                if (name.contains("amr") || name.contains("awb") || (mime.contains("audio") && mime.contains(
                                        "amr"
                                    ))
                                ) {
                                    "amr"   //amr-nb、amr-wb
                                } else
                                    if (name.contains("aac")) {
                                        "aac"
                                    } else
                                        if (name.contains("mp4")) {
                                            "mp4"
                                        } else
                                            if (name.contains("ogg")) {
                                                "ogg"
                                            } else
                                                if (name.contains("flac") || (mime.contains("audio") && mime.contains(
                                                        "flac"
                                                    ))
                                                ) {
                                                    "flac"
                                                } else {
                                                    ""
                                                }
        }

        /**
         * 获取通话录音文件信息
         */
        fun decodeFrom(file: File): AudioInfo {
            // A missing file fails early with IllegalAccessException instead of letting the
            // extractor fail.
            if (!file.exists()) throw IllegalAccessException("待解析的音频文件-${file.absolutePath}不存在")
            val extractor = MediaExtractor()
            var mediaFormat: MediaFormat? = null
            try {
            extractor.setDataSource(file.absolutePath)
            // mediaFormat keeps the format of the last track inspected, so if no track is audio it
            // holds the final track's format.
            for (index in 0 until extractor.trackCount) {
                mediaFormat = extractor.getTrackFormat(index)
                val mime = mediaFormat!!.getString(MediaFormat.KEY_MIME)
                if (mime?.startsWith("audio/") == true) {
                    extractor.selectTrack(index)
                    break
                }
            }
            } finally {
                // The extractor is released even if setDataSource throws; that exception still
                // propagates to the caller.
                extractor.release()
            }
            // A null format is only logged. Each later read uses !! inside its own try, so the
            // NullPointerException lands in that catch and yields the default.
            if (mediaFormat == null) LsLog.i("UploadCallAudio", "获取mediaFormat失败")
            val path = file.absolutePath
            val size = file.length()
            val mime = try {
                mediaFormat!!.getString(MediaFormat.KEY_MIME) ?: ""
            } catch (_: Exception) {
                ""
            }
            val format = readFileFormat(file, mime)
            // KEY_DURATION is in microseconds, so dividing by 1000 gives milliseconds: 5,000,000
            // becomes 5000.
            val duration = try {
                //方案一，通过MediaFormat获取
                mediaFormat!!.getLong(MediaFormat.KEY_DURATION) / 1000
            } catch (e: Exception) {
                LsLog.i(
                    "UploadCallAudio",
                    "方案一获取通话录音时长失败->${e.stackTraceToString()}"
                )
                LsLog.i(
                    "UploadCallAudio",
                    "采取备用方案->"
                )
                //方案二，通过MediaMetadataRetriever获取
                val mmr = MediaMetadataRetriever()
                // The fallback reads the duration as milliseconds in text form; the retriever is
                // released even when setDataSource throws.
                val stringAudioDuration = try {
                    mmr.setDataSource(file.absolutePath)
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: kotlin.run {
                        LsLog.i(
                            "UploadCallAudio",
                            "备用方案获取通话录音时长失败"
                        )
                        ""
                    }
                } finally {
                    mmr.release()
                }
                // An empty or non-numeric string gives a duration of 0.
                stringAudioDuration.toLongOrNull() ?: 0
            }
            // A missing sample rate or channel count becomes 0 rather than an error.
            val sampleRate = try {
                mediaFormat!!.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            } catch (e: Exception) {
                0
            }
            val channelCount = try {
                mediaFormat!!.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            } catch (e: Exception) {
                0
            }
            return AudioInfo(
                path,
                size,
                format,
                duration,
                sampleRate,
                channelCount
            )
        }
    }

}

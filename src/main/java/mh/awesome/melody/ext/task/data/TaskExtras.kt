/*
 * Unpacks task metadata stored in a description string shaped like
 * scene|authId|effect|property|realDesc, with fallbacks for older tag formats. The ScriptTask and
 * Task extensions try three parsers in order: the current format on the description, then the old
 * format on tagType, then a default with the unknown scene. Each parser has its own 10-entry LRU
 * cache. toDescription writes the current format back out. buildExtras goes through the same
 * parser. category prefers the old category and otherwise uses tagType.
 */
package mh.awesome.melody.ext.task.data

import android.util.LruCache
import com.dordevo.auto.model.ScriptTask
import com.dordevo.auto.util.containsFlag

data class TaskExtras(
    val scene: String,
    val authId: String,
    val effect: Int,
    val property: String,
    val realDesc: String,
) {
    /**
     * Only extrasOld sets this field.
     */
    var oldCategory: String? = null

    companion object {
        /**
         * These are bit flags, combined with or and tested with containsFlag.
         */
        const val EFFECT_SCENE_SINGLETON = 0x00000002
        const val EFFECT_AUTH_SINGLETON = 0x00000001
        const val EFFECT_JUST_HANDLE_LATEST_RESULT = 0x00000008
        const val EFFECT_UPLOAD_EVENT_WHEN_TASK_REMOVED = 0x00000100
        const val EFFECT_GLOBAL_SINGLETON = 0x00000004

        const val EFFECT_IGNORE_PHASE_FINAL_RESULT = 0x00001000

        const val SCENE_GATEWAY = "gateway"
        private const val SCENE_UNKNOWN = "unknown"
        const val SCENE_LOCAL = "local"

        const val SCENE_SELF = "self"

        private val taskExtraCache = LruCache<String, TaskExtras>(10)

        //本地缓存的 tag 形如 scene|authId|effect|property|realDesc
        internal fun extras(description: String): TaskExtras? {
            // The cache is keyed by the full description. A failed parse is not cached, so it is
            // split again on the next call.
            var extras = taskExtraCache.get(description)
            if (extras == null) {
                // Because of limit 5, extra pipes stay in realDesc. For example,
                // "local|a1|3|p|x|y" gives realDesc "x|y". A string with fewer than five parts
                // gives null.
                val split = description.split("|", limit = 5)
                if (split.size == 5) {
                    extras = TaskExtras(
                        scene = split[0],
                        authId = split[1],
                        effect = runCatching { split[2].toInt() }.getOrNull() ?: 0,
                        property = split[3],
                        realDesc = split[4]
                    )
                }
                if (extras != null) {
                    taskExtraCache.put(description, extras)
                }
            }
            return extras
        }

        private val taskExtraOldCache = LruCache<String, TaskExtras>(10)

        // 兼容旧版本
        // 1. 旧tag 形如 authId#category
        // 2. 旧tag 形如 scene|authId|effect|property|oldCategory，realDesc 取 description
        private fun extrasOld(tagType: String, description: String): TaskExtras? {
            var extras = taskExtraOldCache.get(tagType)
            // The entry is keyed by tagType, but its realDesc comes from the description. A hit is
            // reused only when that description still matches.
            if (extras == null || extras.realDesc != description) {
                val split = tagType.split("|", limit = 5)
                if (split.size == 5) {
                    val scene = split[0]
                    val realDesc = split[4]
                    var effect = split[2].toInt()
                    // A "[single]" marker adds the auth-singleton flag, so an effect of 4 becomes
                    // 5.
                    if (!effect.containsFlag(EFFECT_AUTH_SINGLETON) && realDesc.contains("[single]")) {
                        effect = effect or EFFECT_AUTH_SINGLETON
                    }
                    extras = TaskExtras(scene, split[1], effect, split[3], description).apply {
                        oldCategory = realDesc
                    }
                } else if (tagType.contains("#")) {
                    val split1 = tagType.split("#", limit = 2)
                    // For example, "a1#[single]cat" gives scene gateway, authId a1, effect 1 and
                    // oldCategory "[single]cat".
                    extras = TaskExtras(SCENE_GATEWAY, split1[0], if (split1[1].contains("[single]")) EFFECT_AUTH_SINGLETON else 0, "", description).apply {
                        oldCategory = split1[1]
                    }
                }
                if (extras != null) {
                    taskExtraOldCache.put(tagType, extras)
                }
            }
            return extras
        }

        private val taskExtraDefaultCache = LruCache<String, TaskExtras>(10)

        private fun extrasDefault(description: String): TaskExtras {
            // Uses its own cache, so later lookups of this description still try the other
            // formats first.
            return taskExtraDefaultCache.get(description) ?: TaskExtras(SCENE_UNKNOWN, "", 0, "", description).also {
                taskExtraDefaultCache.put(description, it)
            }
        }

        fun ScriptTask.extras(): TaskExtras {
            // The current format wins over the old one, and the default is used only when both
            // return null, so this never returns null.
            return extras(desc) ?: extrasOld(config.tagType, desc) ?: extrasDefault(desc)
        }

        fun ScriptTask.realDesc(): String {
            return extras().realDesc
        }

        fun ScriptTask.category(): String {
            // The old category is set only when the old-format parser produced the result.
            return extras().oldCategory ?: config.tagType
        }

        fun Task.extras(): TaskExtras {
            return extras(description) ?: extrasOld(taskConfig.tagType, description) ?: extrasDefault(description)
        }

        fun Task.realDesc(): String {
            return extras().realDesc
        }

        fun Task.category(): String {
            return extras().oldCategory ?: taskConfig.tagType
        }

        /**
         * The builder's fields are joined with four pipes, using an empty string or 0 for nulls,
         * and then parsed back through extras. Because of limit 5 the split always has five parts.
         */
        fun Task.Builder.buildExtras(scene: String): TaskExtras? {
            return extras(
                buildString {
                    append(scene)
                    append("|")
                    append(authorizeId ?: "")
                    append("|")
                    append(effect ?: 0)
                    append("|")
                    append(property ?: "")
                    append("|")
                    append(realDesc ?: "")
                }
            )
        }
    }

    /**
     * This is the inverse of extras, so scene gateway, authId a1, effect 1, empty property and
     * realDesc "d" give "gateway|a1|1||d".
     */
    fun toDescription(): String {
        return "$scene|$authId|$effect|$property|$realDesc"
    }
}

/*
 * A named event with a string payload, stamped with the current time unless one is given, and
 * scoped either as Normal or to a ScriptTask.
 */
package com.dordevo.auto.model

data class ScriptEvent(val scene: Scene, val name: String, val data: String, val createdTime: Long = System.currentTimeMillis()) {
  sealed class Scene {
    object Normal : Scene()
    data class Task(val scriptTask: ScriptTask) : Scene()
  }
}

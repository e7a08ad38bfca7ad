/*
 * Holds one lazily created instance of each data repository and builds it on first access through
 * double-checked locking on this object. Every getter first requires the client to be initing,
 * inited or uniniting. close drops all instances, so later calls build fresh ones.
 */
package com.dordevo.auto.data

import com.dordevo.auto.MelodyClient

internal object Repos {
  private var activationInfoRepo: ActivationInfoRepo? = null
  private var scriptDataSampleRepo: ScriptDataSampleRepo? = null
  private var scriptTaskRepo: ScriptTaskRepo? = null
  private var scriptInfoRepo: ScriptInfoRepo? = null

  // 前提条件
  // initing/inited/uniniting
  fun activationInfoRepo(): ActivationInfoRepo {
    // The state check runs before the cached instance is returned, so even an existing repository
    // cannot be reached outside these states.
    MelodyClient.State.mustInitedOrInitingOrUniniting()
    return activationInfoRepo
      ?: synchronized(this) {
        // The field is read again under the lock, so two threads that both pass the first null
        // check create only one repository.
        activationInfoRepo
          ?: ActivationInfoRepo().apply { activationInfoRepo = this }
      }
  }

  fun close() {
    // This only clears the references; the next getter call after it creates a new instance.
    activationInfoRepo = null
    scriptDataSampleRepo = null
    scriptTaskRepo = null
    scriptInfoRepo = null
  }

  // 前提条件
  // initing/inited/uniniting
  fun scriptDataSampleRepo(): ScriptDataSampleRepo {
    MelodyClient.State.mustInitedOrInitingOrUniniting()
    return scriptDataSampleRepo
      ?: synchronized(this) {
        scriptDataSampleRepo
          ?: ScriptDataSampleRepo().apply { scriptDataSampleRepo = this }
      }
  }

  // 前提条件
  // initing/inited/uniniting
  fun scriptInfoRepo(): ScriptInfoRepo {
    MelodyClient.State.mustInitedOrInitingOrUniniting()
    return scriptInfoRepo
      ?: synchronized(this) {
        scriptInfoRepo
          ?: ScriptInfoRepo().apply { scriptInfoRepo = this }
      }
  }

  // 前提条件
  // initing/inited/uniniting
  fun scriptTaskRepo(): ScriptTaskRepo {
    MelodyClient.State.mustInitedOrInitingOrUniniting()
    return scriptTaskRepo
      ?: synchronized(this) {
        scriptTaskRepo
          ?: ScriptTaskRepo().apply { scriptTaskRepo = this }
      }
  }
}

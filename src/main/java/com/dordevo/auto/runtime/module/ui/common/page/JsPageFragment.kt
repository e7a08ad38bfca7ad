/*
 * Hosts a view built elsewhere as a fragment and relays its create, resume, pause and destroy
 * callbacks to a supplied LifecycleEventObserver, with the fragment itself as the owner. Each
 * relay runs after the super call, and start and stop are not relayed.
 */
package com.dordevo.auto.runtime.module.ui.common.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class JsPageFragment() : Fragment() {

    private var id: String? = null
    private var decorView: View? = null
    private var observer: LifecycleEventObserver? = null

    /**
     * The no-argument constructor is the one the framework uses when it recreates a fragment, and
     * it leaves all three fields null. In that case onCreateView returns no view and every relay
     * is skipped.
     */
    constructor(id: String, decorView: View, observer: LifecycleEventObserver) : this() {
        this.id = id
        this.decorView = decorView
        this.observer = observer
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return decorView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observer?.onStateChanged(this, Lifecycle.Event.ON_CREATE)
    }

    override fun onPause() {
        super.onPause()
        observer?.onStateChanged(this, Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()
        observer?.onStateChanged(this, Lifecycle.Event.ON_RESUME)
    }

    override fun onDestroy() {
        super.onDestroy()
        observer?.onStateChanged(this, Lifecycle.Event.ON_DESTROY)
    }

}

/*
 * Shows an image that Glide loads from a given path in the splash layout, placed in a
 * JsWindowActivity's root container.
 */
package com.dordevo.auto.runtime.module.ui.common.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dordevo.auto.databinding.FragmentSplashBinding
import com.dordevo.auto.runtime.module.ui.window.JsWindowActivity
import com.bumptech.glide.Glide

class SplashFragment : Fragment() {

    companion object {
        /**
         * This lives in the companion, so every SplashFragment shares it and the latest launch
         * wins. It must be set before any instance builds its view, or reading it throws.
         */
        private lateinit var iconPath: String

        internal fun JsWindowActivity.launchSplashFragment(iconPath: String) {
            SplashFragment.iconPath = iconPath
            supportFragmentManager.beginTransaction().apply {
                // The replace removes whatever fragment that container held, so the splash takes
                // its place.
                replace(binding.activityJsWindowRoot.id, SplashFragment())
            }.commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSplashBinding.inflate(layoutInflater)
        Glide.with(this).load(iconPath).into(binding.ivIcon)
        return binding.root
    }

}

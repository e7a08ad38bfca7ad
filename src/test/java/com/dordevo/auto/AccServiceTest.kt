package com.dordevo.auto

import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import androidx.startup.AppInitializer
import com.dordevo.auto.core.AutoInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Job: the accessibility service, started as Android starts it, reports the active window until it is unbound. */
@RunWith(RobolectricTestRunner::class)
class AccServiceTest {

    @Test
    fun connectedServiceReportsTheActiveWindow() {
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(AutoInitializer::class.java)
        val controller = Robolectric.buildService(AccService::class.java).create()
        val service = controller.get()
        val background = AccessibilityWindowInfo.obtain().also { shadowOf(it).setId(3) }
        val active = AccessibilityWindowInfo.obtain().also {
            shadowOf(it).setId(7)
            shadowOf(it).setActive(true)
            shadowOf(it).setRoot(AccessibilityNodeInfo.obtain().apply { packageName = "com.example.shop" })
        }
        shadowOf(service).setWindows(listOf(background, active))
        // The system calls onServiceConnected once the service is bound as an accessibility service.
        ReflectionHelpers.callInstanceMethod<Unit>(service, "onServiceConnected")

        assertSame(service, AccService.instance)
        assertEquals(7, service.curActiveWindowInfo.window.id)
        assertEquals("com.example.shop", service.curActiveWindowInfo.packageName)
        controller.unbind()
        assertFalse(AccService.isActive)
    }
}

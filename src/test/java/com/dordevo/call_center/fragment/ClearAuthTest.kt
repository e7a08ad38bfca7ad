package com.dordevo.call_center.fragment

import androidx.appcompat.app.AlertDialog
import app.auth.AuthorizationChanged
import app.auth.CallCenterClient
import com.dordevo.call_center.AppHarness
import com.dordevo.call_center.SignIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job: the developer group's "clear auth" list ends the session for the reason picked. */
@RunWith(RobolectricTestRunner::class)
class ClearAuthTest {
    private var signedIn: SignedIn? = null

    @After
    fun tearDown() {
        signedIn?.stop()
    }

    @Test
    fun clearAuthEndsTheSessionAsTenantChanged() {
        val s = SignedIn().also { signedIn = it }
        val main = SignIn.screen(s.activity as androidx.fragment.app.FragmentActivity) as MainFragment
        main.dataBinding.layoutFragmentMainSidebar.textViewLayoutSideBarInternalClearAuth.performClick()
        AppHarness.settle(2)
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(3, null, list), 3, 3)
        assertTrue(SignIn.settleUntil { CallCenterClient.connectionState.value === AuthorizationChanged.TENANT_CHANGED })
    }
}

package com.dordevo.call_center

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.dordevo.call_center.fragment.LoginFragment
import com.ysz.cmi.enterprise.R

/** What the sign-in tests share: the screen on show, the login screen's inputs, waiting for a state. */
object SignIn {
    /** The navigation graph's current screen in activity. */
    fun screen(activity: FragmentActivity): Fragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /** Types account and password into the login screen and taps its button, as a user does. */
    fun login(screen: LoginFragment, account: String, password: String) {
        screen.dataBinding.textInputEditTextFragmentLoginAccount.setText(account)
        screen.dataBinding.textInputEditTextFragmentLoginPassword.setText(password)
        AppHarness.settle(18) // the button ignores taps within 800 ms of the last one
        screen.dataBinding.buttonFragmentLoginLogin.performClick()
    }

    /** Runs the main looper until done() holds, at most max quarter-seconds; done()'s last answer. */
    fun settleUntil(max: Int = 120, done: () -> Boolean): Boolean {
        for (i in 0 until max) {
            if (done()) return true
            AppHarness.settle(1)
        }
        return done()
    }
}

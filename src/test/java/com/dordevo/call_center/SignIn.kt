package com.dordevo.call_center

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.dordevo.auto.MelodyClient
import com.dordevo.call_center.fragment.LoginFragment
import com.dordevo.call_center.fragment.MainFragment
import com.ysz.cmi.enterprise.R
import org.robolectric.Robolectric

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

    /** Starts the app's launcher activity on the started device and signs in as the stub server's user, as a
     * user does; the activity once the main screen shows. */
    fun toMainScreen(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHarness.settle(40)
        login(screen(activity) as LoginFragment, "agent", "secret")
        check(settleUntil { screen(activity) is MainFragment }) { "the main screen did not show" }
        return activity
    }

    /** [toMainScreen], then waits until the session has connected the script SDK; the activity. */
    fun toConnectedMainScreen(): MainActivity = toMainScreen().also {
        check(settleUntil { MelodyClient.State.connectionState.value == MelodyClient.State.CONNECTED }) { "the script SDK did not connect" }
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

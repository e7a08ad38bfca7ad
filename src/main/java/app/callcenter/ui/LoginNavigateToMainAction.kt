/*
 * Moves from login to the main screen through a fixed, argument-free navigation action.
 */
package app.callcenter.ui

import androidx.navigation.ActionOnlyNavDirections
import com.dordevo.call_center.fragment.LoginFragment
import com.ysz.cmi.enterprise.R

fun LoginFragment.LoginNavigateToMainAction() = navigateTo(
    ActionOnlyNavDirections(R.id.action_loginFragment_to_mainFragment)
)

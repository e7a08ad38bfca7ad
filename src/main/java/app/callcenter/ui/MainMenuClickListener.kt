/*
 * Handles a main menu item click by starting PermissionCheckCoroutine's check in the main
 * fragment's lifecycleScope.
 */
package app.callcenter.ui

import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.dordevo.call_center.fragment.MainFragment
import kotlinx.coroutines.launch

/**
 * 主界面菜单项点击监听。
 *
 * 主要函数：onMenuItemClick。
 */
internal class MainMenuClickListener(
    private val fragment: MainFragment,
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        fragment.lifecycleScope.launch { PermissionCheckCoroutine(fragment).check() }
        // Returns true at once, before the check finishes, so the click counts as handled.
        return true
    }
}

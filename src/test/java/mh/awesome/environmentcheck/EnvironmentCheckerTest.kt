/*
 * Exercises two environment checkers under Robolectric. NetworkChecker's state follows the
 * ConnectivityManager callbacks, and StorageChecker's state moves between Force, Warn, Normal and
 * Unavailable as free space and the external storage state change. Before each test
 * EnvironmentCheckInitializer.create runs on the application. The network test gets its checker
 * from EnvironmentChecker.get, while the storage test builds its checker directly. Network
 * callbacks are fired by hand through the ConnectivityManager shadow, and free space is set
 * through ShadowStatFs.
 */
package mh.awesome.environmentcheck

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mh.awesome.environmentcheck.checker.NetworkChecker
import mh.awesome.environmentcheck.checker.NetworkState
import mh.awesome.environmentcheck.checker.NetworkType
import mh.awesome.environmentcheck.checker.StorageChecker
import mh.awesome.environmentcheck.checker.StorageState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class EnvironmentCheckerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initialize() {
        EnvironmentCheckInitializer().create(app)
    }

    @Test
    fun networkStateFollowsTheSystemCallbacks() = runBlocking {
        val checker = EnvironmentChecker.get(NetworkChecker::class.java)
        // A second get for the same class returns the same instance, so the callbacks below update
        // the checker being asserted on.
        assertSame(checker, EnvironmentChecker.get(NetworkChecker::class.java))
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val wifi = ShadowNetwork.newInstance(7)
        // The fake network's capabilities carry the Wi-Fi transport, which the checker must report
        // as NetworkType.Wifi.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        connectivity.setNetworkCapabilities(wifi, capabilities)

        // Robolectric raises no network callbacks by itself, so each callback registered with the
        // connectivity shadow is called with the fake network.
        connectivity.networkCallbacks.forEach { it.onAvailable(wifi) }
        assertEquals(NetworkType.Wifi, checker.stateflow.value.type)
        assertTrue(checker.isConnectedFlow().first())

        connectivity.networkCallbacks.forEach { it.onLost(wifi) }
        // After onLost the whole state is the Disconnected object, not just a changed type.
        assertEquals(NetworkState.Disconnected, checker.stateflow.value)
        assertFalse(checker.isConnectedFlow().first())
        checker.close()
    }

    private fun availableSpace(megabytes: Int) {
        // Each megabyte is 256 blocks of 4096 bytes; for 50 MB that is 12800 blocks, or 52428800
        // bytes, matching the figure checked below. The total is set to four times the free and
        // available count.
        val blocks = megabytes * 256 // 4096-byte blocks
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks * 4, blocks, blocks)
        // Both the external and the data directory get the same figures, so either one the checker
        // reads shows the same space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks * 4, blocks, blocks)
    }

    @Test
    fun storageStateFollowsTheFreeSpace() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        availableSpace(50)
        val checker = StorageChecker()
        // 50 MB free gives Force, 500 MB gives Warn and 4096 MB gives Normal, so the thresholds
        // lie between those figures.
        assertTrue(checker.stateflow.value is StorageState.Force)
        assertEquals(50L * 1024 * 1024, checker.stateflow.value.space!!.externalAvailableSpace)

        availableSpace(500)
        // The checker sees new stats only when updateState is called.
        checker.updateState()
        assertTrue(checker.stateflow.value is StorageState.Warn)

        availableSpace(4096)
        checker.updateState()
        assertTrue(checker.stateflow.value is StorageState.Normal)

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        checker.updateState()
        // Unmounted external storage gives the Unavailable object even with 4096 MB still
        // registered as free.
        assertSame(StorageState.Unavailable, checker.stateflow.value)
        checker.close()
    }
}

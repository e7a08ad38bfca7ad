/*
 * Checks Screen's hold on the screen by numbered owners. screenAcquire takes an id, a time to wait
 * and a hold duration, in milliseconds. screenState gives 1 for the holder's id, 2 for another id
 * while the screen is held, and 0 once the hold has ended. Screen's state outlives each test, so
 * tearDown resets it.
 */
package com.dordevo.auto.runtime.resource

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric: the coroutine scheduler reads android.os.Build when the Android jar is on the class path.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenTest {

    @After
    fun tearDown() = Screen.reset()

    @Test
    fun holderExcludesOthersUntilRelease() = runBlocking {
        assertTrue(Screen.screenAcquire(1, 100, 10_000))
        assertEquals(1, Screen.screenState(1))
        assertEquals(2, Screen.screenState(2))
        // Id 2 waits 50 ms and gives up while id 1 holds the screen, and a release by a non-holder
        // is refused as well.
        assertFalse(Screen.screenAcquire(2, 50, 10_000))
        assertFalse(Screen.screenRelease(2))
        assertEquals(1, Screen.screenHolderId)

        // Waits up to 2 s in the background, and the 50 ms delay lets it start waiting before id 1
        // releases.
        val waiting = async { Screen.screenAcquire(2, 2_000, 10_000) }
        delay(50)
        assertTrue(Screen.screenRelease(1))
        assertTrue(waiting.await())
        assertEquals(2, Screen.screenHolderId)
    }

    @Test
    fun holdEndsAfterDuration() = runBlocking {
        assertTrue(Screen.screenAcquire(3, 100, 100))
        // 400 ms is well past the 100 ms hold, so id 3's state drops to 0 and id 4 can take the
        // screen.
        delay(400)
        assertEquals(0, Screen.screenState(3))
        assertTrue(Screen.screenAcquire(4, 100, 10_000))
    }
}

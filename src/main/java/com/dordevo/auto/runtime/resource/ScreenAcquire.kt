package com.dordevo.auto.runtime.resource

// Suspends until the screen channel delivers a value
internal suspend fun screenAcquire() {
    // Each value wakes exactly one waiting caller; throws if the channel is closed.
    Screen.channel.receive()
}

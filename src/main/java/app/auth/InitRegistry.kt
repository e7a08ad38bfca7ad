package app.auth

/**
 * Which sign-in loops have brought the session up at least once: 1 restores the stored session,
 * 2 signs in; a retry wakes the loop that did.
 */
object InitRegistry {
    private val initialized = mutableSetOf<Int>()

    @Synchronized
    fun markInitialized(initType: Int) {
        initialized.add(initType)
    }

    @Synchronized
    fun isInitialized(initType: Int): Boolean = initType in initialized
}

package mh.awesome.util

val map: MutableMap<String, Long> = mutableMapOf()

// Runs block unless the same call site already ran it within the last second.
inline fun <RESULT> multiClickCheck(block: () -> RESULT): Boolean {
    // This function is inlined, so the top frame is the calling method, and every click in one
    // method shares one key.
    val trace = Throwable().stackTrace.first()
    val key = "${trace.className}.${trace.methodName}"
    val lastTime = map[key]
    val now = System.currentTimeMillis()
    return if (lastTime == null || lastTime <= now - 1000) {
        map[key] = now
        block()
        true
    } else {
        false
    }
}

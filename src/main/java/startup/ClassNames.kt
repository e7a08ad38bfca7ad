package startup

/** The simple name of the receiver's class, as the lifecycle logs print it. */
fun Any.getSimpleClassName(): String = javaClass.simpleName

package app.errors

/** Fails the call: the operation is not supported. */
fun unsupported(): Nothing = throw UnsupportedOperationException()

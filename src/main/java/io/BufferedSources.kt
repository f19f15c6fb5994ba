package io

import okio.Sink
import okio.blackholeSink

object BufferedSources {
    /** A sink that throws away everything written to it. */
    fun discardingSink(): Sink = blackholeSink()
}

/*
 * Consumes the whole source and returns one shared empty bitmap result. It never claims a source
 * in canDecode, so it only runs when picked directly.
 */
package app.bitmap

import coil.bitmap.BitmapPool
import coil.decode.Options
import coil.size.Size
import okio.BufferedSource
import okio.blackholeSink
import util.EMPTY_BITMAP

/**
 * A [Decoder] that drains the source and returns an empty result instead.
 */
object EmptyDecoder : Decoder {

    private val emptyResult = DecodeResult(
        bitmap = EMPTY_BITMAP,
        isSampled = false
    )
    private val readOptions = blackholeSink()

    override fun canDecode(source: BufferedSource, mimeType: String) = false

    override suspend fun decode(
        pool: BitmapPool,
        source: BufferedSource,
        size: Size,
        options: Options
    ): DecodeResult {
        // Drains every byte into a sink that discards them, then closes the source.
        source.use { it.readAll(readOptions) }
        return emptyResult
    }
}

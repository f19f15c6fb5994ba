package app.bitmap

import io.BufferedSource
import io.BufferedSources
import pool.BitmapPool
import size.Size
import util.EMPTY_BITMAP

/**
 * A [Decoder] that drains the source and returns an empty result instead.
 */
object EmptyDecoder : Decoder {

    private val emptyResult = DecodeResult(
        bitmap = EMPTY_BITMAP,
        isSampled = false
    )
    private val readOptions = BufferedSources.discardingSink()

    override fun canDecode(source: BufferedSource, mimeType: String) = false

    override suspend fun decode(
        pool: BitmapPool,
        source: BufferedSource,
        size: Size,
        options: DecodeOptions
    ): DecodeResult {
        source.use { it.readAll(readOptions) }
        return emptyResult
    }
}

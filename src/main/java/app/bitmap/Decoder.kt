package app.bitmap

import coil.bitmap.BitmapPool
import coil.decode.Options
import coil.size.Size
import okio.BufferedSource

/**
 * Decode i/o sources as [DecodeResult].
 */
interface Decoder {
    /**
     * Return true if this decoder can decode the data source.
     *
     * @param source the data source to decode.
     * @param mimeType the mime type of this image.
     */
    fun canDecode(source: BufferedSource, mimeType: String): Boolean

    /**
     * Decode the data source into [DecodeResult].
     *
     * @param pool used to create [Bitmap].
     * @param source the data source to decode.
     * @param size target size of this image.
     * @param options decoding options.
     */
    suspend fun decode(
        pool: BitmapPool,
        source: BufferedSource,
        size: Size,
        options: Options
    ): DecodeResult
}

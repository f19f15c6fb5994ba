package app.bitmap

import android.graphics.Bitmap

/**
 * The result of [Decoder.decode]: the decoded bitmap and whether it was sampled below its full size.
 */
class DecodeResult(
    val bitmap: Bitmap,
    val isSampled: Boolean
)

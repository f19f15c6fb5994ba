package app.bitmap

import coil.decode.DecodeUtils
import coil.size.PixelSize
import size.ScaleType
import size.Size

/** The pixel size a [width]×[height] image takes when scaled into [size] with [scale]. */
internal fun resolve(width: Int, height: Int, size: Size, scale: ScaleType): PixelSize =
    DecodeUtils.computePixelSize(width, height, size, scale)

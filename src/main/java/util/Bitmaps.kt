/*
 * Bitmap helpers: a shared placeholder bitmap, a config a software Canvas accepts, and drawable
 * sizes that prefer the real bitmap's pixels over the intrinsic size.
 */
package util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build

/** A 1×1 transparent bitmap, the result of decoding nothing. */
val EMPTY_BITMAP: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

/** A config a software canvas can draw into: no config or HARDWARE becomes ARGB_8888. */
fun Bitmap.Config?.normalize(): Bitmap.Config =
    if (this == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this == Bitmap.Config.HARDWARE)) {
        // A software Canvas can't draw into HARDWARE bitmaps; HARDWARE exists from API 26 (O), so
        // older versions skip that comparison.
        Bitmap.Config.ARGB_8888
    } else {
        this
    }

/** The width of a bitmap drawable's bitmap, else the drawable's intrinsic width. */
val Drawable.width: Int
    get() = (this as? BitmapDrawable)?.bitmap?.width ?: intrinsicWidth

/** The height of a bitmap drawable's bitmap, else the drawable's intrinsic height. */
val Drawable.height: Int
    get() = (this as? BitmapDrawable)?.bitmap?.height ?: intrinsicHeight

/*
 * Robolectric tests of the bitmap helpers: DrawableConverter returns a bitmap that already fits
 * and otherwise draws the drawable into a new one at the resolved size, and EmptyDecoder consumes
 * its whole source and yields EMPTY_BITMAP. Both tests share one pool.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import coil.bitmap.BitmapPool
import coil.decode.Options
import coil.size.PixelSize
import coil.size.Scale
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import util.EMPTY_BITMAP

@RunWith(RobolectricTestRunner::class)
class BitmapPartsTest {
    /**
     * Pool capped at 1 shl 20 = 1,048,576 bytes.
     */
    private val pool = BitmapPool(1 shl 20)

    @Test
    fun converterKeepsAFittingBitmapAndRedrawsOthersAtTheResolvedSize() {
        val context = RuntimeEnvironment.getApplication()
        val bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)
        val drawable = BitmapDrawable(context.resources, bitmap)
        // Bounds no redraw would use, so the last check can tell they were put back.
        drawable.setBounds(1, 2, 3, 4)
        val converter = DrawableConverter(pool)

        // Matching size and config: the very same bitmap comes back, not a copy.
        assertSame(bitmap, converter.drawableToBitmap(drawable, Bitmap.Config.ARGB_8888, PixelSize(100, 50), Scale.FIT, false))

        // 100x50 fit into 40x40 is 40x20; the drawable's own bounds are restored afterwards
        val redrawn = converter.drawableToBitmap(drawable, Bitmap.Config.ARGB_8888, PixelSize(40, 40), Scale.FIT, false)
        assertNotSame(bitmap, redrawn)
        assertEquals(40 to 20, redrawn.width to redrawn.height)
        assertEquals(android.graphics.Rect(1, 2, 3, 4), drawable.bounds)
    }

    @Test
    fun emptyDecoderDrainsItsSourceAndReturnsTheEmptyResult() = runBlocking {
        val source = Buffer().writeUtf8("not an image")
        val options = Options(RuntimeEnvironment.getApplication())

        val result = EmptyDecoder.decode(pool, source, PixelSize(10, 10), options)
        // Every byte is consumed although the input is not an image.
        assertEquals(0L, source.size)
        assertSame(EMPTY_BITMAP, result.bitmap)
        assertFalse(result.isSampled)
        // It claims no input, even one labelled image/png.
        assertFalse(EmptyDecoder.canDecode(Buffer(), "image/png"))
    }
}

/*
 * Checks that a subclass of UnsupportedContentProvider inherits a query that throws
 * UnsupportedOperationException.
 */
package app.provider

import android.net.Uri
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnsupportedContentProviderTest {

    @Test
    fun aSubclassRefusesQueries() {
        val provider = object : UnsupportedContentProvider() {
            // onCreate is the only member this subclass supplies.
            override fun onCreate() = true
        }
        assertThrows(UnsupportedOperationException::class.java) {
            provider.query(Uri.parse("content://books/1"), null, null, null, null)
        }
    }
}

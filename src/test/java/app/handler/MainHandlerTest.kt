/*
 * Checks MainHandler's async handler on the main looper, and that its main dispatcher runs
 * coroutines there after messages already posted.
 */
package app.handler

import android.os.Looper
import android.os.Message
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainHandlerTest {

    @Test
    fun asyncHandlerRunsAPostedMessage() {
        val ran = mutableListOf<String>()
        // true asks for an async handler, whose messages are marked asynchronous so sync barriers
        // don't hold them.
        val handler = MainHandler.createHandler(Looper.getMainLooper(), true)
        val message = Message.obtain(handler) { ran += "message" }
        handler.sendMessage(message)
        assertTrue(message.isAsynchronous)

        CoroutineScope(MainHandler.mainDispatcher!!).launch { ran += "coroutine" }
        // The paused main looper runs nothing until idled; then both run in posting order.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("message", "coroutine"), ran)
    }
}

/*
 * Checks the square and me tabs of MainActivity, then the assisted-reading screen. The first test
 * selects each bottom-navigation tab, clicks each entry and checks which activity was started,
 * then sets that activity up with the captured intent. The other tests type a book URL into
 * square_assist_reading, which opens NovelReadActivity and, on another thread, posts the chapter
 * list to /uplink on the stub server. They check the reader's intent extras and the upload body,
 * and that an unreachable upload server leaves no uncaught exception.
 */
package com.ralravio.reader.ui.passbook

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravio.reader.R
import com.ralravio.reader.ui.main.MainActivity
import com.ralravio.reader.ui.me.readAboutUsActivity
import com.ralravio.reader.ui.me.readHistoryActivity
import com.ralravio.reader.ui.me.readMessageActivity
import com.ralravio.reader.ui.me.readSettingActivity
import com.ralravio.reader.ui.novelRead.NovelReadActivity
import common.EncryptUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Stub

@RunWith(RobolectricTestRunner::class)
class SquareAndMeTabsTest {

    @Test
    fun eachTabEntryOpensItsScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        val entries = mapOf(
            R.id.navigation_me to listOf(R.id.me_history to readHistoryActivity::class.java, R.id.me_setting to readSettingActivity::class.java,
                R.id.me_message to readMessageActivity::class.java, R.id.me_about to readAboutUsActivity::class.java),
            R.id.navigation_square to listOf(R.id.square_passbook to square_passBook::class.java,
                R.id.square_assist to square_assist_reading::class.java))
        for ((tab, screens) in entries) {
            nav.selectedItemId = tab
            // Running the main looper lets the tab switch's fragment work complete, so the entry
            // views exist before they are clicked.
            shadowOf(Looper.getMainLooper()).idle()
            for ((entry, screen) in screens) {
                main.findViewById<View>(entry).performClick()
                // nextStartedActivity removes the intent it returns, so each click is matched to
                // its own intent.
                val intent = shadowOf(main).nextStartedActivity
                assertEquals(screen.name, intent.component!!.className)
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildActivity(screen as Class<Activity>, intent).setup()
            }
        }
    }

    @Test
    fun assistedReadingOpensReaderAndUploadsChapters() {
        Stub.reset()
        val book = "https://m.story-site.example:28977/book/1/"
        val screen = Robolectric.buildActivity(square_assist_reading::class.java).setup().get()
        screen.findViewById<EditText>(R.id.assist_url).setText(book)
        screen.findViewById<Button>(R.id.assist_start).performClick()

        // The reader starts only after the book page has been read, so the test polls until an
        // activity start is recorded.
        val intent = Stub.await { shadowOf(screen).nextStartedActivity }
        assertEquals(NovelReadActivity::class.java.name, intent.component!!.className)
        assertEquals("山城夜雨", intent.getStringExtra("bookname"))
        // Client is the host of the entered URL.
        assertEquals("m.story-site.example", intent.getStringExtra("Client"))
        // The expected bookId is "ss" followed by the md5 of the book URL written twice.
        val bookId = "ss" + EncryptUtils.md5(book) + EncryptUtils.md5(book)
        val upload = JSON.parseObject(Stub.await { Stub.received("/uplink").firstOrNull {
            // The request is matched on host and on a body containing bookId, so any other /uplink
            // request is ignored.
            it.getString("host") == "api.novelservice.example" && it.getString("body").contains(bookId) } }.getString("body"))
        val links = JSON.parseArray(upload.getString("links"))
        // Six chapter links are uploaded, the first being the book URL plus "1.html".
        assertEquals(6, links.size)
        assertEquals("${book}1.html", JSON.parseObject(links[0].toString()).getString("link"))
        // By the end, the latest popup window is no longer showing.
        assertEquals(false, shadowOf(screen.application).latestPopupWindow.isShowing)
    }

    @Test
    fun assistedReadingWithTheUploadServerUnreachableLeavesTheAppRunning() {
        Stub.reset()
        Stub.mode("api.novelservice.example", "down")
        val uncaught = Stub.uncaughtDuring {
            val before = Thread.getAllStackTraces().keys
            val screen = Robolectric.buildActivity(square_assist_reading::class.java).setup().get()
            screen.findViewById<EditText>(R.id.assist_url).setText("https://m.story-site.example:28977/book/1/")
            screen.findViewById<Button>(R.id.assist_start).performClick()
            // the reader opens, then the chapter list's upload thread starts: wait for it to end
            Stub.await { shadowOf(screen).nextStartedActivity }
            // The pause gives the upload thread time to start. New threads with default "Thread-"
            // names are then joined for up to 10 s each, so their exceptions are collected before
            // uncaughtDuring returns.
            Thread.sleep(300)
            (Thread.getAllStackTraces().keys - before).filter { it.name.startsWith("Thread-") }.forEach { it.join(10_000) }
        }
        // The stub is reset again so the "down" mode does not reach later tests.
        Stub.reset()
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}

/*
 * Runs a keyword search in WebActivity with one configured site and replays the pages' script
 * messages by hand. search() feeds onJsAlert the titles and URLs of the search page and five
 * result pages, advancing the clock one second after each. After the last page the activity shows
 * its finished status and posts to /upurls the URLs whose host is not the configured site. The
 * tests check that body, a search where no URL matches the site, and that an unreachable upload
 * server leaves no uncaught exception.
 */
package com.ralravio.reader.ui.web

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ralravio.reader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import stubserver.Stub
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UnmatchedUrlsUploadTest {
    /** Searches through the last result page with [site] as the one configured site. */
    private fun search(site: String): WebActivity {
        // the analysing spinner turns until the search ends: frames only as the test advances the clock
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        // Uses the same preferences layout the tier fetch writes: "size" 1 and "url1" set to the
        // one site.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("size", 1).putString("url1", site).commit()
        val web = Robolectric.buildActivity(WebActivity::class.java,
            Intent(app, WebActivity::class.java).putExtra("EditKeyword", "山城")).setup().get()
        // a WebView's frame is set by its engine, absent here: give it the size it has on a screen
        ReflectionHelpers.setField(web.findViewById<WebView>(R.id.webview), "mRight", 320)
        ReflectionHelpers.setField(web.findViewById<WebView>(R.id.webview), "mBottom", 400)
        // the search page and the five result pages after it, as their script alerts titles then URLs
        val pages = listOf(R.id.webview to listOf("山城夜雨", "https://www.novel-site.example:28977/book/1/"),
            R.id.webview2 to listOf("别处", "https://www.other.example/a"), R.id.webview2 to listOf("又一处", "https://shop.example/b"))
        // The three pages with results are followed by three empty pages, making six alerts: the
        // search page and five result pages.
        for ((id, page) in pages + List(3) { R.id.webview2 to emptyList() }) {
            val view = web.findViewById<WebView>(id)
            // Puts all even-index items (titles) first, then all odd-index items (URLs), each
            // followed by "&&&&". The first page's message is therefore its title, "&&&&", its
            // URL, "&&&&".
            val message = listOf(page.filterIndexed { i, _ -> i % 2 == 0 }, page.filterIndexed { i, _ -> i % 2 == 1 }).flatten()
            shadowOf(view).webChromeClient!!.onJsAlert(view, "", message.joinToString("") { "$it&&&&" }, null)
            // One simulated second after each alert lets the activity act on that page before the
            // next alert arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        return web
    }

    @Test
    fun afterTheLastResultPageTheUrlsOfUnknownSitesAreUploaded() {
        Stub.reset()
        val web = search("novel-site.example")
        // singleOrNull returns null until exactly one /upurls request exists, so a second upload
        // would keep the wait from ending.
        val upload = Stub.await { Stub.received("/upurls", 0).singleOrNull() }
        // The novel-site.example URL belongs to the configured site and is left out. The other two
        // are uploaded in the order they were found.
        assertEquals(listOf("https://www.other.example/a", "https://shop.example/b"), JSON.parseObject(upload.getString("body"))["updata"])
        assertEquals("解析成功", web.findViewById<android.view.View>(R.id.include1).findViewById<TextView>(R.id.textView2).text.toString())
    }

    @Test
    fun aSearchWithNoConfiguredSiteEndsAndUploadsItsUrls() {
        Stub.reset()
        // No result URL matches the configured site, yet the search still reaches its finished
        // status and uploads once.
        val web = search("absent.example")
        assertEquals("解析成功", web.findViewById<android.view.View>(R.id.include1).findViewById<TextView>(R.id.textView2).text.toString())
        Stub.await { Stub.received("/upurls", 0).singleOrNull() }
    }

    @Test
    fun anUnreachableUploadServerLeavesTheAppRunning() {
        Stub.reset()
        Stub.mode("rules.novel-service.example", "down")
        val uncaught = Stub.uncaughtDuring {
            val before = Thread.getAllStackTraces().keys
            // the search's last poll starts the upload thread; wait for it to end
            search("novel-site.example")
            (Thread.getAllStackTraces().keys - before).filter { it.name.startsWith("Thread-") }.forEach { it.join(10_000) }
        }
        // The reset clears the "down" mode before the assertion, so it stays cleared even when the
        // assertion fails.
        Stub.reset()
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}

package com.ralravio.reader.ui.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import app.catalogue.AppStore
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.ralravio.reader.R
import com.ralravio.reader.ui.novelRead.NovelReadActivity
import common.EncryptUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers
import stubserver.Stub
import java.net.URLEncoder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private val novel = "https://www.novel-site.example:28977/book/1/" // rules server answers 200
    private val story = "https://m.story-site.example:28977/book/1/" // rules server answers 300
    private val missing = "https://m.story-site.example:28977/book/9/" // 300, but no such book page
    private val other = "https://www.other.example/book/1/"

    private fun search(): WebActivity {
        // the analysing spinner turns until the search ends: frames only as the test advances the clock
        ShadowChoreographer.setPaused(true)
        // the site tiers as MainActivity stores them
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("size", 2)
            .putString("url1", "novel-site.example").putString("url2", "story-site.example").commit()
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("EditKeyword", "山城")
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // a WebView's frame is set by its engine, absent here: give it the size it has on a screen
        ReflectionHelpers.setField(web.findViewById<WebView>(R.id.webview), "mRight", 320)
        ReflectionHelpers.setField(web.findViewById<WebView>(R.id.webview), "mBottom", 400)
        alert(web, R.id.webview, listOf("山城夜雨", "山城夜雨 别站", "无书", "他站"), listOf(novel, story, missing, other))
        return web
    }

    /** The search page's script hands its results to alert(): all titles, then all URLs, each ended by &&&&. */
    private fun alert(web: WebActivity, id: Int, titles: List<String>, urls: List<String>) {
        val view = web.findViewById<WebView>(id)
        shadowOf(view).webChromeClient!!.onJsAlert(view, "", (titles + urls).joinToString("") { "$it&&&&" }, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun panel(web: WebActivity) = web.findViewById<View>(R.id.include1)

    @Test
    fun searchResultsKeepOnlyConfiguredSitesAndNavigationRestarts() {
        val web = search()
        assertEquals(listOf(novel, story, missing), web.matchedUrls)
        assertEquals(listOf("novel-site.example", "story-site.example", "story-site.example"), web.clientList)
        assertEquals(listOf(other), web.pendingUrls)
        assertEquals(3, panel(web).findViewById<ListView>(R.id.popwindow_listview).adapter.count)
        assertEquals("共有3个站点拥有不良广告，可进入", panel(web).findViewById<TextView>(R.id.popwindow_textview1).text.toString())
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.webview2)).lastLoadedUrl.endsWith(URLEncoder.encode("山城", "utf-8") + "小说&pn=10"))

        val link = "https://m.baidu.com/s?word=夜雨&sa=ib"
        val view = web.findViewById<WebView>(R.id.webview)
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertEquals(0, web.matchedUrls.size + web.titleList.size + web.clientList.size + web.pendingUrls.size + web.siteCount)
        assertEquals(link, web.findViewById<TextView>(R.id.home_searchtext3).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(web.SEARCH_URL + "夜雨小说&pn=00", shadowOf(web.findViewById<WebView>(R.id.webview2)).lastLoadedUrl)
        assertEquals(View.GONE, panel(web).visibility)
        // the restarted search's results stand alone: titles and sites line up with the new URLs
        alert(web, R.id.webview2, listOf("夜雨"), listOf(story))
        assertEquals(listOf(story), web.matchedUrls)
        assertEquals(listOf("夜雨"), web.titleList)
        assertEquals(listOf("story-site.example"), web.clientList)
    }

    @Test
    fun siteTapReadsRulesOpensReaderAndReportsBadRules() {
        Stub.reset()
        val web = search()
        val list = panel(web).findViewById<ListView>(R.id.popwindow_listview)
        fun tap(position: Int): Intent {
            list.performItemClick(null, position, position.toLong())
            return Stub.await { shadowOf(web).nextStartedActivity }
        }
        // the saved record holds the chapters as an array, not as the text of one
        fun chapters() = JSON.parseObject(AppStore.getInstance().bookJson)["record"] as JSONArray

        // 200: the rules server's own chapter record
        val first = tap(0)
        assertEquals(NovelReadActivity::class.java.name, first.component!!.className)
        assertEquals("ns" + EncryptUtils.md5(novel), first.getStringExtra("bookId"))
        assertEquals("山城夜雨", first.getStringExtra("bookname"))
        assertEquals("novel-site.example", first.getStringExtra("Client"))
        assertEquals(6, chapters().size)

        // 300: selectors only, the app parses the book page and uploads the list
        val second = tap(1)
        val bookId = "ss" + EncryptUtils.md5(story) + EncryptUtils.md5(story)
        assertEquals(bookId, second.getStringExtra("bookId"))
        assertEquals("山城夜雨", second.getStringExtra("bookname"))
        assertEquals(story, second.getStringExtra("allURL"))
        assertEquals("https://m.story-site.example:28977/book/1/1.html", chapters().getJSONObject(0).getString("link"))
        assertEquals("第一章 渡口", chapters().getJSONObject(0).getString("title"))
        Stub.await { Stub.received("/uplink").firstOrNull { it.getString("body").contains(bookId) } }

        // 300 for a page the selectors cannot read: rule error shown and reported
        list.performItemClick(null, 2, 2)
        val report = Stub.await { Stub.received("/ruleerr").firstOrNull { it.getString("body").contains(missing) } }
        assertEquals("1", JSON.parseObject(report.getString("body")).getJSONObject("updata").getString("status"))
        assertEquals(2, web.loadstate)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("章节解析出错啦", popup.findViewById<TextView>(R.id.loadingtextview1).text.toString())
    }
}

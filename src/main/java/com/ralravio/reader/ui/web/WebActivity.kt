/*
 * Searches the web for a keyword in two web views and keeps only results whose link contains one
 * of the site fragments saved in preferences, then lets the user pick a matching site to read
 * from. A script injected into each results page reports titles and links through a JavaScript
 * alert. The alert handlers sort these into shared lists and advance searchPage, and a polling
 * loop in updateAnalysisStatus watches that counter to decide when analysis is done. Tapping a
 * site asks a rules server for a chapter list or for scraping rules, fetches the current chapter
 * directly or through a mirror endpoint, caches it on disk and opens NovelReadActivity. Outcomes
 * are tracked in loadstate and errstate, which decide whether the reader opens and what
 * reportRuleError sends, while mode drops to 0 on destroy so late responses do not open the
 * reader.
 */
package com.ralravio.reader.ui.web

import adapter.ChapterAdapter
import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import base.BaseActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.ralravio.reader.R
import com.ralravio.reader.ui.novelRead.NovelReadActivity
import com.ralravio.reader.utils.BaseUtil
import common.AppFiles
import common.EncryptUtils
import common.TlsSettings
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import config.AppConfig
import app.catalogue.AppStore
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * matchedUrls, titleList and clientList must stay index-aligned, because a tapped list position
 * indexes all three when the reader is launched.
 */
open class WebActivity : BaseActivity() {

    /**
     * Last search page the hidden view loads on its own. Page n is requested as pn=n0, so pages 1
     * to 5 give pn=10 through pn=50. updateAnalysisStatus treats searchPage reaching MAX_PAGES + 1
     * or MAX_PAGES + 2 as the end of the search.
     */
    val MAX_PAGES = 5
    /**
     * Prefix for every results page; callers append the URL-encoded keyword and a pn offset.
     */
    val SEARCH_URL = "https://m.baidu.com/s?wd="
    /**
     * 搜索结果中拿到的url
     */
    val urlList: ArrayList<String> = ArrayList()

    /**
     * 搜索结果中拿到的title
     */
    val nonUrlList: ArrayList<String> = ArrayList()
    /**
     * These empty sets only seed the two temp lists below, which therefore start empty.
     */
    private val saveUrlSet: HashSet<String> = HashSet()
    private val saveTitleSet: HashSet<String> = HashSet()
    /**
     * Collects every result link matched by a saved site fragment across all alerts, index-aligned
     * with saveTitleTemp and rules. The dedupe loops walk it from index 0 on every alert.
     */
    val saveUrlTemp: ArrayList<String> = ArrayList(saveUrlSet) //刚拿到的url
    val saveTitleTemp: ArrayList<String> = ArrayList(saveTitleSet) //刚拿到的title
    /**
     * matchedUrls, titleList and clientList grow together with one entry per distinct matched
     * link, so a single list position picks the link, its title and its site fragment.
     */
    val matchedUrls: ArrayList<String> = ArrayList() //最终有效url
    val titleList: ArrayList<String> = ArrayList() //最终有效title
    val clientList: ArrayList<String> = ArrayList()  //最终client
    /**
     * The site fragment that matched each saveUrlTemp entry, at the same index.
     */
    val rules: ArrayList<String> = ArrayList()
    val canUseUrls: ArrayList<String> = ArrayList()
    /**
     * Result links that matched no saved fragment; uploadUrls sends them once analysis finishes.
     */
    val pendingUrls: ArrayList<String> = ArrayList()
    /**
     * Starts at 0 because matchedUrls is empty at construction; the polling loop refreshes it
     * before it is shown.
     */
    var siteCount: Int = matchedUrls.size
    /**
     * Each item click sets it back to 1 and onDestroy sets it to 0. Network callbacks open the
     * reader only while it is 1.
     */
    var mode: Int = 1 //等于1才能允许页面跳转
    /**
     * Lets code that holds an activity reference reach the private setupWebView and
     * updateAnalysisStatus.
     */
    companion object {
        fun setupWebViewFor(activity: WebActivity, editKeyword: String?, href: String, sp: SharedPreferences, count: Int) =
            activity.setupWebView(editKeyword, href, sp, count)
        fun updateAnalysisStatusFor(activity: WebActivity, state: Int) = activity.updateAnalysisStatus(state)
    }
    /**
     * Filled in initViews and appended to every server request. Reading them before initViews runs
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var version: String
    protected lateinit var uuid: String
    protected lateinit var installtime: String
    /**
     * Starts the visible search, wires navigation, installs the alert handler that filters
     * results, and schedules the hidden multi-page search for when searchPage reaches 1. The
     * keyword comes from the EditKeyword extra. The number of saved site fragments comes from the
     * size preference (default 1), so fragments url1 to urlN are consulted.
     */
    @SuppressLint("JavascriptInterface", "SetTextI18n", "SetJavaScriptEnabled")
    override fun initViews() {

        val editKeyword = intent.getStringExtra("EditKeyword")
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("data", Context.MODE_PRIVATE)
        val count = sharedPreferences.getInt("size", 1)//得到最大条目
        (findViewCached(R.id.webview) as WebView?)!!.loadUrl(SEARCH_URL + URLEncoder.encode(editKeyword, "utf-8") + "&pn=" + 10)
        // The visible view was opened at pn=10 just above. The label shows the search prefix plus
        // the encoded keyword, and the copy listener set in updateAnalysisStatus copies this text.
        val encodedKeyword = URLEncoder.encode(editKeyword, "utf-8")
        (findViewCached(R.id.home_searchtext3) as TextView).text = SEARCH_URL + encodedKeyword
        val web = findViewCached(R.id.webview) as WebView
        val webSetting = web.settings
        (findViewCached(R.id.web_back) as ImageButton).setOnClickListener {
            val webView = findViewCached(R.id.webview) as WebView
            // Back walks the visible view's history first, resetting the label to the search
            // address, and closes the screen only when there is no history left.
            if (webView.canGoBack()) {
                (findViewCached(R.id.home_searchtext3) as TextView).text =
                    SEARCH_URL + encodedKeyword
                webView.goBack()
            } else {
                finish()
            }
        }
        (findViewCached(R.id.home_text_close) as TextView).setOnClickListener {
            finish()
        }

        // Client for the visible view, built with the same preferences and fragment count.
        val webViewClient = SearchWebViewClient(this, sharedPreferences, count)

        runOnUiThread {
            (findViewCached(R.id.webview) as WebView).webChromeClient = object : WebChromeClient() {
                // The injected page script hands results over through alert(). This handler
                // consumes the text instead of showing a dialog, which is why it confirms the
                // result and returns true.
                override fun onJsAlert(
                    view: WebView,
                    url: String,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    // The message holds all titles, then all links, each followed by &&&&.
                    // Example: t1&&&&t2&&&&u1&&&&u2&&&& splits into t1, t2, u1, u2 and a trailing
                    // empty string. The empty string has no http, so it lands in nonUrlList, and
                    // the removal that follows drops it. That leaves titles and links at the same
                    // indexes.
                    val results = message?.split("&&&&")
                    //将标题和链接添加到对应的list
                    results!!.forEach {
                        // A piece counts as a link purely because it contains http.
                        if (!it.contains("http")) {
                            nonUrlList.add(it)
                        } else {
                            urlList.add(it)
                        }
                    }
                    //移除作为结束符的标记
                    nonUrlList.removeAt(nonUrlList.size - 1)
                    //二次筛选有效链接
                    for (k in 0..count - 1) {
                        // Every saved fragment is tested against every link. Example with count 2,
                        // url1 = abc and url2 = xyz: a link containing abc is copied with its
                        // title and abc into the temp lists. A link containing both fragments is
                        // copied twice, once per fragment.
                        for (w in 0..urlList.size - 1) {
                            var defaultValue = "null"
                            // A missing key yields the default 404, and that text is then searched
                            // for in the links. defaultValue keeps its null fallback only if
                            // getString returns null.
                            val text = sharedPreferences.getString("url${k + 1}", "404")
                            if (text != null) {
                                defaultValue = text
                            }
                            val resultUrl = urlList[w]
                            // This is a substring test, not a host comparison, so the fragment may
                            // appear anywhere in the link.
                            if (resultUrl.indexOf(defaultValue) != -1) {
                                saveUrlTemp.add(urlList[w])
                                saveTitleTemp.add(nonUrlList[w])
                                rules.add(defaultValue)
                            }
                        }
                    }
                    for (i in 0..saveUrlTemp.size - 1) {
                        // The contains check keeps matchedUrls free of duplicates, even though
                        // saveUrlTemp also holds links from earlier alerts.
                        if (!matchedUrls.contains(saveUrlTemp[i])) {
                            //添加到对应的显示内容列表
                            matchedUrls.add(saveUrlTemp[i])
                            titleList.add(saveTitleTemp[i])
                            // A new ChapterAdapter over the live lists is set after every
                            // addition, so the popup list shows the new site at once.
                            findViewCached(R.id.include1)!!.findViewById<ListView>(R.id.popwindow_listview).adapter =
                                ChapterAdapter(
                                    baseContext,
                                    matchedUrls,
                                    titleList
                                )
                            clientList.add(rules[i])
                        }
                    }
                    // Matched links and titles are removed by value, so only unmatched links
                    // remain to be moved into pendingUrls.
                    for (i in 0..saveUrlTemp.size - 1) {
                        urlList.remove(saveUrlTemp[i])
                        nonUrlList.remove(saveTitleTemp[i])
                    }
                    for (i in 0..urlList.size - 1) {
                        pendingUrls.add(urlList[i])
                    }
                    // The scratch lists are emptied so the next alert starts from nothing; the
                    // temp lists keep their contents.
                    nonUrlList.clear()
                    urlList.clear()
                    // Visible-view alerts also advance the page counter, up to MAX_PAGES + 1.
                    // Raising it from 0 to 1 is what lets the poll below start the hidden search.
                    if (searchPage <= MAX_PAGES) {
                        searchPage++
                    }
                    // confirm() releases the page script that is blocked in its alert call.
                    result?.confirm()
                    return true
                }
            }
        }
        (findViewCached(R.id.webview) as WebView).webViewClient = webViewClient
        (findViewCached(R.id.webview) as WebView).loadUrl("javascript:javacalljs()")
        (findViewCached(R.id.webview) as WebView).loadUrl("javascript:javacalljswith(\"JAVA调用了JS的有参函数\")")
        // JavaScript is switched on only after the two javascript: loads above were issued. The
        // activity is then exposed to page scripts under the name obj.
        webSetting.javaScriptEnabled = true
        (findViewCached(R.id.webview) as WebView).addJavascriptInterface(this, "obj")

        val mHandler = Handler()
        // Polls every 100 ms until searchPage equals 1, then builds page 1 of the hidden search
        // with an extra term appended to the keyword. searchPage 1 followed by 0 gives pn=10.
        // encodedKeyword is passed on as the keyword, so later pages reuse the encoded form.
        // removeCallbacks stops further polling.
        mHandler.post(object : Runnable {
            override fun run() {
                if (searchPage == 1) {
                    val searchUrl = SEARCH_URL + encodedKeyword + "小说" + "&pn=" + searchPage + "0"
                    setupWebView(encodedKeyword, searchUrl, sharedPreferences, count)
                    mHandler.removeCallbacks(this)
                } else {
                    mHandler.postDelayed(this, 100)
                }
            }
        })
        // Identifiers used in every server query string. They are set before updateAnalysisStatus
        // so that later uploads can read them.
        version = BaseUtil.versionName
        uuid = BaseUtil.getAndroidId(this)
        installtime = recordStore.installTime()
        // State 0 opens the result popup and starts the progress poll.
        updateAnalysisStatus(0)
        super.initViews()
    }

    /**
     * Stays 0 until the first alert. The alert handlers raise it and both polling loops read it,
     * so it also serves as the search progress counter.
     */
    var searchPage: Int = 0

    //把链接的base64交给服务端接口，获取页面内容
    private fun getHtml(base64: String): String {
        // Fetches a page through the mirror endpoint, sending the target URL as base64 in the data
        // parameter, with 60-second timeouts and the TLS settings from TlsSettings. The call is
        // synchronous, so it must run off the main thread. Network errors surface as IOException.
        val client = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .sslSocketFactory(TlsSettings.sslSocketFactory(), TlsSettings.trustManager()!!)
            .hostnameVerifier(TlsSettings.hostnameVerifier())
            .build()
        // A desktop browser User-Agent replaces OkHttp's default.
        val request = Request.Builder().url("https://mirror.novel-service.example:28977/zz.php?data=" + base64)
            .removeHeader("User-Agent")
            .addHeader(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.117 Safari/537.36"
            ).build()
        val body = client.newCall(request).execute().body
        // A null body fails the cast and throws instead of producing empty text.
        val bytes = body?.bytes() as ByteArray
        // The bytes are first decoded with the platform charset only to look for a charset
        // declaration. A UTF-8 declaration found after index 0 re-decodes them as UTF-8; anything
        // else is decoded as GBK. Example: a page whose head contains charset="utf-8" takes the
        // second branch.
        var html = String(bytes)
        if (html.lowercase(Locale.getDefault()).indexOf("charset=utf-8") > 0) {
            html = String(bytes, Charset.forName("UTF-8"))
        } else if (html.lowercase(Locale.getDefault()).indexOf("charset=\"utf-8\"") > 0) {
            html = String(bytes, Charset.forName("UTF-8"))
        } else {
            html = String(bytes, Charset.forName("GBK"))
        }
        return html

    }

    /**
     * Runs the multi-page search in the hidden view. Each finished page gets a script that
     * collects result titles and links and alerts them. The alert handler filters them exactly as
     * initViews does, then loads the next page until searchPage reaches MAX_PAGES. Page loads are
     * driven only by alerts, so a page that never alerts ends the chain.
     */
    @SuppressLint("JavascriptInterface")
    private fun setupWebView(
        editKeyword: String?,
        href: String,
        sharedPreferences: SharedPreferences,
        count: Int
    ) {
        val webView = findViewCached(R.id.webview2) as WebView
        val webSetting = webView.settings
        val webViewClient = object : WebViewClient() {
            // The script keeps only .c-result entries whose data-log JSON has a non-empty mu field
            // and that contain a .c-title-text element; entries without a title add nothing. The
            // function is defined first and then called by a second javascript: load.
            override fun onPageFinished(view: WebView, url: String) {
                // html加载完成之后，注入脚本收集搜索结果的标题和链接
                (findViewCached(R.id.webview2) as WebView).loadUrl(
                    "javascript:"
                            + "function showAlert1(){"
                            + "var r = document.querySelectorAll('.c-result');"
                            +
                            //遍历所有搜索结果
                            "var allTitle = ''; "
                            + "var allUrl = '';"
                            + "for(var i=0; i<r.length; i++) { "
                            + "var logjson=r[i].getAttribute('data-log'); "
                            + "var obj = eval('('+logjson+')');"
                            + "if(obj.mu != ''){ "
                            + "var c_title=r[i].querySelector('.c-title-text'); "
                            + "var title_txt=''; "
                            + "if(c_title == undefined) { title_txt = 'test'; } "
                            + "else { title_txt=c_title.innerText; "
                            + "allTitle = allTitle + title_txt+'&&&&'; "
                            + "allUrl = allUrl+obj.mu + '&&&&'; "
                            + "} "
                            + "}"
                            + "}; "
                            +   //获取收集后的数据

                            "alert(allTitle+''+allUrl)" +
                            "}"
                )
                (findViewCached(R.id.webview2) as WebView).loadUrl("javascript:showAlert1()")
                super.onPageFinished(view, url)

            }
        }
        runOnUiThread {
            (findViewCached(R.id.webview2) as WebView).webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(
                    view: WebView,
                    url: String,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    // Same split and alignment rule as the visible view's handler. Titles and
                    // links both end with &&&&, so the final empty piece is dropped from
                    // nonUrlList.
                    val results = message?.split("&&&&")
                    results!!.forEach {
                        if (!it.contains("http")) {
                            nonUrlList.add(it)
                        } else {
                            urlList.add(it)
                        }
                    }
                    nonUrlList.removeAt(nonUrlList.size - 1)
                    //二次筛选有效链接
                    for (k in 0..count - 1) {
                        // Fragments url1 to urlN from preferences are matched as substrings of
                        // each link, and every hit appends to the shared temp lists.
                        for (w in 0..urlList.size - 1) {
                            var defaultValue = "null"
                            val text = sharedPreferences.getString("url${k + 1}", "404")
                            if (text != null) {
                                defaultValue = text
                            }
                            val resultUrl = urlList[w]
                            if (resultUrl.indexOf(defaultValue) != -1) {
                                saveUrlTemp.add(urlList[w])
                                saveTitleTemp.add(nonUrlList[w])
                                rules.add(defaultValue)
                            }
                        }
                    }
                    // New distinct links join matchedUrls, titleList and clientList together, and
                    // the popup adapter is rebuilt.
                    for (i in 0..saveUrlTemp.size - 1) {
                        if (!matchedUrls.contains(saveUrlTemp[i])) {
                            matchedUrls.add(saveUrlTemp[i])
                            titleList.add(saveTitleTemp[i])
                            findViewCached(R.id.include1)!!.findViewById<ListView>(R.id.popwindow_listview).adapter =
                                ChapterAdapter(
                                    baseContext,
                                    matchedUrls,
                                    titleList
                                )
                            clientList.add(rules[i])
                        }
                    }
                    for (i in 0..saveUrlTemp.size - 1) {
                        urlList.remove(saveUrlTemp[i])
                        nonUrlList.remove(saveTitleTemp[i])
                    }
                    for (i in 0..urlList.size - 1) {
                        pendingUrls.add(urlList[i])
                    }
                    nonUrlList.clear()
                    urlList.clear()
                    // Example with MAX_PAGES 5: after page 1 the counter becomes 2 and pn=20
                    // loads. After page 5 it becomes 6 with no further load, which the status poll
                    // reads as the end. The load uses editKeyword exactly as passed in, already
                    // encoded by initViews.
                    if (searchPage < MAX_PAGES) {
                        searchPage++
                        val loadurl = SEARCH_URL + editKeyword + "小说&pn=" + searchPage + "0"
                        (findViewCached(R.id.webview2) as WebView).loadUrl(loadurl)
                    } else {
                        // The counter still goes up, so the poll sees MAX_PAGES + 1.
                        searchPage++
                    }
                    result?.confirm()
                    return true
                }
            }
        }
        (findViewCached(R.id.webview2) as WebView).webViewClient = webViewClient
        // The hidden view stays GONE; it exists only to run the page script.
        webSetting.javaScriptEnabled = true
        (findViewCached(R.id.webview2) as WebView).visibility = View.GONE
        (findViewCached(R.id.webview2) as WebView).addJavascriptInterface(this, "obj")
        (findViewCached(R.id.webview2) as WebView).loadUrl(href)

    }


    override fun getLayoutResId(): Int {
        return R.layout.web_view
    }

    private var viewCache: HashMap<Int, View?>? = null

    // 按id查找控件并缓存查找结果
    fun findViewCached(id: Int): View? {
        // Looks up each id once and reuses the view afterwards, creating the map on first use. An
        // id that finds nothing stores null, so it is looked up again on the next call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Outcome of the latest item click: 0 reset, 1 content parsed, 2 rule or parse failure, 3
     * request failure, 4 chapter content failure. reportRuleError maps 2, 3 and 4 to a status.
     */
    var loadstate: Int = 0
    /**
     * Detail code for a failure, which reportRuleError turns into a remark.
     */
    var errstate: Int = 0
    /**
     * Book name with all whitespace removed, filled from a code-200 rules response.
     */
    var bookName: String = ""
    /**
     * Chapter link being fetched by parseChapter; it is the link reported when loadstate is 4.
     */
    var currentUrl: String = ""
    /**
     * Supplies the install time and stores the latest chapter record JSON.
     */
    private val recordStore = AppStore.create()
    /**
     * links, linkTitle and linkKey are parallel lists filled while scraping a chapter list from a
     * code-300 response. They are cleared at the start of each such response.
     */
    val links = ArrayList<String>() //url
    val linkTitle =ArrayList<String>() //title
    val linkKey=ArrayList<String>() //key

    /**
     * State 0 shows the expanded popup and state 1 the collapsed bar; other values leave
     * visibility as it is. In every case it shows the analyzing text, starts the spinner, starts a
     * poll that finishes the analysis, and wires the popup buttons and the label copy.
     */
    private fun updateAnalysisStatus(state: Int) {
        if (state == 0) {
            findViewCached(R.id.include1)!!.visibility = View.VISIBLE
            (findViewCached(R.id.ll_include2) as LinearLayout).visibility = View.GONE
        } else if (state == 1) {
            findViewCached(R.id.include1)!!.visibility = View.GONE
            (findViewCached(R.id.ll_include2) as LinearLayout).visibility = View.VISIBLE
        }
        (findViewCached(R.id.include1)!!.findViewById<TextView>(R.id.textView2)).text =
            "正在分析..."
        findViewCached(R.id.include1)!!.findViewById<CircularProgressView>(R.id.iv_loading)
            .startAnimation()
        findViewCached(R.id.include1)!!.findViewById<CircularProgressView>(R.id.iv_loading).visibility =
            View.VISIBLE
        val handler = Handler()
        runOnUiThread(object : Runnable {
            override fun run() {
                handler.post(object : Runnable {
                    @SuppressLint("SetTextI18n")
                    override fun run() {
                        // Once the visible view has a size, the 10 ms retry is cancelled; until
                        // then the check repeats every 10 ms.
                        if (findViewCached(R.id.webview) != null && (findViewCached(
                                R.id.webview
                            ) as WebView).width > 0 && (findViewCached(R.id.webview) as WebView).height > 0
                        ) {
                            handler.removeCallbacks(this)
                        } else {
                            handler.postDelayed(this, 10)
                        }
                        // The search ends when searchPage is MAX_PAGES + 2 (7), or MAX_PAGES + 1
                        // (6) with no matches. Example: the page-5 alert raises it to 6. With
                        // matches, the else branch bumps it to 7 and the next tick ends here.
                        // removeCallbacks also cancels any pending repost.
                        if (searchPage == MAX_PAGES + 2 || (searchPage == MAX_PAGES + 1 && matchedUrls.isEmpty())) {
                            handler.removeCallbacks(this)
                            (findViewCached(R.id.include1)!!.findViewById<TextView>(R.id.textView2)).text =
                                "解析成功"
                            findViewCached(R.id.include1)!!.findViewById<CircularProgressView>(R.id.iv_loading)
                                .stopAnimation()
                            findViewCached(R.id.include1)!!.findViewById<CircularProgressView>(R.id.iv_loading).visibility =
                                View.GONE
                            // Unmatched links gathered during the search are uploaded once, when
                            // analysis ends.
                            uploadUrls(pendingUrls)
                        } else {
                            // While matches exist, each tick refreshes the site count text in both
                            // popup layouts and re-wires the item clicks.
                            val listView: ListView = if (matchedUrls.size > 0 && titleList.size > 0 && matchedUrls.size == matchedUrls.size) {
                                siteCount = matchedUrls.size
                                (findViewCached(R.id.include1)!!.findViewById<TextView>(R.id.popwindow_textview1)).text =
                                    "共有" + siteCount + "个站点拥有不良广告，可进入"
                                (findViewCached(R.id.include2)!!.findViewById<TextView>(R.id.popwindow_textview1)).text =
                                    "共有" + siteCount + "个站点有不良广告，可进入纯净阅读模式"
                                setupListClicks(findViewCached(R.id.include1)!!.findViewById(R.id.popwindow_listview))
                                if (searchPage == MAX_PAGES + 1) {
                                    searchPage++
                                }
                                findViewCached(R.id.include1)!!.findViewById<ListView>(R.id.popwindow_listview)
                            } else {
                                findViewCached(R.id.include1)!!.findViewById<ListView>(R.id.popwindow_listview)
                            }
                            setupListClicks(listView)
                            // The poll keeps running every 500 ms until the end condition above
                            // holds.
                            handler.postDelayed(this, 500)
                        }
                    }
                })
            }
        })
        // The hide button and outside taps collapse the popup to the bar; the expand button and
        // bar taps open it again.
        findViewCached(R.id.include1)!!.findViewById<Button>(R.id.popwindow_btn_hide).setOnClickListener {
            findViewCached(R.id.include1)!!.visibility = View.GONE
            (findViewCached(R.id.ll_include2) as LinearLayout).visibility = View.VISIBLE
        }
        findViewCached(R.id.include2)!!.findViewById<Button>(R.id.popwindow_btn_expand).setOnClickListener {
            findViewCached(R.id.include1)!!.visibility = View.VISIBLE
            (findViewCached(R.id.ll_include2) as LinearLayout).visibility = View.GONE
        }
        (findViewCached(R.id.include1)!!.findViewById<LinearLayout>(R.id.view_outside)).setOnClickListener {
            findViewCached(R.id.include1)!!.visibility = View.GONE
            (findViewCached(R.id.ll_include2) as LinearLayout).visibility = View.VISIBLE
        }
        (findViewCached(R.id.ll_include2) as LinearLayout).setOnClickListener {
            findViewCached(R.id.include1)!!.visibility = View.VISIBLE
            (findViewCached(R.id.ll_include2) as LinearLayout).visibility = View.GONE
        }

        (findViewCached(R.id.home_searchtext3) as TextView).setOnClickListener {
            // Tapping the address label copies its text to the clipboard.
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = (findViewCached(R.id.home_searchtext3) as TextView).text
            Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 列表item的点击事件
     */
    protected fun setupListClicks(listView: ListView) {
        // Installs a click listener that, for the tapped position, resets the per-click state,
        // shows the loading popup and asks the rules server about that site. The response decides
        // whether the chapter list comes ready-made (code 200) or must be scraped with returned
        // rules (code 300). Both paths cache the current chapter and open NovelReadActivity only
        // when it parsed.
        runOnUiThread(object : Runnable {
            override fun run() {
                listView.setOnItemClickListener(

                    object : AdapterView.OnItemClickListener {
                        //参数1：ListView，参数2：被点击的列项，参数3：列项在列表中的位置，参数4：被点击的列ID
                        override fun onItemClick(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    ChapterAdapter(baseContext,matchedUrls,titleList).notifyDataSetChanged()
                                    // Clears the outcome of any earlier click, so stale states
                                    // neither open the reader nor feed reportRuleError.
                                    loadstate = 0
                                    errstate = 0
                                    mode = 1
                                    pageHtml = ""
                                    currentUrl = ""
                                    val requestRules = Runnable {
                                        // position indexes matchedUrls and, later, clientList,
                                        // which relies on their alignment.
                                        val bookUrl: String = matchedUrls[position]
                                        // The site link is posted as the form field bookUrl;
                                        // version, uuid and install time go in the query.
                                        val formBody = FormBody.Builder().add("bookUrl",bookUrl).build()
                                        val request =Request.Builder() .method("POST", formBody).url(
                                            "https://rules.novel-service.example:10998//chapterlist" + "?version=" + version +
                                                    "&uuid=" + uuid + "&installTime=" + installtime
                                        ) .build()
                                        val client = OkHttpClient()
                                        // enqueue returns at once and its callbacks run on OkHttp
                                        // background threads. That is where the blocking fetches
                                        // in resolveChapterContent and parseChapter happen.
                                        client.newCall(request).enqueue(object : Callback {
                                            override fun onFailure(call: Call, e: IOException) {
                                                println("Failed request api : " + e.message)
                                                // A request failure only sets state 3. Nothing is
                                                // reported and the reader does not open.
                                                loadstate = 3
                                            }

                                            override fun onResponse(call: Call, response: Response) {
                                                var ruleInfo = JSONObject()
                                                val responseData = response.body?.string()
                                                // If the body is not valid JSON, ruleInfo stays an
                                                // empty object. code is then null, and the else
                                                // branch below sets loadstate 2.
                                                try {
                                                    ruleInfo = JSON.parseObject(responseData)
                                                } catch (e: JSONException) {
                                                    loadstate = 2
                                                }
                                                val code = ruleInfo.getInteger("code")
                                                Log.i("TAG", "onResponse: ffffffffffffffffffffffffffffffffff::" + code)
                                                Log.i("TAG", "onResponse: ffffffffffffffffffffffffffffffffff::" + matchedUrls[position])
                                                when (code) {
                                                    // Code 200: data is a JSON string holding rule,
                                                    // replaceRule2, title, bookId and the ready chapter
                                                    // array in record.
                                                    200 -> {
                                                        val dataToJson =JSON.parseObject(ruleInfo.getString("data"))
                                                        val replaceRule = dataToJson.getString("replaceRule2")
                                                        val name = dataToJson.getString("title")
                                                        val rule = dataToJson.getString("rule")
                                                        val newRuleStr = rule.lowercase(Locale.getDefault())
                                                        val baseBookId = dataToJson.getString("bookId")
                                                        bookName=name.replace("\n","").replace("\t","").replace("\r","").replace(" ","")
                                                        // The chapter array is saved in the record store
                                                        // under record. saveChapterRecord then fetches the
                                                        // chapter at the saved position, and that call sets
                                                        // loadstate to 1 only if the content parsed.
                                                        val jsonArray = JSON.parseArray(dataToJson.getString("record"))
                                                        val recordJson = JSONObject()
                                                        recordJson.put("record", jsonArray)
                                                        recordStore.saveRecord(recordJson.toString())
                                                        saveChapterRecord(jsonArray,  matchedUrls[position], newRuleStr, replaceRule.toString())
                                                        // The reader opens only if the activity is still
                                                        // live and the chapter parsed; mode 0 means the
                                                        // activity was destroyed in the meantime. loadstate
                                                        // 2 reports the site link and loadstate 4 reports
                                                        // the chapter link.
                                                        if (mode == 1 && loadstate == 1) {
                                                            val intent = Intent(baseContext, NovelReadActivity::class.java)
                                                            intent.putExtra("rule", newRuleStr)
                                                            intent.putExtra("bookId", baseBookId)
                                                            intent.putExtra("replaceRule2", replaceRule)
                                                            intent.putExtra("bookname",bookName)
                                                            intent.putExtra("allURL", matchedUrls[position])
                                                            intent.putExtra("Client", clientList[position])
                                                            startActivity(intent)

                                                        }else if (mode == 0) {
                                                            //已退出,不再跳转
                                                            Log.i(getLogTag(), "onResponse: 退出了")
                                                        } else if (loadstate == 2){
                                                            reportRuleError(matchedUrls[position], ruleInfo)
                                                        } else if (loadstate == 4){
                                                            reportRuleError(currentUrl, ruleInfo)
                                                        }
                                                    }

                                                    // Code 300: data gives the content rule, the filter
                                                    // and bookId. data2 gives regex selectors for the
                                                    // title and the chapter links, a begin_word that
                                                    // cuts out the list region, a replace_word ad
                                                    // pattern, the chapter page chapterurl, and the base
                                                    // url prepended to each link.
                                                    300 -> {
                                                        val recordJson = JSONObject()
                                                        val record = JSONArray()
                                                        val data = ruleInfo.getJSONObject("data")
                                                        val data2 = ruleInfo.getJSONObject("data2")
                                                        val filter = data.getString("replaceRule2")
                                                        val rule = data.getString("rule")
                                                        val newRuleStr = rule.lowercase(Locale.getDefault())
                                                        val baseBookId = data.getString("bookId")
                                                        val titleRules =data2.getJSONObject("title").getString("selector")
                                                        val titleRules2 = titleRules.lowercase(Locale.getDefault())
                                                        val linkRules =data2.getJSONObject("links")
                                                        val linkSelector = linkRules.getString("selector")
                                                        val newLinkSelector = linkSelector.lowercase(Locale.getDefault())
                                                        val beginWord = linkRules.getString("begin_word")
                                                        val beginWord2 = beginWord.lowercase(Locale.getDefault())
                                                        val replaceWord =linkRules.getString("replace_word")
                                                        val replaceWord2 = replaceWord.lowercase(Locale.getDefault())
                                                        // The parallel lists are emptied so this response's
                                                        // chapters start at index 0.
                                                        links.clear()
                                                        linkTitle.clear()
                                                        linkKey.clear()
                                                        val url = data2.getString("chapterurl")
                                                        val baseUrl = data2.getString("url")
                                                        // Without a chapter page there is nothing to scrape,
                                                        // giving state 2, error 2.
                                                        if (url == null || url.isEmpty()) {
                                                            loadstate = 2
                                                            errstate = 2
                                                            reportRuleError(matchedUrls[position], ruleInfo)
                                                        } else {
                                                            // Fetches the chapter page, stores it in pageHtml
                                                            // and returns the begin_word region. getBookTitle
                                                            // then reads pageHtml, so this call must come first.
                                                            val chapterContent = resolveChapterContent(url, beginWord2, titleRules2, ruleInfo)
                                                            //解析标题
                                                            val bookTitle =getBookTitle(url, titleRules2)
                                                            // none means every fetch failed (state 3, error 4).
                                                            // null or empty means the page came back but
                                                            // begin_word found nothing (state 2, error 1).
                                                            if (chapterContent == "null" || chapterContent.isEmpty()) {
                                                                loadstate = 2
                                                                errstate = 1
                                                                reportRuleError(url, ruleInfo)
                                                            } else if (chapterContent == "none") {
                                                                loadstate = 3
                                                                errstate = 4
                                                                reportRuleError(url, ruleInfo)
                                                            } else {
                                                                Log.i(getLogTag(), "onResponse: 第一个可以")
                                                                // The first match of replace_word is cut from the
                                                                // region before links are searched.
                                                                val adRegex = Regex(replaceWord2)
                                                                // bookId combines the server's id with the md5 of
                                                                // the chapter page URL.
                                                                val bookId =baseBookId + EncryptUtils.md5(url)
                                                                val adContent = adRegex.find(chapterContent)?.value ?:"null"
                                                                //获取章节列表
                                                                val matchResult =Regex(newLinkSelector).findAll(chapterContent.replace(adContent, ""))
                                                                // Each selector match is matched again with Pattern
                                                                // to read its groups: group 1 is the relative link
                                                                // and key, group 2 the title. Example: group 1
                                                                // /12.html with base url B gives link B/12.html and
                                                                // key /12.html.
                                                                for (item in matchResult) {
                                                                    val value =item.value
                                                                    val matcher =Pattern.compile(newLinkSelector).matcher(value)
                                                                    while (matcher.find()) {
                                                                        val chapterUrl = baseUrl + matcher.group(1)
                                                                        val chapterKey = matcher.group(1)
                                                                        val chapterTitle = matcher.group(2)
                                                                        links.add(chapterUrl)
                                                                        linkTitle.add(chapterTitle!!.trim())
                                                                        linkKey.add(chapterKey!!)
                                                                    }
                                                                }
                                                                //解析完成
                                                                if (links.isEmpty()) {
                                                                    // No link matched the selector, which counts as a
                                                                    // rule mismatch: state 2, error 1.
                                                                    loadstate = 2
                                                                    errstate = 1
                                                                    reportRuleError(url, ruleInfo)
                                                                } else {
                                                                    // Chapters are stored as objects with link, title
                                                                    // and key, where key is the list index.
                                                                    for (w in 0..links.size - 1) {
                                                                        val jsonObject = JSONObject()
                                                                        jsonObject.put("link", links[w])
                                                                        jsonObject.put("title",linkTitle[w])
                                                                        jsonObject.put("key", w)
                                                                        record.add(w, jsonObject)
                                                                    }
                                                                    recordJson.put("record", record)
                                                                    recordStore.saveRecord(recordJson.toString())
                                                                    // filter is passed as the replace rule used to clean
                                                                    // the chapter content.
                                                                    saveChapterRecord(record, matchedUrls[position], newRuleStr, filter.toString())
                                                                    if (mode == 1 && loadstate == 1) {
                                                                        val intent = Intent( baseContext,  NovelReadActivity::class.java)
                                                                        intent.putExtra("rule", newRuleStr)
                                                                        intent.putExtra("bookId", bookId)
                                                                        intent.putExtra("bookname",  bookTitle)
                                                                        intent.putExtra("replaceRule2", filter)
                                                                        intent.putExtra("allURL",  matchedUrls[position])
                                                                        intent.putExtra("Client",  clientList[position])
                                                                        startActivity(intent)
                                                                        // The scraped list is uploaded only after the reader
                                                                        // opens, and it carries relative keys rather than
                                                                        // full links.
                                                                        uploadChapterList(bookId, linkKey,  linkTitle, url, bookTitle)
                                                                    } else if (mode ==0) {
                                                                        //已退出
                                                                        Log.i(getLogTag(), "onResponse: 退出了")
                                                                    } else if (loadstate == 2){
                                                                        reportRuleError(url, ruleInfo)
                                                                    } else if (loadstate ==4){
                                                                        reportRuleError(currentUrl, ruleInfo)
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    else -> loadstate = 2
                                                }
                                            }
                                        })
                                    }
                                    // startRequests shows the loading popup on the UI thread
                                    // before the request thread starts.
                                    val thread = Thread(requestRules)
                                    startRequests()
                                    thread.start()
                                }
                            })
                        }
                    }
                )
            }
        })
    }

    /**
     * 从缓存的页面内容中提取标题
     */
    private fun getBookTitle(chapterurl: String, titleSelector: String): String {
        // Applies the lowercased title selector to the pageHtml from the last
        // resolveChapterContent call and keeps group 1 of the last match. If nothing matches, it
        // tries again on the page with tabs, line breaks and &nbsp; removed, so selectors written
        // for single-line markup still match. It returns empty when neither pass matches. A match
        // whose group 1 did not take part throws.
        val html = pageHtml
        val titleRules2 = titleSelector.lowercase(Locale.getDefault())
        val titlePattern = Pattern.compile(titleRules2)
        val titleMatcher = titlePattern.matcher(html)
        var baseBook = ""
        while (titleMatcher.find()) {
            baseBook = titleMatcher.group(1)!!
        }
        if (baseBook == "null" || baseBook.isEmpty()) {
            val replace = html.replace("\t", "").replace("\n", "").replace("\r", "")
                .replace("&nbsp;", "")
            val titleRules2 = titleSelector.lowercase(Locale.getDefault())
            val titlePattern = Pattern.compile(titleRules2)
            val titleMatcher = titlePattern.matcher(replace)
            while (titleMatcher.find()) {
                baseBook = titleMatcher.group(1)!!
            }
        }
        return baseBook
    }

    /**
     * Page fetched by resolveChapterContent, kept for getBookTitle and cleared on each click.
     */
    private var pageHtml = ""
    //解析章节的内容

    private fun resolveChapterContent(
        chapterurl: String,
        beginWord: String,
        titleSelector: String,
        jsonData: JSONObject
    ): String {
        // Tries a direct fetch, then the mirror endpoint twice with the URL base64-encoded, and
        // cuts the first page it gets with parseChapterList. It returns none when all three
        // attempts give nothing. That lets callers tell a fetch failure apart from a begin_word
        // miss, which comes back as null.
        val headEnc = emptyMap<String, String>()
        val html =
            getHtmlOrNull(chapterurl, headEnc, 2)
        if (html != null && html.isNotEmpty() && html != "null") {
            pageHtml = html
            return parseChapterList(beginWord, "", html)
        } else {
            val htmlEnc = EncryptUtils.base64Encode(chapterurl)
            // A mirror IOException counts as empty text, so the retry and the none result still
            // happen.
            val mirrorHtml: String = try { getHtml(htmlEnc) } catch (e: IOException) { "" }
            if (mirrorHtml.isNotEmpty() && !mirrorHtml.isBlank()) {
                pageHtml = mirrorHtml
                return parseChapterList(beginWord, "", mirrorHtml)
            } else {
                //再请求一次
                val retryHtml: String = try { getHtml(htmlEnc) } catch (e: IOException) { "" }
                if (retryHtml.isNotBlank()) {
                    pageHtml = retryHtml
                    return parseChapterList(beginWord, "", retryHtml)
                } else {
                    //请求不正常
                    return "none"
                }
            }
        }
    }

    /**
     * Turns any exception from fetchHtml into null, so callers can fall back to the mirror.
     */
    private fun getHtmlOrNull(url: String, head: Map<String, String>, i: Int): String? {
        return try {
            fetchHtml(url, head)
        } catch (f: java.lang.Exception) {
            Log.i(getLogTag(), "getHtml: 出错了")
            null
        }
    }

    /**
     * Synchronous direct fetch with the desktop User-Agent plus any extra headers. Decoding
     * follows getHtml, except that pages from the two hosts named below keep the platform-default
     * decoding when no UTF-8 declaration is found.
     */
    private fun fetchHtml(url: String, head: Map<String, String>): String {
        val client = OkHttpClient()
        val request = Request.Builder().removeHeader("User-Agent")
            .addHeader(
                "User-Agent",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.117 Safari/537.36"
            ).apply {
                // Extra headers are added after the User-Agent; callers in this class always pass
                // an empty map.
                for (item in head.entries) {
                    addHeader(item.key, item.value)
                }
            }.url(url).build()
        val body = client.newCall(request).execute().body
        val bytes = body?.bytes() as ByteArray
        var html = String(bytes)
        if (html.lowercase(Locale.getDefault()).indexOf("charset=utf-8") > 0) {
            html = String(bytes, Charset.forName("UTF-8"))
        } else if (html.lowercase(Locale.getDefault()).indexOf("charset=\"utf-8\"") > 0) {
            html = String(bytes, Charset.forName("UTF-8"))
        } else if (url.indexOf("m.qitxt.com") == -1 && url.indexOf("www.qitxt.com") == -1) {
            html = String(bytes, Charset.forName("GBK"))
        }
        return html
    }

    /**
     * 读取章节阅读位置，解析对应章节
     */
    private var chapterPos = 0
    /**
     * Reads this site's reading position from the bookrecord1 preferences, keyed by the md5 of the
     * site link and stored as JSON with chapterPos, and uses 0 when absent. It then fetches and
     * caches that chapter. Any exception, including bad stored JSON or a position beyond the
     * record, becomes state 4, error 5.
     */
    private fun saveChapterRecord(record: JSONArray, url: String, rule: String, replaceRule: String) {
        val sp = getSharedPreferences("bookrecord1", Context.MODE_PRIVATE)
        try {
            val tempRecord = sp.getString(EncryptUtils.md5(url), "")
            if (tempRecord.isNullOrBlank()) {
                chapterPos = 0
            } else {
                chapterPos = JSON.parseObject(tempRecord).getInteger("chapterPos")
            }
            parseChapter(record, rule, replaceRule)
        } catch (e: java.lang.Exception) {
            loadstate = 4
            errstate = 5
        }
    }

    /**
     * 获取当前章节的内容并缓存
     * @param record 章节列表
     * @param filter 内容规则
     * @param replaceRule 替换规则
     */

    private fun parseChapter(record: JSONArray, filter: String, replaceRule: String) {
        // Loads the chapter at chapterPos from the record, fetches its page directly or via the
        // mirror, extracts the text with parseContent and saves it to disk. currentUrl is set
        // first so a failure can be reported against this chapter link. Blank content or any
        // exception gives state 4, error 6. On success, parseContent itself sets state 1.
        val chapter = JSON.parseObject(record[chapterPos].toString())
        val link = chapter.getString("link")
        val chapterTitle = chapter.getString("title")
        currentUrl = link
        try {
            val headEnc = emptyMap<String, String>()
            val html =
                getHtmlOrNull(link, headEnc, 1)
            //小说内容
            val content = if (html != null && html.isNotEmpty() && html != "null") {
                parseContent(filter, replaceRule, html)
            } else {
                val htmlEnc = EncryptUtils.base64Encode(link)
                // Unlike resolveChapterContent, this makes a single mirror attempt, and its
                // IOException lands in the catch below.
                val mirrorHtml: String = getHtml(htmlEnc)
                if (mirrorHtml.isNotEmpty() && mirrorHtml != "null") {
                    parseContent(filter, replaceRule, mirrorHtml)
                } else {
                    //请求不正常
                    ""
                }
            }
            // Chapter files are grouped under the md5 of the chapter link.
            if (content.isNotBlank()) {
                // 存储章节内容
                val bookId = EncryptUtils.md5(link)
                //章节id
                saveChapter(bookId, chapterTitle.toString(), content)
            } else {
                //请求不正常
                loadstate = 4
                errstate = 6
            }
        } catch (f: java.lang.Exception) {
            loadstate = 4
            errstate = 6
        }
    }

    /**
     * 把章节内容写入本地文件，已存在则跳过
     */
    @Throws(IOException::class)
    private fun saveChapter(bookId: String, title: String, content: String) {
        // Builds the file path from the book id and the title. Comparing canonical paths rejects
        // any title that resolves outside the book's folder, for example one containing ../, by
        // throwing IOException, which parseChapter turns into state 4. When a file already exists
        // at that path, nothing is written.
        val path = AppConfig.ROOT_PATH + bookId + File.separator + title + ".zlj"
        val bookDir = File(AppConfig.ROOT_PATH + bookId).canonicalFile
        val target = File(path).canonicalFile
        if (!target.path.startsWith(bookDir.path + File.separator)) {
            throw IOException("Invalid chapter title: $title")
        }
        if (File(path).exists()) {
            return
        }
        // The regex matches the literal characters backslash-n backslash-n and turns each pair
        // into one real line break.
        val text = Regex("\\\\n\\\\n").replace(content, "\n")
        val file = AppFiles.getDataFile(bookId, title)
        var writer: Writer? = null
        try {
            // Write errors are printed, not thrown, and the writer is closed in finally whether or
            // not writing succeeded.
            writer = BufferedWriter(FileWriter(file))
            writer.write(text)
            writer.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            writer?.close()
        }
    }

    /**
     * 规则失效时向服务器上传错误
     * @param url 请求url
     * @param ruleInfo 规则json对象
     */
    private fun reportRuleError(url: String, ruleInfo: JSONObject) {
        // Posts a JSON report shaped as updata holding url, status, remark and data to the rules
        // server on a new thread. loadstate and errstate are read when the thread runs, not when
        // this is called, so they reflect their latest values.
        val thread: Runnable = object : Runnable {
            override fun run() {
                val status = JSONObject() //上传json
                val json = JSONObject() //更新json
                status.put("url", url)

                // 根据请求状态（loadstate）的值写入对应的状态
                when (loadstate) {
                    // Example: loadstate 4 with errstate 6 sends status 2 and the remark listed
                    // for 6. A loadstate outside 2 to 4 leaves status out, and an errstate outside
                    // 1 to 6 leaves remark out.
                    2 -> status.put("status", "1")
                    3 -> status.put("status", "3")
                    4 -> status.put("status", "2")
                }

                // 根据错误代码（errstate）的值写入对应的提示信息
                when (errstate) {
                    1 -> status.put("remark", "章节解析错误，可能规则不匹配无法解析")
                    2 -> status.put("remark", "请求章节错误，chapterUrl为空")
                    3 -> status.put("remark", "小说章节页面网站无法访问已取消错误")
                    4 -> status.put("remark", "小说章节页面网站无法访问Request failed: internal server error (500)错误")
                    5 -> status.put("remark", "内容解析错误，规则不匹配")
                    6 -> status.put("remark", "内容解析时网站无法访问已取消错误")
                }
                // 将规则信息使用键 "data" 放入 status 中
                status.put("data", ruleInfo)
                // 将 status 使用键 "updata" 放入 json 中
                json.put("updata", status)
                val updateUrl =
                    "https://rules.novel-service.example:10998/ruleerr?version=$version&uuid=$uuid&installTime=$installtime"
                val connection =
                    URL(updateUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.doInput = true
                connection.useCaches = false

                // The body is sent as JSON with a 5-second connect timeout. On HTTP 200 the
                // response stream is opened and closed without being read.
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("accept", "application/json")
                connection.connectTimeout = 5000
                val out = connection.outputStream
                //要输出的数据
                val wr = BufferedWriter(OutputStreamWriter(out))
                wr.write(json.toString())
                wr.flush()
                out.close()
                wr.close()
                //返回值
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val reader = InputStreamReader(connection.inputStream)
                    reader.close()
                }
                connection.disconnect()
            }
        }
        // 创建一个新的线程 runThread 运行 thread，网络出错时只打印，不让异常结束进程
        val runThread = Thread { try { thread.run() } catch (e: IOException) { e.printStackTrace() } }
        // 启动线程
        runThread.start()
    }

    /**
     * Setting mode to 0 stops pending responses from opening the reader after the screen has gone.
     */
    override fun onDestroy() {
        mode = 0 //已退出,不再跳转
        super.onDestroy()
    }

    /**
     * Open so subclasses can change how loading is shown; here WebLoadingPopupTask runs on the UI
     * thread.
     */
    protected open fun startRequests() {
        runOnUiThread(WebLoadingPopupTask(this))
    }

    /**
     * 上传可用的urls
     * @param urls 可用的urls
     */
    private fun uploadUrls(urls: ArrayList<String>) {
        // Sends the unmatched result links as an updata array to the rules server on a new thread.
        // The request shape and timeout match reportRuleError.
        try {
            val json = org.json.JSONObject()
            json.put("updata", org.json.JSONArray(urls))
            val thread = Runnable {
                val updateUrl =
                    "https://rules.novel-service.example:10998/upurls?version=$version&uuid=$uuid&installTime=$installtime"
                val url = URL(updateUrl)
                val connection: HttpURLConnection =
                    url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.doInput = true
                connection.useCaches = false
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("accept", "application/json")
                connection.connectTimeout = 5000
                val out: OutputStream = connection.outputStream //要输出的数据
                val wr = BufferedWriter(OutputStreamWriter(out))
                wr.write(json.toString())
                wr.flush()
                out.close()
                wr.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val reader: InputStreamReader = InputStreamReader(connection.inputStream)
                    reader.close()
                }
                connection.disconnect()
            }
            // An IOException on the upload thread is printed rather than left to end the process.
            val runThread = Thread { try { thread.run() } catch (e: IOException) { e.printStackTrace() } }
            runThread.start()
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * 上传小说章节列表
     * @param bookId 书籍id
     * @param linkKey 章节key
     * @param linkTitle 章节标题
     * @param url 章节url
     * @param bookTitle 书名
     */

    @Throws(org.json.JSONException::class)
    protected open fun uploadChapterList(
        bookId: String,
        linkKey: ArrayList<String>,
        linkTitle: ArrayList<String>,
        url: String,
        bookTitle: String
    ) {
        // Posts bookId, the chapter array, the chapter page URL and the title to the rules server.
        // Each entry carries the relative key as link, the title, and the index as key. The array
        // is built before the thread starts, from the list values as they are at call time.
        val array = org.json.JSONArray()
        for (w in 0..linkKey.size - 1) {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("link", linkKey[w])
            jsonObject.put("title", linkTitle[w])
            jsonObject.put("key", w)
            array.put(w, jsonObject)
        }
        val thread = Runnable {
            val jsonObject = org.json.JSONObject()
            jsonObject.put("bookId", bookId)
            jsonObject.put("links", array)
            jsonObject.put("url", url)
            jsonObject.put("title", bookTitle)
            val updateUrl =
                "https://rules.novel-service.example:10998/uplink?version=$version&uuid=$uuid&installTime=$installtime"
            val url = URL(updateUrl)
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.doInput = true
            connection.useCaches = false
            connection.setRequestProperty("Content-Type", "application/json")
            // Uses a 10-second connect timeout, longer than the other uploads.
            connection.connectTimeout = 10000
            connection.connect()
            val out: OutputStream = connection.outputStream //要输出的数据
            val wr = BufferedWriter(OutputStreamWriter(out))
            wr.write(jsonObject.toString())
            wr.flush()
            out.close()
            wr.close()
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val reader = InputStreamReader(connection.inputStream) //返回值
                reader.close()
            }
            connection.disconnect()
        }
        val runThread = Thread { try { thread.run() } catch (e: IOException) { e.printStackTrace() } }
        runThread.start()
    }

    /**
     * Extracts chapter text with the lowercased content regex. If the raw page has no match, it
     * retries on a copy without tabs, line breaks, &nbsp; and emsp;. Each entry of the
     * replaceRule2 JSON array is then tried as a regex, and the text of its first match is removed
     * everywhere. An invalid regex or no match falls back to deleting the entry as literal text.
     * loadstate becomes 1 when content was found, otherwise 4 with errstate 5.
     */
    private fun parseContent(rule: String, replaceRule2: String, html: String): String {
        var content = ""
        try {
            val rgx =
                Regex(rule.lowercase(Locale.getDefault()))
            // null is the not-found marker here and in the callers.
            var output = rgx.find(html)?.value ?: "null"
            content = output
            if (output == "null") {
                val newpage = html.replace("\t", "").replace("\n", "")
                    .replace("\r", "").replace("&nbsp;", "").replace("emsp;", "")
                output = rgx.find(newpage)?.value ?: "null"
            }
            content = output
            // Empty, null and [] all mean there are no filters.
            if (replaceRule2.isNotEmpty() && replaceRule2 != "null" && replaceRule2 != "[]") {
                val jsonArray = JSON.parseArray(replaceRule2)
                for (i in 0..(jsonArray.size - 1)) {
                    try {
                        val rgx =
                            Regex(jsonArray[i].toString())
                        val ad = rgx.find(content)
                        content = content.replace(ad!!.value.toString(), "")
                    } catch (e: Exception) {
                        content = content.replace(jsonArray[i].toString(), "")
                    }
                }
            }
            if (content != "null") {
                loadstate = 1
            } else {
                loadstate = 4
                errstate = 5
            }
            // Paired breaks are replaced before single ones, so a double break becomes one
            // paragraph gap. Example: a<br/><br/>b becomes a, two newlines, four tabs, b, rather
            // than two such gaps. The remaining replacements strip markup and script leftovers.
            content = content.replace("<br /><br />", "\n\n\t\t\t\t")
                .replace("<br/><br/>", "\n\n\t\t\t\t")
                .replace("<br><br>", "\n\n\t\t\t\t")
                .replace("</p>", "\n\n\t\t\t\t")
                .replace("<br/>", "\n\n\t\t\t\t")
                .replace("<br />", "\n\n\t\t\t\t")
                .replace("<br>", "\n\n\t\t\t\t").replace("read2();", "").replace("app2", "")
                .replace("div", "").replace("class=\"bottem2\"", "").replace("read3", "")
                .replace("_0xg01();", "").replace("();", "").replace("class=\"", "")
                .replace("id=cener_ip&gt;..&lt;/b&gt;&lt;/&gt;", "")
                .replace("align=\"center\"", "").replace("&lt;r /&gt;", "")
            return content
        } catch (e: Exception) {
            // On any other failure the method returns whatever content held at that point, which
            // is empty if the content regex itself was invalid.
            e.printStackTrace()
        }
        return content
    }

    /**
     * Returns the first match of beginWord in the page, or in a copy without tabs and line breaks
     * if the raw page has none, and null when both miss. Example: an empty beginWord matches the
     * empty string, so match is empty, the stripped copy is built and it is returned whole.
     */
    private fun parseChapterList(beginWord: String, content: String, html: String): String {
        val rgx =
            Regex(beginWord)
        var match = rgx.find(html)?.value ?: "null"
        val newpage: String
        if (match != "null" && match.isNotEmpty()) {
            newpage = ""
        } else {
            newpage = html.replace("\t", "").replace("\n", "")
                .replace("\r", "")
            match = rgx.find(newpage)?.value ?: "null"
        }
        if (beginWord.isEmpty()) {
            return newpage
        }
        return match
    }

}

/*
 * Drives the search WebView of WebActivity. After each page finishes, it injects a script that
 * gathers result titles and links. When a link is followed, it pulls the keyword from the URL,
 * clears the activity's per-search lists and starts a new search through
 * WebActivity.setupWebViewFor. All state it changes lives on the activity; preferences and count
 * are only passed through.
 */
package com.ralravio.reader.ui.web

import android.content.SharedPreferences
import android.os.Handler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.di.ResourceIds

class SearchWebViewClient(
    private val activity: WebActivity,
    private val preferences: SharedPreferences,
    private val count: Int,
) : WebViewClient() {

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Defines showAlert in the page. For each '.c-result' whose data-log object has a
        // non-empty mu, it appends the '.c-title-text' text and mu, each followed by '&&&&', then
        // alerts the titles followed by the links. Two hits give 't1&&&&t2&&&&u1&&&&u2&&&&'. A
        // result with no title element adds neither part.
        activity.findViewById<WebView>(ResourceIds.webview).loadUrl(
            "javascript:" +
                    "function showAlert(){var r = document.querySelectorAll('.c-result');var allTitle = '';" +
                    " var allUrl = '';for(var i=0; i<r.length; i++) { var logjson=r[i].getAttribute('data-log');" +
                    " var obj = eval('('+logjson+')');if(obj.mu != ''){ var c_title=r[i].querySelector('.c-title-text');" +
                    " var title_txt=''; if(c_title == undefined) { title_txt = 'test'; } else { title_txt=c_title.innerText; " +
                    "allTitle = allTitle + title_txt+'&&&&'; allUrl = allUrl+obj.mu + '&&&&'; } }}; " +
                    "alert(allTitle+''+allUrl)}"
        )
        // Calls the function defined just above, so the definition has to be loaded first.
        activity.findViewById<WebView>(ResourceIds.webview).loadUrl("javascript:showAlert()")
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        val urlname = request?.url.toString()
        var keyword = ""
        // Takes the text between 'word=' and '&sa', so '...word=abc&sa=1' gives 'abc'. If nothing
        // matches, keyword stays empty.
        val keywordPattern = Regex("word=(.+)&sa")
        val matches = keywordPattern.findAll(urlname, 0)
        matches.forEach {
            keyword = it.value.replace("word=", "").replace("&sa", "")

        }
        activity.findViewById<TextView>(ResourceIds.homeSearchtext3).text = activity.SEARCH_URL + keyword

        // Reset before the poller below, which starts the search only once searchPage reads 0.
        activity.searchPage = 0

        // Clears every per-search list, so entries from the previous search don't carry into the
        // new one.
        activity.matchedUrls.clear()
        activity.titleList.clear()
        activity.saveUrlTemp.clear()
        activity.pendingUrls.clear()
        activity.urlList.clear()
        activity.nonUrlList.clear()
        activity.saveTitleTemp.clear()
        activity.clientList.clear()
        activity.rules.clear()
        activity.canUseUrls.clear()
        // urlList was just cleared, so siteCount is 0.
        activity.siteCount = activity.urlList.size
        // Handler() binds to the current thread's looper, which is the UI thread in this WebView
        // callback, so checkPage runs there.
        val handler: Handler = Handler()
        // Polls every second until the search page is back at 0, then starts the search
        val checkPage: Runnable = object : Runnable {
            override fun run() {
                if(activity.searchPage == 0) {

                    // pn is searchPage followed by a literal '0', so page 0 gives pn=00.
                    val searchUrl = activity.SEARCH_URL + keyword + "小说&pn=" + activity.searchPage + "0"
                    // Because searchPage was set to 0 above, the first tick takes this branch
                    // unless the value changed in between.
                    WebActivity.setupWebViewFor(activity, keyword, searchUrl, preferences, count)
                    handler.removeCallbacks(this)

                }else{
                    handler.postDelayed(this, 1000)
                }

            }
        }
        handler.post(checkPage)
        WebActivity.updateAnalysisStatusFor(activity, 1)
        // Both branches load the URL and show it in the text field. They differ only in the
        // result: false lets the WebView carry out the navigation, and true tells it the app
        // handled it.
        if (urlname.startsWith("http:") || urlname.startsWith("https:")) {
            view?.loadUrl(urlname)
            activity.findViewById<TextView>(ResourceIds.homeSearchtext3).text = urlname
            return false
        } else {
            view?.loadUrl(urlname)
            activity.findViewById<TextView>(ResourceIds.homeSearchtext3).text = urlname
            return true
        }


    }
}

/*
 * Opens the address passed in the 'urlname' intent extra in a WebView and shows that address in
 * the title text. The back button steps back through the WebView's history and finishes the
 * activity only when no history is left. The close text finishes the activity at once.
 */
package com.ralravio.reader.ui.web

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import base.BaseActivity
import com.ralravio.reader.R
import app.di.ResourceIds

class WebActivityNovel : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.web_view

    override fun initData() {
        // The !! below throws if this extra is absent, before anything loads.
        val urlname = intent.getStringExtra("urlname")
        findViewById<TextView>(ResourceIds.homeSearchtext3).text = urlname
        // Links the user follows load inside this WebView, but the title text keeps showing the
        // first address.
        findViewById<WebView>(ResourceIds.webview).webViewClient = WebViewClient()
        val settings =
            findViewById<WebView>(ResourceIds.webview).getSettings()
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)
        findViewById<WebView>(ResourceIds.webview).loadUrl(urlname!!)
        findViewById<ImageButton>(ResourceIds.webBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (this@WebActivityNovel.findViewById<WebView>(ResourceIds.webview).canGoBack()) {
                    this@WebActivityNovel.findViewById<WebView>(ResourceIds.webview).goBack()
                } else {
                    this@WebActivityNovel.finish()
                }
            }
        })
        findViewById<TextView>(ResourceIds.webClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@WebActivityNovel.finish()
            }
        })
        super.initData()
    }
}

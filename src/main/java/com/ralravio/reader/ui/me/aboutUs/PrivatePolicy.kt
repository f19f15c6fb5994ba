/*
 * Shows a policy page in a full-screen WebView, with a back icon that finishes the activity.
 * setupViews sets a white status bar and enables JavaScript and DOM storage. It then starts the
 * page load and afterwards installs a plain WebViewClient.
 */
package com.ralravio.reader.ui.me.aboutUs

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import base.BaseActivity
import com.ralravio.reader.R
import app.di.ResourceIds

class PrivatePolicy : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.privitepolicy

    override fun setupViews() {
        super.setupViews()
        window.statusBarColor = Color.WHITE
        val settings =
            findViewById<WebView>(ResourceIds.privateWebview).getSettings()
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        findViewById<WebView>(ResourceIds.privateWebview).loadUrl("https://www.novelsite.example/index2.html#appzj")
        // Setting a WebViewClient keeps followed links loading inside this WebView.
        findViewById<WebView>(ResourceIds.privateWebview).setWebViewClient(WebViewClient())
        findViewById<ImageView>(ResourceIds.privateBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@PrivatePolicy.finish()
            }
        })
    }
}

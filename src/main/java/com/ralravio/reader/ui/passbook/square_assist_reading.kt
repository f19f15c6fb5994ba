/*
 * Runs the WebActivity flow for a single address the user types. The start button puts that
 * address into the three lists that the list view and its click handling read, then simulates a
 * click on row 0, so the inherited handler goes on as for a picked site. startRequests shows the
 * waiting popup on the UI thread, and uploadChapterList sends the chapter list from a background
 * thread.
 */
package com.ralravio.reader.ui.passbook

import adapter.ChapterAdapter
import android.graphics.Color
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Toast
import app.catalogue.AppStore
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralravio.reader.R
import com.ralravio.reader.ui.web.WebActivity
import com.ralravio.reader.utils.BaseUtil

/**
 * 辅助阅读：输入书籍网址，按 WebActivity 点击站点时的同一流程请求规则、解析章节并打开阅读页；
 * 等待弹窗为 LoadingPopupTask，章节列表经 UploadTask 上传。
 */
class square_assist_reading : WebActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.assist_reading
    }

    override fun initViews() {
        window.statusBarColor = Color.WHITE
        version = BaseUtil.versionName
        uuid = BaseUtil.getAndroidId(this)
        installtime = AppStore.create().installTime()
        val listView = findViewById<ListView>(R.id.assist_list)
        setupListClicks(listView)
        findViewById<ImageView>(R.id.assistBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.assist_start).setOnClickListener {
            val bookUrl = findViewById<EditText>(R.id.assist_url).text.toString().trim()
            if (bookUrl.isEmpty()) {
                Toast.makeText(this, "输入的内容不得为空", Toast.LENGTH_SHORT).show()
            } else {
                // All three lists are cleared first, so row 0 is always the address just entered
                // and any earlier one is gone.
                matchedUrls.clear()
                titleList.clear()
                clientList.clear()
                matchedUrls.add(bookUrl)
                titleList.add(bookUrl)
                // Takes the host part of the address; for text with no host, Uri.getHost returns
                // null and toString turns that into the text "null".
                clientList.add(Uri.parse(bookUrl).host.toString())
                listView.adapter = ChapterAdapter(this, matchedUrls, titleList)
                // Simulates a tap on row 0 with no view and id 0, so the flow for the entered
                // address starts at once.
                listView.performItemClick(null, 0, 0)
            }
        }
    }

    override fun startRequests() {
        // runOnUiThread runs the popup task at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(LoadingPopupTask(this))
    }

    override fun uploadChapterList(
        bookId: String,
        linkKey: ArrayList<String>,
        linkTitle: ArrayList<String>,
        url: String,
        bookTitle: String
    ) {
        // Builds one {link, title, key} object per index of links, pairing links[w] with
        // linkTitle[w], with key set to the index, matching BookChapter's key.
        val record = JSONArray()
        for (w in 0..links.size - 1) {
            val jsonObject = JSONObject()
            jsonObject.put("link", links[w])
            jsonObject.put("title", linkTitle[w])
            jsonObject.put("key", w)
            record.add(jsonObject)
        }
        // UploadTask runs on a new thread, so the upload does not run on the calling thread.
        Thread(UploadTask(bookId, record, url, bookTitle)).start()
    }
}

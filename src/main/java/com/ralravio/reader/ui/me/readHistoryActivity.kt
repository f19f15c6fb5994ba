/*
 * Builds the reading-history screen from two JSON objects held by AppStore. From the bookshelf
 * only the book ids are kept. The read history is split into parallel lists that share one index
 * per entry. These lists and the views for the empty state and edit mode are handed to
 * ReadHistoryAdapter. When an item is opened, the adapter calls back with a position. The callback
 * saves that entry's record to the store as the current record and starts NovelReadActivity with
 * the entry's other fields as extras.
 */
package com.ralravio.reader.ui.me

import app.readhistory.ReadHistoryAdapter
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralravio.reader.R
import com.ralravio.reader.ui.novelRead.NovelReadActivity
import json.JsonUtil
import app.di.ResourceIds
import app.catalogue.AppStore

class readHistoryActivity : BaseActivity() {
    private val store: AppStore = AppStore.StoreFactory.create()
    private  lateinit var bookAdapter: ReadHistoryAdapter
    /**
     * Parallel lists filled from the history in one pass. Position i in each list belongs to the
     * same history entry, and the open callback reads them all at one position.
     */
    private val bookNameList = ArrayList<String>()
    private val chapterList = ArrayList<String>()
    private val readTimeList = ArrayList<String>()
    private val bookUrlList = ArrayList<String>()
    private val recordList= ArrayList<JSONArray>()
    private val allUrlList= ArrayList<String>()
    private val ruleList= ArrayList<String>()
    private val replaceRuleList = ArrayList<String>()
    /**
     * Filled from the shelf JSON rather than the history, so its size and order need not match the
     * history lists.
     */
    private val shelfBookIdList = ArrayList<String>()
    private val historyBookIdList = ArrayList<String>()
    private val clientList = ArrayList<String>()
    private var keyword: String = ""

    override fun getLayoutId(): Int = R.layout.mereadhis

    override fun setupViews() {
        super.setupViews()
        val statusWindow: Window = getWindow()
        statusWindow.setStatusBarColor(Color.WHITE)

        findViewById<ImageView>(ResourceIds.historyBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        // Fall back to the default shelf when nothing is stored yet
        val shelfJson = store.getBookShelfJson()
        val bookShelfObject = JsonUtil.parse(if (shelfJson.isNullOrEmpty()) store.getDefaultBookShelfJson() else shelfJson)
        // Clearing before filling means that running setupViews again on this instance rebuilds
        // the list instead of appending duplicates.
        shelfBookIdList.clear()
        // Shelf entries are read from keys book_shelf0 up to book_shelf(size-1), and each value is
        // a JSON string that is parsed again. For a size of 2, the loop reads book_shelf0 and
        // book_shelf1, so the keys must run without gaps.
        for (shelfindex in 0..bookShelfObject.size - 1) {
            val onRecordJson = bookShelfObject.getString("book_shelf" + shelfindex)
            val child = JsonUtil.parse(onRecordJson)
            shelfBookIdList.add(child.getString("bookId"))
        }

        // Four drawable ids passed to the adapter, which decides how they are used.
        val defaultBookImgList = arrayOf(
            R.drawable.ic_book0_img0,
            R.drawable.ic_book1_img1,
            R.drawable.ic_book2_img2,
            R.drawable.ic_book3_img3
        )
        val historyJson = store.getReadHistoryJson()
        // Same fallback as the shelf: a null or empty stored history is replaced by the store's
        // default history JSON.
        val historyObject = JsonUtil.parse(if (historyJson.isNullOrEmpty()) store.getDefaultReadHistoryJson() else historyJson)
        bookNameList.clear()
        chapterList.clear()

        bookUrlList.clear()
        readTimeList.clear()
        recordList.clear()
        allUrlList.clear()
        ruleList.clear()
        replaceRuleList.clear()
        clientList.clear()
        historyBookIdList.clear()

        // Entries come from keys Read_History0 to Read_History(size-1). Each entry appends once to
        // every list, which keeps all the lists the same length and aligned. For an empty object
        // the size is 0, the range 0..-1 is empty, and nothing is added.
        for (index in 0..historyObject.size - 1) {
            val onRecordJson = historyObject.getString("Read_History" + index)
            val child = JsonUtil.parse(onRecordJson)
            val bookName = child.getString("bookName")
            bookNameList.add(bookName)
            val bookchapter = child.getString("bookChapter")
            chapterList.add(bookchapter)
            val bookUrl = child.getString("bookUrl")
            bookUrlList.add(bookUrl)
            val booktime = child.getString("readTime")
            readTimeList.add(booktime)
            // The record is kept as a JSONArray instead of a string, so it can be wrapped and
            // stored as it is when the entry is opened.
            val booksRecord = child.getJSONArray("record")
            recordList.add(booksRecord)
            val booksrule = child.getString("rule")
            ruleList.add(booksrule)
            val booksURL = child.getString("AllURL")
            allUrlList.add(booksURL)
            val booksReplaceRule = child.getString("replaceRule2")
            replaceRuleList.add(booksReplaceRule)
            val booksClient = child.getString("Client")
            clientList.add(booksClient)
            val booksId = child.getString("bookId")
            historyBookIdList.add(booksId)
        }
        // The empty-state image and text show only when no history entry was read. bookUrlList
        // stands in for all the lists because they share one length.
        if(bookUrlList.isEmpty()){
            findViewById<ImageView>(ResourceIds.imageView5).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.search_history).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(ResourceIds.search_history).visibility = View.GONE
            findViewById<ImageView>(ResourceIds.imageView5).visibility = View.GONE

        }

        val edit = findViewById<TextView>(ResourceIds.edit)
        val cancel = findViewById<TextView>(ResourceIds.cancel)
        val layoutInflater = getLayoutInflater()
        val tvNoSearch = findViewById<TextView>(ResourceIds.search_history)
        val ivNo = findViewById<ImageView>(ResourceIds.imageView5)
        val context = getBaseContext()
        val layoutCancelReset = findViewById<LinearLayout>(ResourceIds.clear)
        val tvPass = findViewById<Button>(ResourceIds.his_clear)
        // The argument order must match ReadHistoryAdapter's constructor. Many neighbouring
        // arguments share the type ArrayList<String>, so a swapped pair would still compile and
        // silently mix up the fields.
        bookAdapter = ReadHistoryAdapter(defaultBookImgList, edit, cancel, layoutInflater, bookNameList,
            chapterList, bookUrlList, readTimeList, shelfBookIdList,
            tvNoSearch, ivNo, context, recordList, ruleList, allUrlList,
            layoutCancelReset, tvPass, replaceRuleList, clientList, historyBookIdList)

        findViewById<RecyclerView>(ResourceIds.historyList).apply {
            adapter = bookAdapter
            layoutManager = LinearLayoutManager(this@readHistoryActivity)
        }
        bookAdapter.setCallback(object :
            ReadHistoryAdapter.ItemOpenListener {
            // Every value is read from the lists the adapter passes back, not from this activity's
            // fields, all at the same visibilityPosition.
            override fun onItemOpen(
                visibilityPosition: Int,
                bookUrlList: ArrayList<String>,
                ruleList: ArrayList<String>,
                allUrlList: ArrayList<String>,
                recordList: ArrayList<JSONArray>,
                bookNameList: ArrayList<String>,
                replaceRuleList:ArrayList<String>,
                clientList: ArrayList<String>,
                bookIdList: ArrayList<String>
            ) {
                 // The chosen entry's record array is wrapped as {"record": [...]} and saved to
                 // the store as the current record before the reader is started.
                 val cacheRecord = JSONObject()
                val currentRecord: JSONArray = recordList.get(visibilityPosition)
                cacheRecord.put("record", currentRecord)
                store.setCurrentRecord(cacheRecord.toString())

                // Only rule, book name, replaceRule2, allURL, Client and bookId travel as extras.
                // Chapter, read time and bookUrl are not passed to the reader.
                val intent = Intent(getBaseContext(), NovelReadActivity::class.java)
                intent.putExtra("rule", ruleList.get(visibilityPosition))
                intent.putExtra("bookname", bookNameList.get(visibilityPosition))
                intent.putExtra("replaceRule2",replaceRuleList.get(visibilityPosition))
                intent.putExtra("allURL", allUrlList.get(visibilityPosition))
                intent.putExtra("Client",clientList.get(visibilityPosition))
                intent.putExtra("bookId", bookIdList.get(visibilityPosition));
                startActivity(intent)
            }
        })
    }
}

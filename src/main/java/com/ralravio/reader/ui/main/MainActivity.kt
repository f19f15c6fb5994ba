/*
 * Hosts four tab fragments under a bottom navigation bar and keeps a table of url entries in the
 * "data" SharedPreferences. initViews records the first-run date, loads bundled fallback JSON from
 * SiteTierConfig and shows the home tab. scheduleUpdate runs only when four hours have passed
 * since lastUpdate. It starts a Timer that clears the stored entries and requests a remote JSON
 * config every four hours. Every outcome, whether success, parse error, network failure or a
 * scheduling exception, ends in saveUrls. The fallbacks use the last cached response, or else the
 * bundled JSON. clientResponseData is lateinit and read by those fallbacks, so initViews must have
 * run first.
 */
package com.ralravio.reader.ui.main

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.content.SharedPreferences
import android.text.format.DateUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import base.BaseActivity
import app.catalogue.AppStore
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravio.reader.R
import com.ralravio.reader.utils.BaseUtil
import common.SiteTierConfig
import app.home.HomeFragment
import app.di.ResourceIds
import json.JsonUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import readhistory.ReadHistoryFragment
import app.shelf.BookShelfFragment
import square.SquareFragment
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class MainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener {
    companion object {
        /**
         * Starts this activity with a scene transition bundle built from the calling activity.
         */
        fun start(activity: Activity){
            val transitionActivityOptions =
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
            activity.startActivity(
                Intent(activity, MainActivity::class.java),
                transitionActivityOptions
            )
        }
    }

    val viewModel by viewModels<MainViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Created lazily by findCachedView and maps view ids to views already looked up.
     */
    private var viewCache: HashMap<Int, View>? = null

    private var preferences: AppStore = AppStore.StoreFactory.create()

    /**
     * Index into fragments of the tab currently shown. It starts at 0 to match the fragment added
     * in initViews.
     */
    private var currentIndex = 0

    /**
     * Array positions are the tab indices used by selectTab and onNavigationItemSelected.
     */
    private val fragments = arrayOf(
        HomeFragment(),
        SquareFragment(),
        BookShelfFragment(),
        ReadHistoryFragment()
    )

    /**
     * Bundled tier JSON, used when neither the server response nor a cached copy can be parsed.
     */
    private lateinit var clientResponseData : String

    private var timer: Timer? = null

    /**
     * Stores empty JSON object and array strings so later reads find parseable text.
     */
    override fun saveEmptyDefaults() {
        preferences.clientJson = org.json.JSONObject().toString()
        preferences.arrayJson = org.json.JSONArray().toString()
        preferences.configJson = org.json.JSONObject().toString()
    }

    override fun observeMessages() {
        viewModel.message.observe(this) { message ->
            if (message != null && !message.isBlank()) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun initViews() {
        val date = preferences.date
        // The install date is written only once, as a yyyy-MM-dd day string, and is later sent
        // with each config request.
        if (date.isNullOrEmpty()) {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val curDate = dateFormat.format(System.currentTimeMillis())
            preferences.date = curDate
        }

        clientResponseData = SiteTierConfig.instance.getSiteTiersJson()

        supportFragmentManager.run {
            // Only the home fragment is added up front. The other tabs are added the first time
            // selectTab reaches them.
            beginTransaction()
                .add(R.id.framelayout, this@MainActivity.fragments[0])
                .commit()
        }

        val view = findCachedView(ResourceIds.bottomNavigation) as BottomNavigationView
        view.setOnNavigationItemSelectedListener(this)
    }

    override fun scheduleUpdate() {
        val cur = System.currentTimeMillis()
        val last: Long = preferences.lastUpdate
        // For example, if the last successful update was three hours ago, nothing is scheduled on
        // this launch. lastUpdate only advances when a response parses, so failures leave this
        // check passing next time.
        if (cur - last >= 4 * DateUtils.HOUR_IN_MILLIS) {
            val sharedPreferences = getSharedPreferences("data", MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            try {
                timer = Timer()
                // The first run is immediate and it then repeats every four hours. run executes on
                // the Timer's thread, not the main thread.
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        // The same editor is reused on every run. It wipes all "data" entries
                        // before the request, so saveUrls rewrites the full set.
                        editor.clear()
                        editor.apply()
                        val client = OkHttpClient()
                        val version = BaseUtil.versionName
                        val id = BaseUtil.getAndroidId(this@MainActivity)
                        val installTime = preferences.date
                        val request = Request.Builder().url(
                            "https://config.example:10998/pr.json?version=$version&uuid=$id&installTime=$installTime"
                        )
                            .build()
                        client.newCall(request).enqueue(object : Callback {
                            override fun onResponse(call: Call, response: Response) {
                                val jsonObject: JSONObject
                                var serverResponse: String?
                                try {
                                    // If the body cannot be parsed as JSON, the JSONException
                                    // branch below replaces it with the cached or bundled data.
                                    serverResponse = response.body?.string()
                                    val json = JsonUtil.parse(serverResponse)
                                    saveUrls(editor, json, serverResponse)
                                    // Only a parsed server response moves the update time forward.
                                    preferences.lastUpdate = cur
                                } catch (e: JSONException) {
                                    // The last stored response is preferred over the bundled JSON.
                                    if (preferences.cachedResponse.isNullOrEmpty()) {
                                        jsonObject = JsonUtil.parse(clientResponseData)
                                        serverResponse = clientResponseData
                                    }
                                    else {
                                        jsonObject = JsonUtil.parse(preferences.cachedResponse)
                                        serverResponse = preferences.cachedResponse
                                    }
                                    saveUrls(editor, jsonObject, serverResponse)
                                }
                            }

                            // Network failures use the same fallback but do not touch lastUpdate.
                            override fun onFailure(call: Call, e: IOException) {
                                val jsonObject: JSONObject
                                val serverResponse: String?
                                if (preferences.cachedResponse.isNullOrEmpty()) {
                                    jsonObject = JsonUtil.parse(clientResponseData)
                                    serverResponse = clientResponseData
                                }
                                else {
                                    jsonObject = JsonUtil.parse(preferences.cachedResponse)
                                    serverResponse = preferences.cachedResponse
                                }
                                saveUrls(editor, jsonObject, serverResponse)
                            }
                        })
                    }
                }, 0, 4 * DateUtils.HOUR_IN_MILLIS)
            } catch (e: Exception) {
                // Covers failures while creating or scheduling the timer and falls back the same
                // way without a request.
                e.printStackTrace()
                val jsonObject: JSONObject
                val serverResponse: String?
                if (preferences.cachedResponse.isNullOrEmpty()) {
                    jsonObject = JsonUtil.parse(clientResponseData)
                    serverResponse = clientResponseData
                }
                else {
                    jsonObject = JsonUtil.parse(preferences.cachedResponse)
                    serverResponse = preferences.cachedResponse
                }
                saveUrls(editor, jsonObject, serverResponse)
                Log.i(logTag, "initurl: 请求失败")
            }
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Writes each JSON key in iteration order as url1, url2 and so on, and stores each key's int
     * value under that key. For example, {"a":3,"b":5} gives url1=a, a=3, url2=b, b=5 and size=2.
     * urlCount and cachedResponse are also updated.
     */
    fun saveUrls(editor: SharedPreferences.Editor, jsonObject: JSONObject, serverResponse: String?) {
        var index = 1
        for (key in jsonObject.keys) {
            val value = jsonObject.getIntValue(key)
            editor.putString("url$index", key)
            editor.putInt(key, value)
            index++
        }
        preferences.cachedResponse = serverResponse.toString()
        editor.putInt("size", jsonObject.size)
        preferences.urlCount = jsonObject.size
        editor.apply()
    }

    /**
     * Fragments are hidden and shown rather than replaced, so each tab keeps its state. Selecting
     * the current tab does nothing.
     */
    fun selectTab(target: Int) {
        if (currentIndex == target) {
            return
        }
        val trans = supportFragmentManager.beginTransaction()
        if (!fragments[target].isAdded) { // 如果fragment还未被添加，则添加
            trans.add(R.id.framelayout, fragments[target])
        } else {
            trans.show(fragments[target])
        }
        trans
            .hide(fragments[currentIndex])
            .commit()
        currentIndex = target
    }

    /**
     * Maps the four menu ids to tab indices. Any other id only gets checked. The checked state is
     * set here by hand, and false is returned.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        item.isChecked = true
        when (item.itemId) {
            R.id.navigation_home -> selectTab(0)
            R.id.navigation_square -> selectTab(1)
            R.id.navigation_shelf -> selectTab(2)
            R.id.navigation_me -> selectTab(3)
        }
        return false
    }

    /**
     * Looks up the view once and reuses it afterwards. A lookup that found nothing is stored as
     * null and is tried again on the next call.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}

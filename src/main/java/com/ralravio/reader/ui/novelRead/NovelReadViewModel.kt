/*
 * Drives a novel reader screen: callers push inputs into MutableLiveData triggers (chapter list,
 * book record, record key), and the init block maps each trigger through switchMap into a liveData
 * builder that collects a Flow on the IO dispatcher. Chapter text flows getChapterContents →
 * getChapterContent → getChapterContentFromUrl → fetchHtml, falling back to fetchPageByData when
 * the direct page comes back empty; the text is then cut out with a regex, stripped of markup and
 * saved to a file when non-blank. Reading records are stored as JSON strings in SharedPreferences,
 * keyed by the md5 of the book URL. initPreferences must run before any chapter or record trigger
 * is processed, and setCollBook must run before refreshBookKey or updatePage.
 */
package com.ralravio.reader.ui.novelRead

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ralravio.reader.base.BaseViewModel
import common.AppFiles
import app.catalogue.AppStore
import common.EncryptUtils
import common.LogUtils
import common.SpUtils
import common.TlsSettings
import config.AppConfig
import com.ralravio.reader.model.BookChapter
import com.ralravio.reader.model.BookInfo
import com.ralravio.reader.model.BookRecord
import com.ralravio.reader.model.PageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

class NovelReadViewModel : BaseViewModel() {

    /**
     * Both lateinit fields are set only by initPreferences; the switchMap lambdas read them when a
     * trigger is processed, so an earlier trigger throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences
    private lateinit var replaceRule: String
    /**
     * getCollBook unwraps this with !!, so reading the book before setCollBook throws
     * NullPointerException.
     */
    private var collBookData: MutableLiveData<BookInfo> = MutableLiveData()
    private val chapterBean: MutableLiveData<BookChapter> = MutableLiveData()
    private val chapterPosData: MutableLiveData<Int> = MutableLiveData()
    private val loadingData: MutableLiveData<Boolean> = MutableLiveData()
    private val settingData: MutableLiveData<Boolean> = MutableLiveData()
    private val readProgressData: MutableLiveData<Int> = MutableLiveData()
    private val busyData: MutableLiveData<Boolean> = MutableLiveData()
    private val contentTextData: MutableLiveData<String> = MutableLiveData()
    private val requestChaptersData: MutableLiveData<List<BookChapter>> = MutableLiveData()
    private val chapterIndexData: MutableLiveData<Int> = MutableLiveData()
    private val pageRequestData: MutableLiveData<PageRequest> = MutableLiveData()
    private val bookRecordData: MutableLiveData<BookRecord> = MutableLiveData()
    private val bookRecordKeyData: MutableLiveData<String> = MutableLiveData()
    private val pendingUrlData: MutableLiveData<String> = MutableLiveData()
    /**
     * Assigned once in init; when a trigger gets a new value, switchMap stops forwarding the
     * previous inner liveData and forwards the new one.
     */
    private val chapterListLiveData: LiveData<ArrayList<BookChapter>>
    private val contentLiveData: LiveData<String>
    private val bookRecordLiveData: LiveData<BookRecord>

    init {
        LogUtils.logDebug("NovelReadViewModel", "init NovelReadViewModel")
        // The loading flag is posted before work starts and cleared by onSuccess or onError;
        // onSuccess runs after every chapter, so the flag goes false after the first chapter.
        chapterListLiveData = requestChaptersData.switchMap { chapters ->
            loadingStatus.postValue(true)
            // Adding Dispatchers.IO to viewModelScope's context keeps the block tied to the
            // ViewModel's lifetime while running it off the main thread.
            liveData<ArrayList<BookChapter>>(viewModelScope.coroutineContext + Dispatchers.IO) {
                // onError also posts the message into contentTextData, so observers of
                // getTextLiveData see the error text in place of chapter text.
                emitSource(getChapterContents(chapters, onChapter = {
                    chapterIndexData.postValue(it)
                }, onSuccess = {
                    loadingStatus.postValue(false)
                }, onError = {
                    loadingStatus.postValue(false)
                    errorMessage.postValue(it)
                    contentTextData.postValue(it)
                }, replaceRule = replaceRule).asLiveData())
            }
        }
        // Each posted BookRecord starts a save; the emitted string is the success message, and
        // nothing is emitted when the md5 is blank.
        contentLiveData = bookRecordData.switchMap { record ->
            loadingStatus.postValue(true)
            liveData<String>(viewModelScope.coroutineContext + Dispatchers.IO) {
                emitSource(saveBookRecord(preferences, record, onSuccess = {
                    loadingStatus.postValue(false)
                }, onError = {
                    loadingStatus.postValue(false)
                    errorMessage.postValue(it)
                }).asLiveData())
            }
        }
        // The key is the book URL set by refreshBookKey; the stored record for that URL is loaded
        // and emitted.
        bookRecordLiveData = bookRecordKeyData.switchMap { key ->
            loadingStatus.postValue(true)
            liveData<BookRecord>(viewModelScope.coroutineContext + Dispatchers.IO) {
                emitSource(getBookRecord(preferences, key, onSuccess = {
                    loadingStatus.postValue(false)
                }, onError = {
                    loadingStatus.postValue(false)
                    errorMessage.postValue(it)
                }).asLiveData())
            }
        }
    }

    /**
     * Fetches chapters one after another and emits the whole accumulated list after each one, so
     * with three chapters observers receive lists of size 1, 2 and 3. getChapterContent catches
     * its own errors and returns the chapter unchanged, so a failed chapter still enters the list
     * with blank content; an exception reaching this catch ends the remaining loop.
     */
    private fun getChapterContents(
        chapters: List<BookChapter>,
        onChapter: (Int) -> Unit,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit,
        replaceRule: String
    ): Flow<ArrayList<BookChapter>> {
        return flow {
            try {
                val newChapterList = ArrayList<BookChapter>()
                for (chapter in chapters) {
                    val newChapter = getChapterContent(chapter, onError, replaceRule)
                    newChapterList.add(newChapter)
                    // 只对有效的数据执行
                    if (!newChapter.content.isBlank()) {
                        // The file name key is the md5 of the chapter URL, and onChapter posts the
                        // chapter's index to chapterIndexData.
                        saveChapterToFile(EncryptUtils.md5(newChapter.url.toString()), newChapter.title.toString(), newChapter.content)
                        onChapter(newChapter.index)
                    }
                    emit(newChapterList)
                    onSuccess("请求章节内容成功")
                    // Blocks the IO thread for 5000 ms after every chapter, including the last, so
                    // n chapters take at least 5·n seconds.
                    Thread.sleep(5000)
                }
            } catch (e: Exception) {
                onError(e.toString())
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Lazily initialises the position to 0; setValue must run on the main thread.
     */
    private fun getChapterPos(): Int {
        if (chapterPosData.value == null) {
            chapterPosData.value = 0
        }
        return chapterPosData.value!!
    }

    fun getChapterListLiveData(): LiveData<ArrayList<BookChapter>> {
        return chapterListLiveData
    }

    fun getTextLiveData(): LiveData<String> {
        return contentTextData
    }

    fun getCollBook(): BookInfo {
        return collBookData.value!!
    }

    fun getBookRecordLiveData(): LiveData<BookRecord> {
        return bookRecordLiveData
    }

    /**
     * Runs the blocking fetch on the IO dispatcher; only IOException is caught and logged
     * (returning null), so other exceptions reach the caller.
     */
    suspend fun getHtml(url: String, headers: Map<String, String>): String? {
        var html: String? = null
        try {
            html = withContext(Dispatchers.IO) {
                fetchHtml(url, headers)
            }
        } catch (e: IOException) {
            LogUtils.logError("NovelReadViewModel", e.toString())
        }
        return html
    }

    /**
     * A blank stored string yields a default BookRecord; otherwise fields come from the JSON, but
     * bookUrl and bookMd5 are taken from the key, not from the stored values.
     */
    private fun getBookRecord(
        preferences: SharedPreferences,
        bookUrl: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ): Flow<BookRecord> {
        return flow {
            try {
                val bookMd5 = EncryptUtils.md5(bookUrl)
                val storedRecord = preferences.getString(bookMd5, "")
                var bookRecord = BookRecord()
                if (storedRecord.isNullOrBlank()) {
                    bookRecord = BookRecord()
                } else {
                    val record = JSON.parseObject(storedRecord)
                    bookRecord.id = record.getInteger("id")
                    bookRecord.bookUrl = bookUrl
                    bookRecord.bookMd5 = bookMd5
                    bookRecord.chapterPos = record.getInteger("chapterPos")
                    bookRecord.pagePos = record.getInteger("pagePos")
                    // The key "lasrRead" must stay identical to the one saveBookRecord writes, or
                    // the value is lost on reload.
                    bookRecord.lastRead = record.getInteger("lasrRead")
                }
                // 没有有效的md5时不发送记录
                if (!bookMd5.isNullOrBlank()) {
                    emit(bookRecord)
                    onSuccess("获取阅读记录成功")
                }
            } catch (e: Exception) {
                onError(e.toString())
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Serialises the record under the md5 of its bookUrl. The stored bookMd5 is the record's value
     * before this call, since it is put before the assignment below; getBookRecord recomputes it
     * anyway.
     */
    private fun saveBookRecord(
        preferences: SharedPreferences,
        bookRecord: BookRecord,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ): Flow<String> {
        return flow {
            try {
                val bookMd5 = EncryptUtils.md5(bookRecord.bookUrl)
                val editor = preferences.edit()
                val record = JSONObject()
                record.put("id", bookRecord.id)
                record.put("bookUrl", bookRecord.bookUrl)
                record.put("bookMd5", bookRecord.bookMd5)
                record.put("chapterPos", bookRecord.chapterPos)
                record.put("pagePos", bookRecord.pagePos)
                record.put("lasrRead", bookRecord.lastRead)
                if (bookMd5.isNullOrBlank()) {
                    onError("计算md5码错误")
                } else {
                    // Mutates the caller's record object as well as the stored entry.
                    bookRecord.bookMd5 = bookMd5
                    editor.putString(bookMd5, record.toString())
                    emit("保存阅读记录成功")
                    onSuccess("保存阅读记录成功")
                }
                // commit runs in both branches and writes synchronously; with a blank md5 nothing
                // was put, so the commit stores nothing new.
                editor.commit()
            } catch (e: Exception) {
                onError(e.toString())
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Returns the same object it was given: a blank URL returns it untouched, fetched content is
     * set on it in place, and any exception is reported through onError with the chapter returned
     * as it was.
     */
    private suspend fun getChapterContent(bookChapter: BookChapter, onError: (error: String) -> Unit, replaceRule: String): BookChapter {
        try {
            // 没有章节地址时直接返回
            if (bookChapter.url.isNullOrBlank()) return bookChapter
            val bookContent = ""
            if (!bookContent.isNullOrBlank()) {
                bookChapter.content = bookContent
                return bookChapter
            }
            //返回网络请求内容
            val content = getChapterContentFromUrl(bookChapter.contentRule.toString(), bookChapter.url.toString(), replaceRule)
            if (!content.isNullOrBlank()) {
                bookChapter.content = content
                BookChapter().also {
                    it.index = bookChapter.index
                    it.chapterIndex = bookChapter.chapterIndex
                    it.url = bookChapter.url
                    it.title = bookChapter.title
                    it.content = bookChapter.content
                }
            }
        } catch (e: Exception) {
            // 获取失败时原样返回章节
            onError(e.toString())
        }
        return bookChapter
    }

    /**
     * Both the page and the rule are lowercased, so matching ignores case and the returned content
     * is lowercase. The fallback call at 261 sits outside the try, so its IOException propagates
     * to getChapterContent and ends up in onError.
     */
    suspend fun getChapterContentFromUrl(rule: String, url: String, replaceRule: String): String? {
        var content = ""
        val html = getHtml(url, mapOf())?.lowercase(Locale.getDefault())
        val input = if (html.isNullOrBlank() || html.isEmpty()) {
            fetchPageByData(EncryptUtils.base64Encode(url))
        } else {
            html
        }
        try {
            val regex = rule.lowercase(Locale.getDefault()).toRegex()
            // When there is no match, value is null and toString gives "null"; that triggers a
            // second try on text with tabs, line breaks and entity text removed, so a rule that
            // spans lines can still match, and failing that the content is empty.
            content = regex.find(input)?.value.toString()
            if (content == "null") {
                val htm = input.replace("\t", "").replace("\n", "").replace("\r", "").replace("&nbsp;", "").replace("emsp;", "")
                content = regex.find(htm)?.value ?: ""
            }
            // 如果正则不为空，进入正则替换逻辑
            if (replaceRule.isNotEmpty() && replaceRule != "null") {
                val replaceRules = JSON.parseArray(replaceRule)
                for (j in 0..replaceRules.size - 1) {
                    try {
                        val item = replaceRules.get(j)
                        content = content.replace(item.toString().toRegex().find(content)!!.value, "")
                    } catch (e: Exception) {
                        content = content.replace(replaceRules.get(j).toString(), "")
                    }
                }
            }
            // Double breaks are replaced before single ones, so "<br /><br />" becomes one
            // paragraph gap instead of two. Each break or </p> becomes two newlines followed by
            // four tabs of indent.
            content = content.replace("<br /><br />", "\n\n\t\t\t\t").replace("<br/><br/>", "\n\n\t\t\t\t").replace("<br><br>", "\n\n\t\t\t\t").replace("</p>", "\n\n\t\t\t\t").replace("<br/>", "\n\n\t\t\t\t").replace("<br />", "\n\n\t\t\t\t").replace("<br>", "\n\n\t\t\t\t")
            // Literal removals run in order, and the specific call texts are removed before the
            // general "();".
            content = content.replace("read2();", "").replace("app2", "").replace("div", "").replace("class=\"bottem2\"", "").replace("read3", "").replace("_0xg01();", "").replace("();", "").replace("class=\"", "").replace("id=cener_ip&gt;..&lt;/b&gt;&lt;/&gt;", "").replace("align=\"center\"", "").replace("&lt;r /&gt;", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return content
    }

    /**
     * Turns the literal four characters \n\n into a single newline. The chapter title is used
     * directly in the file name. An IOException is only printed, and finally closes the writer
     * when it was opened.
     */
    private fun saveChapterToFile(bookMd5: String, title: String, content: String) {
        var replace = content.replace("\\n\\n", "\n")
        val file = File(AppConfig.ROOT_PATH + bookMd5 + File.separator + title + ".zlj")
        // The existence check uses the path under AppConfig.ROOT_PATH, while the write target
        // comes from AppFiles.getDataFile.
        if (file.exists()) {
            // 文件已存在则不再写入
            return
        }
        val dataFile = AppFiles.getDataFile(bookMd5, title)
        var bw: BufferedWriter? = null
        try {
            //将字符内容写入本地文件流中
            bw = BufferedWriter(FileWriter(dataFile))
            bw.write(replace)
            bw.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            bw?.close()
        }
    }

    //http 请求用 固定数据获取方式
    private fun fetchPageByData(b64: String): String {
        // Builds a new client on each call, with 60-second read and connect timeouts and TLS
        // settings taken from TlsSettings. The page URL travels base64-encoded in the data query
        // parameter. Network errors from execute are not caught here.
        val builder = OkHttpClient.Builder()
        //设置超时时间为60秒
        val timeOutSeconds: Long = 60
        builder.readTimeout(timeOutSeconds, TimeUnit.SECONDS)
        builder.connectTimeout(timeOutSeconds, TimeUnit.SECONDS)
        builder.sslSocketFactory(TlsSettings.sslSocketFactory(), TlsSettings.trustManager()!!)
        builder.hostnameVerifier(TlsSettings.hostnameVerifier())
        val client = builder.build()

        val responseData: ByteArray
        val request = Request.Builder()
            .url("https://gateway.example:28977/zz.php?data=$b64")
            .removeHeader("User-Agent")
            .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.117 Safari/537.36")
            .build()
        val response = client.newCall(request).execute()
        responseData = response.body?.bytes() as ByteArray

        val content = String(responseData, Charsets.UTF_8)

        var result = ""
        // The bytes are first decoded as UTF-8 only to look for a charset declaration. Because the
        // test is indexOf > 0, a declaration at position 0 is not counted, and anything without
        // one is decoded as GBK.
        if (content.lowercase(Locale.getDefault()).indexOf("charset=utf-8") > 0) {
            result = String(responseData, charset("UTF-8"))
        } else if (content.lowercase(Locale.getDefault()).indexOf("charset=\"utf-8\"") > 0) {
            result = String(responseData, charset("UTF-8"))
        } else {
            result = String(responseData, charset("GBK"))
        }

        return result
    }

    //浏览器模拟获取
    private fun fetchHtml(url: String, head: Map<String, String>): String {
        val client = OkHttpClient()
        val builder = Request.Builder()
        val responseData: ByteArray
        builder.removeHeader("User-Agent")
        builder.addHeader(
            "User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.117 Safari/537.36"
        )
        for (entry in head.entries) {
            val key = entry.key
            val value = entry.value
            builder.addHeader(key, value)
        }
        val response = client.newCall(builder.url(url).build()).execute()
        responseData = response.body?.bytes() as ByteArray
        var content = String(responseData, Charsets.UTF_8)
        if (content.lowercase(Locale.getDefault()).indexOf("charset=utf-8") > 0) {
            return String(responseData, charset("UTF-8"))
        }
        if (content.lowercase(Locale.getDefault()).indexOf("charset=\"utf-8\"") > 0) {
            return String(responseData, charset("UTF-8"))
        }
        // 这两个站点保留UTF-8解码结果，其余按GBK解码
        if (url.indexOf("m.qitxt.com") == -1 && url.indexOf("www.qitxt.com") == -1) {
            content = String(responseData, charset("GBK"))
        }
        return content
    }

    fun getChapterIndexLiveData(): LiveData<Int> {
        return chapterIndexData
    }

    fun getContentLiveData(): LiveData<String> {
        return contentLiveData
    }

    /**
     * Must be called before any chapter, record or key trigger is set, since the lateinit fields
     * are read when those triggers are processed.
     */
    fun initPreferences(sp: SharedPreferences, replaceRule: String) {
        this.preferences = sp
        this.replaceRule = replaceRule
    }

    fun refreshBookKey() {
        // Uses setValue, so it must run on the main thread; it throws when no book has been set.
        bookRecordKeyData.value = getCollBook().bookUrl
    }

    fun setCollBook(collBook: BookInfo) {
        collBookData.value = collBook
    }

    fun setChapterBean(index: Int, bean: BookChapter) {
        chapterPosData.value = index
        this.chapterBean.value = bean
    }

    /**
     * AppStore is read only on first access and cached in settingData, so later changes there are
     * not seen.
     */
    val settingEnabled: Boolean get() = isSettingEnabled()

    fun isSettingEnabled(): Boolean {
        if (settingData.value == null) {
            settingData.value = AppStore.getInstance().isEnabled
        }
        return settingData.value!!
    }

    /**
     * postValue allows calls from any thread; a null record is ignored, and several quick posts
     * may deliver only the last one.
     */
    fun setBookRecord(bookRecord: BookRecord?) {
        if (bookRecord != null) {
            bookRecordData.postValue(bookRecord)
        }
    }

    fun isVolumeTurnPage(): Boolean {
        // Defaults to true when the preference has never been stored.
        return SpUtils.getBooleanOrDefault("volume_turn_page", true)
    }

    fun setRequestChapters(requestChapters: List<BookChapter>) {
        // Each call starts a new fetch run through chapterListLiveData.
        requestChaptersData.value = requestChapters
    }

    /**
     * A position below -1 is replaced by the saved chapter position only when which is true: with
     * a saved position of 3, updatePage(-5, which = true) requests position 3 with a count of 100,
     * while updatePage(-5) keeps -5, and -1 itself is never replaced.
     */
    fun updatePage(pos: Int = 0, count: Int = 100, which: Boolean = false) {
        var positionData = pos
        if (which) {
            if (positionData < -1) {
                positionData = getChapterPos()
            }
        }
        val request = PageRequest(getCollBook(), positionData, count, which)
        pageRequestData.value = request
    }

}

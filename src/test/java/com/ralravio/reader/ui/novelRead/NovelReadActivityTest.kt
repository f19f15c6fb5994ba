/*
 * Drives NovelReadActivity end to end under Robolectric. storeBook writes a three-chapter record
 * and caches the first chapter's text. open() starts the reader with the book's intent extras and
 * waits for its PageLoader, which is read by reflection, to finish pagination. Each test then
 * taps, drags, clicks or speaks through the screen and checks the loader's chapter index, page
 * position and page text. Chapters two and three are not cached, so showing them waits on fetches
 * from the stub hosts; waitFor advances the main looper in 100 ms steps for up to 30 s so those
 * results arrive. Text size, page mode and speech rate persist in AppStore across tests.
 */
package com.ralravio.reader.ui.novelRead

import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import app.catalogue.AppStore
import app.catalogue.CatalogueAdapter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralravio.reader.R
import com.ralravio.reader.ui.me.readSettingActivity
import com.ralravio.reader.ui.widget.page.PageView
import common.AppFiles
import common.EncryptUtils
import model.BookChapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import page.PageLoader
import java.time.Duration

/**
 * The reader as WebActivity opens it: the chapter record in the store, the chapter it reads first cached, the rest of
 * the text fetched by the view model from the stand-in novel site (www.novel-site.example) or, for the host the app
 * cannot reach (walled.novel-site.example), through the page gateway.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class NovelReadActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The book URL is passed as the allURL extra. Hashed with md5, it is also the key under which
     * the reading position is saved.
     */
    private val book = "https://www.novel-site.example:10998/book/1/"
    private val titles = listOf("第一章 渡口", "第二章 茶馆", "第三章 钥匙")
    private val links = listOf(book + "1.html", book + "2.html", "https://walled.novel-site.example:10998/book/1/3.html")
    /**
     * Eighty long paragraphs make the first chapter span several pages. The page-mode test needs
     * to reach page position 4 within it.
     */
    private val cached = (1..80).joinToString("\n") { "第${it}段：船夫把灯笼挂上桅杆，雨丝在光里斜斜地落下，林舟背着旧木箱上了船。" }

    @Before
    fun storeBook() {
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 120)
        val record = JSONArray()
        // Each record entry holds the chapter index as "key", its link and its title.
        for (i in titles.indices) record.add(JSONObject().fluentPut("key", i).fluentPut("link", links[i]).fluentPut("title", titles[i]))
        AppStore.get().saveRecord(JSONObject().fluentPut("record", record).toString())
        // WebActivity caches the chapter the reader opens on before it starts the reader.
        AppFiles.getDataFile(EncryptUtils.md5(links[0]), titles[0]).writeText(cached)
    }

    /**
     * The default rule captures the content div. replaceRule2 is a JSON array holding the div's
     * opening and closing tags, and the fetched-text test expects no "<" left after they are
     * applied.
     */
    private fun open(rule: String = "<div id=\"content\">.*?</div>"): ActivityController<NovelReadActivity> {
        val intent = Intent(app, NovelReadActivity::class.java).putExtra("rule", rule)
            .putExtra("bookId", "ns1").putExtra("replaceRule2", "[\"<div id=\\\"content\\\">\",\"</div>\"]")
            .putExtra("bookname", "山城夜雨").putExtra("allURL", book).putExtra("Client", "novel-site")
        val controller = Robolectric.buildActivity(NovelReadActivity::class.java, intent).setup()
        // setup() returns before the chapter is paginated. Waiting for STATE_FINISH ensures
        // pageList and pageRecord are filled before any test reads them.
        waitFor { controller.get().loader.state == PageLoader.STATE_FINISH }
        return controller
    }

    /**
     * mPageLoader is private, so this extension reads it by reflection on every access.
     */
    private val NovelReadActivity.loader: PageLoader
        get() = NovelReadActivity::class.java.getDeclaredField("mPageLoader").also { it.isAccessible = true }.get(this) as PageLoader

    private fun NovelReadActivity.pageText(): String = loader.pageList[loader.pageRecord.pagePos].lines.joinToString("")

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        // Each pass first fails with "timed out" once 30 s have gone by. It then advances the
        // looper clock by 100 ms, running due tasks, and sleeps 20 ms so background fetch threads
        // can progress.
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Both conditions are needed: currentIndex changes as soon as the jump starts, while the new
     * chapter's pages are still loading.
     */
    private fun waitForChapter(activity: NovelReadActivity, index: Int) =
        waitFor { activity.loader.currentIndex == index && activity.loader.state == PageLoader.STATE_FINISH }

    /**
     * Sends DOWN, then five evenly spaced MOVEs 20 ms apart, then UP at 120 ms. For example, from
     * x=288 to x=72 the step is (72-288)/5 = -43.2, so the moves land at 244.8, 201.6, 158.4,
     * 115.2 and 72.
     */
    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        for (k in 1..5) {
            val x = fromX + (toX - fromX) * k / 5
            val y = fromY + (toY - fromY) * k / 5
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * k, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0))
        // A simulated second lets the page-turn animation finish before the test reads pagePos.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * at is a fraction of both width and height: 0.5 taps the centre, 0.9 near the bottom-right
     * corner.
     */
    private fun tap(view: View, at: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.width * at, view.height * at, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.width * at, view.height * at, 0))
    }

    /** A tap in the middle opens the reading menu, whose settings button opens the dialog and closes the menu. */
    private fun openSettings(activity: NovelReadActivity): Dialog {
        tap(activity.findViewById(R.id.read_pv_page), 0.5f)
        activity.findViewById<TextView>(R.id.tv_setting).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.read_abl_top_menu).visibility)
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun readsCachedChapterThenFetchesTurnsAndJumps() {
        val activity = open().get()
        // The first page starts with the chapter title and a newline. Each paragraph follows,
        // indented with two ideographic spaces (U+3000).
        assertTrue(activity.pageText().startsWith("第一章 渡口\n\u3000\u3000第1段：船夫"))
        // a tap on the right side turns to the next page
        tap(activity.findViewById(R.id.read_pv_page), 0.9f)
        assertEquals(1, activity.loader.pageRecord.pagePos)
        // The second page goes on with later paragraphs and no longer contains the first one.
        assertTrue(activity.pageText().contains("段：船夫") && !activity.pageText().contains("第1段"))
        // next chapter: fetched from the novel site (rule regex, replace rules, <br/> made paragraphs)
        activity.findViewById<TextView>(R.id.read_next_chapter).performClick()
        waitForChapter(activity, 1)
        assertTrue(activity.pageText().startsWith("第二章 茶馆\n\u3000\u3000山城的茶馆开在石阶尽头，掌柜姓周"))
        assertTrue(activity.pageText().contains("纸上果然只有淡淡的墨痕，像是被雨水洗过。\n") && !activity.pageText().contains("<"))
        // The fetched chapter is also cached to a file, under the same md5-and-title naming as the
        // first.
        assertTrue(AppFiles.hasDataFile(EncryptUtils.md5(links[1]), titles[1]))
        // catalogue jump to a chapter whose host only the page gateway reaches
        val list = activity.findViewById<ListView>(R.id.rlv_list)
        // Item position 2 in the catalogue list is the third chapter, whose link has the other
        // host.
        list.performItemClick(null, 2, 2)
        waitForChapter(activity, 2)
        assertTrue(activity.pageText().startsWith("第三章 钥匙\n\u3000\u3000铜钥匙上刻着一个“七”字"))
        assertTrue(activity.pageText().contains("门后堆满了旧书"))
    }

    @Test
    fun textSizeFromSettingsScreenAndDialogRelaysThePage() {
        val store = AppStore.get()
        val size = store.getTextSize()
        var controller = open()
        // Line count of the first page at the starting size, the baseline for the later
        // comparisons.
        val lines = controller.get().loader.pageList[0].lines.size
        // The first reader is closed so the next open lays out with the newly stored size.
        controller.pause().stop().destroy()
        // the reading-settings screen stores the size the reader lays out with
        val settings = Robolectric.buildActivity(readSettingActivity::class.java).setup().get()
        repeat(8) { settings.findViewById<TextView>(R.id.size_plus).performClick() }
        assertEquals(size + 8, store.getTextSize())
        controller = open()
        val biggerLines = controller.get().loader.pageList[0].lines.size
        // Larger text fits fewer lines on a page.
        assertTrue(biggerLines < lines)
        // the dialog's + stores each step and lays the page out again at once
        val dialog = openSettings(controller.get())
        repeat(8) { dialog.findViewById<TextView>(R.id.tv_size_plus).performClick() }
        assertEquals(size + 16, store.getTextSize())
        // The dialog's label shows the stored size: 8 steps from the settings screen plus 8 here
        // gives size+16.
        assertEquals((size + 16).toString(), dialog.findViewById<TextView>(R.id.tv_size).text.toString())
        assertTrue(controller.get().loader.pageList[0].lines.size < biggerLines)
        // and its - too
        repeat(3) { dialog.findViewById<TextView>(R.id.tv_size_minus).performClick() }
        // Three decrements from size+16 give size+13.
        assertEquals(size + 13, store.getTextSize())
    }

    @Test
    fun catalogueRowRefreshedBeforeTheListBoundAnyRow() {
        // Refreshing row 0 of a new adapter before any row is bound must not throw. The test has
        // no assertion and passes if no exception occurs.
        CatalogueAdapter(arrayListOf(BookChapter())).refreshChapter(0)
    }

    @Test
    fun chapterPageTheRuleDoesNotMatchIsAFailedLoad() {
        // The rule looks for a div that the stub chapter page lacks. The first chapter still opens
        // from its cache, and only the fetch for the next chapter finds no match.
        val activity = open("<div id=\"chapter\">.*?</div>").get()
        activity.findViewById<TextView>(R.id.read_next_chapter).performClick()
        waitFor { activity.loader.state != PageLoader.STATE_LOADING }
        assertEquals(PageLoader.STATE_ERROR, activity.loader.state)
        // A failed load writes no cache file, so the chapter is fetched again next time.
        assertFalse(AppFiles.hasDataFile(EncryptUtils.md5(links[1]), titles[1]))
    }

    @Test
    fun speechErrorFromTheEngineThreadIsShown() {
        val activity = open().get()
        activity.findViewById<View>(R.id.read_ll_listen).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        var thrown: Throwable? = null
        // Calls onError from a separate thread, as a speech engine does. Any exception it throws
        // is captured and must be null.
        Thread { try { tts.utteranceProgressListener.onError("山城夜雨") } catch (e: Throwable) { thrown = e } }.apply { start(); join() }
        assertNull(thrown)
        // (one task at a time: the speech stand-in's onDone chains on)
        repeat(10) { if (ShadowToast.getTextOfLatestToast() == null) shadowOf(Looper.getMainLooper()).runOneTask() }
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachPageModeTurnsAPage() {
        val activity = open().get()
        val page = activity.findViewById<PageView>(R.id.read_pv_page)
        val dialog = openSettings(activity)
        val w = page.width.toFloat()
        val h = page.height.toFloat()
        // The four modes are tried in order. After the k-th mode's drag, the page position must be
        // k+1, because each drag moves forward exactly one page.
        val modes = listOf(R.id.read_setting_rb_simulation, R.id.read_setting_rb_cover, R.id.read_setting_rb_none, R.id.read_setting_rb_scroll)
        for ((k, mode) in modes.withIndex()) {
            dialog.findViewById<RadioButton>(mode).isChecked = true
            // Scroll mode turns forward on an upward vertical drag; the other modes turn on a
            // leftward horizontal drag.
            if (mode == R.id.read_setting_rb_scroll) drag(page, w / 2, h * 0.8f, w / 2, h * 0.2f)
            else drag(page, w * 0.8f, h * 0.7f, w * 0.2f, h * 0.7f)
            assertEquals("mode $k", k + 1, activity.loader.pageRecord.pagePos)
        }
        // The page mode last checked, scroll, is what the store keeps.
        assertEquals("SCROLL", AppStore.get().getPageMode()!!.name)
        // a drag back to the right turns to the previous page
        dialog.findViewById<RadioButton>(R.id.read_setting_rb_cover).isChecked = true
        drag(page, w * 0.2f, h * 0.7f, w * 0.8f, h * 0.7f)
        // A rightward drag in cover mode goes back one page, from position 4 to position 3.
        assertEquals(3, activity.loader.pageRecord.pagePos)
    }

    @Test
    fun recordSavedOnPauseIsRestoredAndHistoryWritten() {
        val controller = open()
        val activity = controller.get()
        // volume down turns pages (the setting is on by default)
        repeat(2) { activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)) }
        assertEquals(2, activity.loader.pageRecord.pagePos)
        controller.pause()
        val saved = app.getSharedPreferences("bookrecord1", Context.MODE_PRIVATE)
        // On pause the position is saved in the "bookrecord1" preferences under the md5 of the
        // book URL, as JSON containing pagePos. The test waits because the value is not there
        // straight after pause returns.
        waitFor { saved.getString(EncryptUtils.md5(book), null)?.contains("\"pagePos\":2") == true }
        // Pausing also writes the book as history entry 0, with its name, current chapter and
        // bookId.
        val history = JSON.parseObject(AppStore.get().historyJson)
        val entry = JSON.parseObject(history.getString("Read_History0"))
        assertEquals("山城夜雨", entry.getString("bookName"))
        assertEquals(titles[0], entry.getString("bookChapter"))
        assertEquals("ns1", entry.getString("bookId"))
        controller.stop().destroy()
        val reopened = open().get()
        // Reopening restores chapter 0 and page position 2 from the saved record.
        assertEquals(0, reopened.loader.currentIndex)
        assertEquals(2, reopened.loader.pageRecord.pagePos)
    }

    @Test
    fun listenModeSpeaksParagraphByParagraph() {
        val activity = open().get()
        val page = activity.findViewById<PageView>(R.id.read_pv_page)
        // (no looper idling from here: the speech stand-in posts onDone, which would chain through the book)
        tap(page, 0.5f)
        activity.findViewById<View>(R.id.read_ll_listen).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.read_abl_top_menu).visibility)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The first utterance is the chapter title plus a newline. It is queued with QUEUE_FLUSH,
        // so it replaces anything already queued.
        assertEquals(titles[0] + "\n", tts.lastSpokenText)
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.queueMode)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)
        // Notification id 1 shows the text currently being spoken.
        assertEquals(tts.lastSpokenText, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // the next paragraph follows when one is done
        tts.utteranceProgressListener.onDone("山城夜雨")
        val second = tts.lastSpokenText
        // The second utterance is the first paragraph, with the same two-space indent and trailing
        // newline as on the page.
        assertEquals("\u3000\u3000" + cached.lines()[0] + "\n", second)
        // a tap while listening opens the listen panel; pause stops, resume speaks the same paragraph again
        tap(page, 0.5f)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.listen_bottom).visibility)
        val pause = activity.findViewById<View>(R.id.pause_play)
        pause.performClick()
        assertTrue(tts.isStopped)
        pause.performClick()
        // Resuming speaks the paused paragraph again rather than skipping to the next one.
        assertEquals(second, tts.lastSpokenText)
        // the speed bar stores its step and speaks on at the new rate
        val speed = activity.findViewById<SeekBar>(R.id.listen_voice_seekbar)
        speed.progress = 7
        shadowOf(speed).onSeekBarChangeListener.onStopTrackingTouch(speed)
        // The store keeps the seek step itself, 7, while the label shows 1.4 for that step.
        assertEquals(7f, AppStore.get().speechRate, 0.01f)
        assertEquals("1.4", activity.findViewById<TextView>(R.id.listen_voice).text.toString())
        // quit: speech stops and a tap on the page opens the reading menu again
        activity.findViewById<View>(R.id.quit_listen).performClick()
        assertTrue(tts.isStopped)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.listen_bottom).visibility)
        tap(page, 0.5f)
        // After quitting, a tap in the middle opens the reading menu again instead of the listen
        // panel.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.read_abl_top_menu).visibility)
    }

    @Test
    fun listenGoesOnIntoTheNextChapterFromItsFirstParagraph() {
        // a short first chapter; chapter 3 was read once before (cached), chapter 2 was not
        AppFiles.getDataFile(EncryptUtils.md5(links[0]), titles[0]).writeText("江边的渡口只剩最后一班船。")
        AppFiles.getDataFile(EncryptUtils.md5(links[2]), titles[2]).writeText("门后是一间小小的书房。\n桌上摆着一盏旧油灯。")
        val activity = open().get()
        activity.findViewById<View>(R.id.read_ll_listen).performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // the speech stand-in posts onDone after each text: run the chain until it speaks in chapter 3
        val end = System.currentTimeMillis() + 30_000
        // Runs one main-looper task at a time until the loader is on chapter index 2 and the last
        // utterance is not empty. It fails with "timed out" after 30 s.
        while (activity.loader.currentIndex < 2 || tts.lastSpokenText.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).runOneTask()
            Thread.sleep(1)
        }
        val paragraphs = listOf("江边的渡口只剩最后一班船。", "山城的茶馆开在石阶尽头，掌柜姓周，认得林舟的师父，却不肯多说一句。",
            "他只给林舟倒了一碗苦丁茶，说账册上的字要在天亮前看，过了时辰就看不清了。", "林舟翻开第一本，纸上果然只有淡淡的墨痕，像是被雨水洗过。",
            "门后是一间小小的书房。")
        // (while chapter 2 had no text yet, the chain spoke nothing and waited)
        assertEquals(listOf(titles[0] + "\n") + paragraphs.map { "\u3000\u3000$it\n" }, tts.spokenTextList.filter { it.isNotEmpty() })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dayNightSwitchRedrawsThePageAtOnce() {
        val activity = open().get()
        val page = activity.findViewById<PageView>(R.id.read_pv_page)
        val light = activity.findViewById<TextView>(R.id.tv_light)
        fun background() = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
            .also { page.draw(Canvas(it)) }.getPixel(2, page.height / 2)
        assertEquals(0xFFFFFFFF.toInt(), background())
        tap(page, 0.5f)
        // The tap first opens the reading menu that holds the day/night toggle. Each click must
        // repaint at once, with no further looper idling.
        light.performClick()
        assertEquals("夜间", light.text.toString())
        assertEquals(0xFF121212.toInt(), background())
        light.performClick()
        assertEquals("白天", light.text.toString())
        assertEquals(0xFFFFFFFF.toInt(), background())
    }
}

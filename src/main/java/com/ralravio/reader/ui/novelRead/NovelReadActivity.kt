/*
 * Hosts a novel reader that pages through a book's chapters, reads them aloud and keeps shelf and
 * history records in stored JSON. initData builds the chapter list from the stored book JSON,
 * creates the PageLoader and setting dialog, and starts chapter loading. initListeners and
 * observeViewModel use the lateinit fields initData sets, so initData must run first. clickMode
 * decides what page taps do: 1 toggles the top menu, 0 toggles the listening panel. Listening
 * chains paragraphs through TextToSpeech's onDone callback, and onPause moves this book to the
 * front of the read history.
 */
package com.ralravio.reader.ui.novelRead

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Build
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer

import com.alibaba.fastjson.JSON
import com.google.android.material.appbar.AppBarLayout
import com.ralravio.reader.R
import com.ralravio.reader.ui.web.WebActivityNovel
import com.ralravio.reader.ui.widget.page.PageView

import common.BrightnessUtils
import common.ImmersiveUtils
import common.ScreenUtils
import common.StatusBarUtils
import common.ToastUtils

import app.catalogue.AppStore
import app.catalogue.CatalogueAdapter
import app.catalogue.ReadSettingDialog
import catalogue.SpeechInitListener
import app.shelf.TextMessage

import base.BaseActivity
import listener.ChapterCallback
import model.BookChapter
import model.BookInfo
import page.PageLoader
import record.PageRecord
import touch.TouchListener

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Gets its layout from getLayoutId, and the base class drives it through initData, initListeners
 * and observeViewModel, each of which calls super as its last step.
 */
class NovelReadActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_read;

    /**
     * Activity-scoped view model from viewModels(); it supplies the record, chapter index, chapter
     * list, text and content LiveData that observeViewModel subscribes to.
     */
    val viewModel: NovelReadViewModel by viewModels()

    /**
     * All six are loaded in initData, and the three "out" animations there are shortened to 200
     * ms.
     */
    private lateinit var mTopInAnim: Animation
    private lateinit var mTopOutAnim: Animation
    private lateinit var mBottomInAnim: Animation
    private lateinit var mBottomOutAnim: Animation
    private lateinit var mRightOutAnim: Animation
    private lateinit var mRightInAnim: Animation

    private lateinit var mCategoryAdapter: CatalogueAdapter
    private lateinit var mPageLoader: PageLoader
    private lateinit var mSettingDialog: ReadSettingDialog

    /**
     * Working chapter index for the previous and next chapter buttons; each click reloads it from
     * mPageLoader.currentIndex before changing it.
     */
    private var chapterIndex = 0
    private var pageView: PageView? = null
    /**
     * Copy of readConfig.nightMode; onNightClicked reads the stored value again before flipping
     * it, so this copy never decides the toggle.
     */
    private var nightMode = false
    /**
     * Stays true until the first book record arrives in observeViewModel. Until then, chapter and
     * page callbacks do not push the loader's record to the view model.
     */
    private var firstLoad = true
    private lateinit var mSpeech:TextToSpeech
    /**
     * 1 means taps toggle the reading menu and 0 means taps toggle the listening panel;
     * speakChapter sets 0 and the quit button sets 1 again.
     */
    private var clickMode = 1
    /**
     * Text of the utterance currently handed to the speech engine; it is also the notification
     * text.
     */
    private var listenText = ""
    /**
     * Start line of the latest speakChapter call, reused by pause and resume and by the speed and
     * pitch bars to replay the same paragraph.
     */
    private var listenStartIndex = 0

    /**
     * Counts onRequestChapters calls; the join-shelf popup is shown only on the fifth.
     */
    private var pageCount = 0
    private var mediaPlayer:MediaPlayer?= null

    /**
     * One BookChapter per element of the stored record array, in order, so
     * mPageLoader.currentIndex and the catalogue positions index straight into it.
     */
    val chapterList = ArrayList<BookChapter>()
    private var dayBrightness = 0
    private var bookInfo = BookInfo()
    // 夜间亮度
    private var nightBrightness = 0
    var bookName = ""
        private set
    private var bookId = ""
    /**
     * The three lists below are filled together in initData, so position i in each describes the
     * same chapter.
     */
    private val chapterKeys = ArrayList<Int>()
    private val chapterLinks = ArrayList<String>()
    private val chapterTitles = ArrayList<String>()
    private var chapterCounter = 0//章节计数器
    private var allChapterUrl = ""
    private var bookRule = ""
    private var replaceRule = ""
    private var clientName = ""
    /**
     * Shared by the speed and pitch bars: seek bar progress times 2 / 10, so progress 5 gives 1.0.
     * Whichever bar moved last owns the value.
     */
    var speechFactor = 0f//设置的语速或音调
    /**
     * Set to 1 by the popup's cancel button; after that the toolbar back button finishes without
     * showing the join_cache layer.
     */
    var shelfPromptMode = 0//是否点击 取消加入书架
    /**
     * pageIndex, lineIndex and paragraphIndex are speakChapter's counters, kept on the activity so
     * that the onDone chain, pause and the speech bars can pass them back in.
     */
    var pageIndex = 0
    var lineIndex = 0
    var paragraphIndex = 0

    private var readConfig = AppStore.get()
    private val notificationTextRes = R.string.notification_live_start


    /**
     * Hides the bars and then toggles the listening panel. It always returns true, so onTouch
     * returns false in listening mode. When the panel is already open it closes without a second
     * hideBars call. The flag passed on the open path has no effect.
     */
    private fun handleListenTap(): Boolean {
        ImmersiveUtils.hideBars(this@NovelReadActivity, viewModel.settingEnabled)
        if (findViewById<LinearLayout>(R.id.listen_bottom).getVisibility() == View.VISIBLE) {
            toggleListenPanel(changeShowBars = false)
            return true
        }
        toggleListenPanel(changeShowBars = true)
        return true
    }

    /**
     * Visibility of listen_bottom picks the branch; changeShowBars only matters when closing.
     * Opening always shows the system bars through openListenPanel.
     */
    private fun toggleListenPanel(changeShowBars: Boolean) {
        if (findViewById<LinearLayout>(R.id.listen_bottom).getVisibility() == View.VISIBLE) {
            closeListenPanel()
            if (changeShowBars) ImmersiveUtils.hideBars(this, viewModel.settingEnabled)
        } else {
            openListenPanel()
        }
    }
        /**
         * 播放听书：startLocation 为 1 时先收起菜单，startLine：开始朗读的行位置，pagesRead：已消耗的分页数，paragraphsRead：已朗读的段落数
         * */
    private fun speakChapter(startLocation: Int, startLine: Int, pagesRead: Int, paragraphsRead: Int){
        // Runs on the UI thread, where the utterance callbacks below (called on the speech
        // engine's thread) also do their work. lineCursor starts at startLine and always ends on the last
        // line spoken. listenStartIndex keeps startLine so that pause and the speed/pitch bars can replay
        // the same paragraph.
        runOnUiThread {
            // The listen button that passes 1 is visible only while the top menu is open, so this
            // toggle normally closes the menus.
            if(startLocation == 1){
                toggleTopMenu(changeShowBars = true)
            }
            paragraphIndex = 0
            var lineCursor = startLine
            listenText = ""
            pageIndex = pagesRead
            lineIndex = paragraphsRead
            // Switches page taps to the listening panel for as long as listening lasts.
            clickMode = 0
            listenStartIndex = startLine
            var currentChapter = mPageLoader.currentChapter
            // Stays 0 when the loader has no current chapter. Then none of the loops below run,
            // and an empty string is spoken.
            var chapterSize = 0
            currentChapter.let {
                if (it != null) {
                    chapterSize = it.lines.size
                }
            }//相对于实体类的startLine位置，

            var spokenLines = ArrayList<String>()
            // On a fresh start (pagesRead == 0), pageIndex becomes the number of lines from the cursor to
            // the chapter end that hold a "\n" after position 0. Example: lines ["a\n", "b",
            // "c\n"] from cursor 0 give pageIndex 2. A line that is only "\n" is not counted.
            if(pageIndex == 0){
                for (index in lineCursor until chapterSize) {
                    currentChapter = mPageLoader.currentChapter
                    var lineBean = ""
                    currentChapter.let {
                        if (it != null) {
                            lineBean = it.lines[index]
                        }
                    }//相对于实体类的startLine位置
                    // indexOf greater than 0 counts only a line with text before its "\n" as a
                    // paragraph end.
                    if (lineBean.indexOf("\n") > 0) {//每次点击重置为累加当前章节的分页
                        pageIndex = pageIndex + 1
                    }
                }
            }//对pageIndex重新赋值，统计已消耗的页面数，从第一行计算知道当前行
            var tempTxt = ""
            // Only when this call's paragraphsRead equals that count, the first paragraph of the following page
            // is appended as well. That is the lines up to and including the first one holding
            // "\n". paragraphIndex keeps the line where that paragraph ended.
            if(lineIndex == pageIndex){
                var chapterBean = mPageLoader.currentChapter
                var index = 0
                chapterBean.let {
                    if (it != null) {
                        index = it.index
                    }
                }
                // The chapter's index plus one is used as a position in pageList, clamped to its
                // last entry. For example, index 4 with 4 pages gives position 3.
                index += 1
                val pageList = mPageLoader.pageList
                if (index >= pageList.size) {
                    index = pageList.size - 1
                }//获取分页数据
                val pageBean = pageList[index]
                for (i in 0 until pageBean.lines.size) {
                    val s = pageBean.lines[i]
                    tempTxt = tempTxt +s
                    paragraphIndex = i
                    if(s.indexOf("\n")>0){
                        break
                    }
                }//下一页第1段
            }
            // Collects lines from the cursor through the first line that ends a paragraph, then
            // stops. For example, lines ["a", "b\n", "c\n"] from cursor 0 give "ab\n", lineCursor
            // 1 and one more in lineIndex. If no line ends a paragraph, the text runs to the
            // chapter end and lineIndex is unchanged.
            for (index in lineCursor until chapterSize) {
                currentChapter = mPageLoader.currentChapter
                var lineBean = ""
                currentChapter.let {
                    if (it != null) {
                        lineBean = it.lines[index]
                    }
                }//相对于实体类的startLine位置，
                listenText += lineBean
                spokenLines.add(lineBean)
                lineCursor = index
                if(lineBean.indexOf("\n")>0){
                    lineIndex+=1
                    break
                }
            }
            listenText += tempTxt
            Log.i(logTag(), "readText: 111111111111111111111111:::"+lineIndex)
            Log.i(logTag(), "readText: 2222222222222222222222:::"+pageIndex)
            Log.i(logTag(), "readText: fffffffffffffffffffffffff::"+listenText)
            // Gives the page loader the lines being spoken with mode 1. The quit button later
            // clears them with an empty list and mode 0.
            mPageLoader.loadContent(spokenLines, 1)

            // The notification uses id 1, so each paragraph replaces the previous one; quit and
            // onDestroy cancel that same id.
            showListenNotification(listenText,bookName)
            // QUEUE_FLUSH drops anything still queued, so each call replaces the current
            // utterance. The book name is the utterance id.
            mSpeech.speak(listenText,TextToSpeech.QUEUE_FLUSH,null,bookName)
            // Fixes the chapter size at the moment of this call, so onDone compares against the
            // size the text was built from.
            val chapterSizeT = chapterSize
            // A new listener is set on every call and replaces the previous one. Only this call's
            // captured lineCursor advances when the utterance finishes.
            mSpeech.setOnUtteranceProgressListener(object : UtteranceProgressListener(){
                override fun onError(utteranceId: String?) = runOnUiThread {
                    Toast.makeText(this@NovelReadActivity.baseContext, "播放失败", Toast.LENGTH_SHORT).show()
                }
                override fun onStart(utteranceId: String?) {
                }

                // Callbacks come on the engine's thread and their work is moved to the UI thread.
                // This moves past the last spoken line and then speaks the next paragraph.
                override fun onDone(utteranceId: String?) = runOnUiThread {//此处实现无缝连播
                    var repeatIdentifier = true
                    lineCursor +=1
                    // Moving past the last line of a chapter of 10 lines (index 9) gives 10. That
                    // turns the page, clears the counters and restarts from paragraphIndex instead
                    // of lineCursor.
                    if(lineCursor == chapterSizeT){
                        // Already on the UI thread here, so runOnUiThread runs nextPage at once,
                        // before the counters are reset.
                        runOnUiThread{
                            mPageLoader.nextPage()
                        }
                        pageIndex = 0
                        lineIndex = 0
                        lineCursor = 0
                        if(paragraphIndex == 0) paragraphIndex = 1 else paragraphIndex += 1
                        repeatIdentifier = false
                    }
                    // startLocation 2 keeps the menus untouched while chaining. A chapter whose text has not
                    // come yet (no lines) is asked again from the same line until it has.
                    speakChapter(2,if(chapterSizeT == 0) startLine else if(repeatIdentifier) lineCursor else paragraphIndex,pageIndex,lineIndex)
                }
            })
        }
    }

    /**
     * Hides the bars. It closes the top menu and returns true only when the menu was visible.
     * Otherwise it returns false, so onTouch returns true.
     */
    private fun handleMenuTap(): Boolean {
        ImmersiveUtils.hideBars(this@NovelReadActivity, viewModel.settingEnabled)
        if (findViewById<AppBarLayout>(R.id.read_abl_top_menu).getVisibility() == View.VISIBLE) {
            toggleTopMenu(changeShowBars = true)
            return true
        }
        return false
    }

    /**
     * Visibility of the top app bar picks the branch; changeShowBars only decides whether the bars
     * are hidden again after closing.
     */
    private fun toggleTopMenu(changeShowBars: Boolean) {
        if (findViewById<AppBarLayout>(R.id.read_abl_top_menu).getVisibility() == View.VISIBLE) {
            closeMenu()
            if (changeShowBars)
                ImmersiveUtils.hideBars(this@NovelReadActivity, viewModel.settingEnabled)
        } else {
            openMenu()
        }
    }
    /**
     * Shows the top bar, the bottom menu and the floating listen button together, each with its
     * slide-in animation, and then shows the system bars.
     */
    private fun openMenu() {
        findViewById<AppBarLayout>(R.id.read_abl_top_menu).setVisibility(View.VISIBLE);
        findViewById<LinearLayout>(R.id.read_ll_bottom_menu).setVisibility(View.VISIBLE);
        findViewById<Button>(R.id.read_ll_listen).setVisibility(View.VISIBLE);
        //显示动画
        findViewById<AppBarLayout>(R.id.read_abl_top_menu).startAnimation(mTopInAnim);
        findViewById<LinearLayout>(R.id.read_ll_bottom_menu).startAnimation(mBottomInAnim);
        findViewById<Button>(R.id.read_ll_listen).startAnimation(mRightInAnim);
        ImmersiveUtils.showBars(this@NovelReadActivity, viewModel.settingEnabled)
    }

    /**
     * The slide-out animations are started on the three views just before the views are set to
     * GONE.
     */
    private fun closeMenu() {
        //关闭动画
        findViewById<AppBarLayout>(R.id.read_abl_top_menu).startAnimation(mTopOutAnim);
        findViewById<LinearLayout>(R.id.read_ll_bottom_menu).startAnimation(mBottomOutAnim);
        findViewById<Button>(R.id.read_ll_listen).startAnimation(mRightOutAnim);

        findViewById<AppBarLayout>(R.id.read_abl_top_menu).setVisibility(View.GONE);
        findViewById<LinearLayout>(R.id.read_ll_bottom_menu).setVisibility(View.GONE);
        findViewById<Button>(R.id.read_ll_listen).setVisibility(View.GONE);

    }

    /**
     * Opening the panel also shows the system bars, which handleListenTap has just hidden.
     */
    private fun openListenPanel() {
        findViewById<LinearLayout>( R.id.listen_bottom).visibility = View.VISIBLE
        //显示动画
        findViewById<LinearLayout>( R.id.listen_bottom).startAnimation(mBottomInAnim)
        ImmersiveUtils.showBars(this@NovelReadActivity, viewModel.settingEnabled)
    }

    private fun closeListenPanel() {
        //关闭动画
        findViewById<LinearLayout>( R.id.listen_bottom).startAnimation(mBottomOutAnim)
        findViewById<LinearLayout>( R.id.listen_bottom).visibility = View.GONE
    }

    /**
     * Writes this book into the shelf JSON at key book_shelf0 and moves each existing
     * book_shelf{i} to book_shelf{i+1}. For example, a shelf of two books becomes three, with the
     * old entries at 1 and 2. The shelf is read from shelfJsonBackup when shelfJson is null or
     * empty. Moved entries are stored as strings and the new one as an object.
     */
    private fun saveToBookshelf() {
        val allInfoFromSP = readConfig.shelfJson
        val json = readConfig.bookJson
        val readProgress = JSON.parseObject(json).getJSONArray("record");
        val shelfJson = if (allInfoFromSP.isNullOrEmpty()) {
            readConfig.shelfJsonBackup
        } else {
            allInfoFromSP
        }
        val shelf = JSON.parseObject(shelfJson);
        val values = JSONObject()
        values.put("bookName", bookName)
        values.put("bookURL", allChapterUrl)
        values.put("rule", bookRule)
        values.put("replaceRule2", replaceRule)
        values.put("record", readProgress)
        // "num" is the old shelf size modulo 4, so a shelf of 5 books gives 1.
        val shelfSize = shelf.size
        values.put("num", shelfSize % 4)
        values.put("Client", clientName)
        values.put("bookId", bookId)
        val newShelf = JSONObject()
        for (i in 0..shelfSize - 1) {
            val bookShelf = shelf.getString("book_shelf${i}")
            newShelf.put("book_shelf${i + 1}", bookShelf)
        }
        newShelf.put("book_shelf0", values)
        readConfig.shelfJson = newShelf.toString()//然后重新保存
        // Posts a TextMessage so EventBus subscribers can refresh the shelf, then marks both shelf
        // indicators as selected.
        EventBus.getDefault().post(TextMessage("触发EventBus用于更新书架"));
        findViewById<ImageView>( R.id.whetherbookshelf).setSelected(true);
        findViewById<TextView>(R.id.join_shelf).isSelected = true
        Toast.makeText(this, "加入历史成功", Toast.LENGTH_SHORT).show()
    }

    override fun initListeners() {
        // Runs before any listener is wired.
        viewModel.refreshBookKey();
        //目录
        findViewById<TextView>(R.id.read_tv_category).setOnClickListener(View.OnClickListener {
            // Scrolls the catalogue to the loader's current position only when the adapter has
            // rows, then closes the menu and opens the drawer by code.
            if (mCategoryAdapter.count > 0) {
                findViewById<ListView>(R.id.rlv_list)
                    .setSelection(mPageLoader.listPosition)
            }
            toggleTopMenu(changeShowBars = true);
            findViewById<DrawerLayout>(R.id.read_dl_slide).openDrawer(GravityCompat.START)
        })

        val screenBrightness = Settings.System.getInt(
            this.contentResolver, Settings.System.SCREEN_BRIGHTNESS
        );
        // The system brightness is stored only while the saved value is 0, so later launches keep
        // the first value.
        if (readConfig.brightnessSaved == 0) { //第一次进入入保存当前的亮度
            readConfig.brightnessSaved = screenBrightness
        }
        //获取保存的白天亮度
        dayBrightness = readConfig.dayBrightness
        //获取保存的夜间亮度
        nightBrightness = readConfig.nightBrightness
        // 昼夜切换
        nightMode = readConfig.nightMode
        // Applies the stored brightness for the current mode and syncs the light button and the
        // setting dialog to it.
        if (nightMode) {
            findViewById<TextView>(R.id.tv_light).isSelected = nightMode;
            BrightnessUtils.setBrightness(this@NovelReadActivity, nightBrightness);
            findViewById<TextView>(R.id.tv_light).setText("夜间")
            mSettingDialog.setNightMode(nightMode)//设置ReadSettingDialog页面状态，true
        } else {
            BrightnessUtils.setBrightness(this@NovelReadActivity, dayBrightness);
            findViewById<TextView>(R.id.tv_light).isSelected = nightMode;
            findViewById<TextView>(R.id.tv_light).setText("白天")
            mSettingDialog.setNightMode(nightMode)//设置ReadSettingDialog页面状态 ，false
        }
        findViewById<TextView>(R.id.tv_light).setOnClickListener(View.OnClickListener { onNightClicked() });

        //设置
        findViewById<TextView>(R.id.tv_setting).setOnClickListener(View.OnClickListener {
            // Closes the menu without hiding the bars, then hides them in a separate step before
            // opening the setting dialog.
            toggleTopMenu(changeShowBars = false)
            ImmersiveUtils.hideBars(this@NovelReadActivity, viewModel.settingEnabled)
            mSettingDialog.setReadActivity(this@NovelReadActivity)
            mSettingDialog.show()
        })

        // Picking a catalogue row closes the drawer, jumps to that chapter and moves the chapter
        // seek bar to the same index.
        findViewById<ListView>( R.id.rlv_list).setOnItemClickListener { _, _, position, _ ->
            findViewById<DrawerLayout>(R.id.read_dl_slide).closeDrawer(GravityCompat.START)
            mPageLoader.jumpToChapter(position)
            findViewById<AppCompatSeekBar>(R.id.read_setting_chapter_set).progress = position
        }

        findViewById<ImageView>( R.id.whetherbookshelf).setOnClickListener(View.OnClickListener {
            findViewById<ImageView>( R.id.whetherbookshelf).isSelected = true//选中
        })
        //跳转页面
        findViewById<Button>(R.id.tv_web).setOnClickListener(View.OnClickListener {
            // Opens the current chapter's link, taken from chapterList at the loader's current
            // index, in the web activity.
            val intent = Intent(baseContext, WebActivityNovel::class.java)
            intent.putExtra("urlname", chapterList[mPageLoader.currentIndex].link)
            startActivity(intent)
        })
        //复制当前链接
        findViewById<TextView>(R.id.url_source).setOnClickListener(View.OnClickListener {
            // Copies whatever url_source shows; the chapter observers keep that text set to the
            // current chapter's link.
            val cmb: ClipboardManager? = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            cmb!!.text = findViewById<TextView>(R.id.url_source).text
            Toast.makeText(this@NovelReadActivity, "已复制到粘贴板", Toast.LENGTH_SHORT).show()
        })

        val seekBar = findViewById<AppCompatSeekBar>(R.id.read_setting_chapter_set)
        // With max set to size - 1, progress maps one-to-one to chapter indexes. The jump happens
        // only when the thumb is released.
        seekBar.max = chapterList.size - 1
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val readProgress = seekBar!!.progress
                mPageLoader.jumpToChapter(readProgress)
            }
        })

        //上一章
        findViewById<TextView>(R.id.read_pre_chapter).setOnClickListener(View.OnClickListener {
            // At chapter 0 only a toast is shown. The seek bar is set to chapterIndex in both
            // branches.
            chapterIndex = mPageLoader.currentIndex
            if (chapterIndex == 0) {
                ToastUtils.show("已经是第一章了")
            } else {
                chapterIndex--
                mPageLoader.jumpToChapter(chapterIndex)
            }
            findViewById<AppCompatSeekBar>(R.id.read_setting_chapter_set).progress = chapterIndex
        })
        //下一章
        findViewById<TextView>(R.id.read_next_chapter).setOnClickListener(View.OnClickListener {
            chapterIndex = mPageLoader.currentIndex
            // The last chapter is chapterList.size - 1; at that point only a toast is shown.
            if (chapterIndex == chapterList.size - 1) {
                ToastUtils.show("已经是最后一章了")
            } else {
                chapterIndex++
                mPageLoader.jumpToChapter(chapterIndex)
            }
            findViewById<AppCompatSeekBar>(R.id.read_setting_chapter_set).progress = chapterIndex
        })

        // Same fallback as saveToBookshelf: the backup JSON is used when shelfJson is null or
        // empty.
        val allInfoFromSP = readConfig.shelfJson
        val shelfJson = if (allInfoFromSP.isNullOrEmpty()) {
            readConfig.shelfJsonBackup
        } else {
            allInfoFromSP
        }

        val shelfList = JSON.parseObject(shelfJson)
        //为已存在的书籍做判定
        for (i in 0..shelfList.size - 1) {
            val shelfBook =
                JSON.parseObject(shelfList.getString("book_shelf${i}"))
            if (shelfBook.getString("bookId") == bookId) {
                findViewById<ImageView>( R.id.whetherbookshelf).isSelected = true//选中
                findViewById<TextView>(R.id.join_shelf).isSelected = true//选中
                break
            } else {
                findViewById<ImageView>( R.id.whetherbookshelf).isSelected = false//不选中
                findViewById<TextView>(R.id.join_shelf).isSelected = false//不选中
            }
        }




        // The layout and the icon below run the same check: when already selected they only show a
        // toast, otherwise they save to the shelf.
        findViewById<LinearLayout>(R.id.bookshelf_layout).setOnClickListener {
            val isInShelf = findViewById<ImageView>( R.id.whetherbookshelf).isSelected
            if (isInShelf) {
                Toast.makeText(this@NovelReadActivity, "已经在历史中了", Toast.LENGTH_SHORT).show()
            } else {
                saveToBookshelf()
            }
        }

        //加入书架
        findViewById<ImageView>( R.id.whetherbookshelf).setOnClickListener(View.OnClickListener {
            val isInShelf = findViewById<ImageView>( R.id.whetherbookshelf).isSelected
            if (isInShelf) {
                Toast.makeText(this@NovelReadActivity, "已经在历史中了", Toast.LENGTH_SHORT).show()
            } else {
                saveToBookshelf()
            }
        })

        // ChapterLoadListener receives the loader's chapter and page events from here on.
        mPageLoader.setPageChangeListener(ChapterLoadListener())
        val rate = readConfig.speechRate
        val pitch = readConfig.speechPitch
        // Stored rate and pitch are seek bar progress values. Times 2 / 10 gives the engine
        // factor, so a stored 5 shows and applies as 1.0.
        var value = rate *2 / 10
        findViewById<TextView>(R.id.listen_voice).setText(value.toString())
        value = pitch *2 / 10
        findViewById<TextView>(R.id.listen_tone).setText(value.toString())
        findViewById<AppCompatSeekBar>(R.id.listen_voice_seekbar).progress = rate.toInt()
        findViewById<AppCompatSeekBar>(R.id.listen_tone_seekbar).progress = pitch.toInt()
        // 初始化TTS引擎
        mSpeech =  TextToSpeech(this,  SpeechInitListener())

        //设置中文
        mSpeech.setLanguage(Locale.CHINESE)

        val rateVal = rate *2 / 10
        //设置音速
        mSpeech.setSpeechRate(rateVal)
        //音调
        val pitchVal = pitch *2 / 10
        mSpeech.setPitch(pitchVal)

        // Created here and released in onDestroy.
        mediaPlayer = MediaPlayer()
        // 点击朗读
        findViewById<Button>(R.id.read_ll_listen).setOnClickListener(View.OnClickListener {
            // Starts listening at the current chapter's offset. It clears the counters so that
            // speakChapter counts the pages again from that line.
            val currentChapter = mPageLoader.currentChapter
            var startLine = 0
            currentChapter?.let {
                startLine = it.offset
            }//获取实际位置字符串断点
            listenText = ""
            pageIndex = 0 //强制对position重赋值，因为章节在不同页面消耗的百分比数不同
            lineIndex = 0
            speakChapter(1,startLine,pageIndex,lineIndex)
        })
        // 暂停或继续朗读
        findViewById<ImageView>(R.id.pause_play).setOnClickListener(View.OnClickListener {
            // An unselected icon means speech is playing, so a tap stops it. A selected icon
            // resumes from listenStartIndex with lineIndex - 1, which undoes the increment made
            // for the paragraph just spoken. The icon's selected state is flipped afterwards.
            if(!findViewById<ImageView>(R.id.pause_play).isSelected){
                mSpeech.stop()
            }else{
                speakChapter(2,listenStartIndex,pageIndex,lineIndex-1)
            }
            findViewById<ImageView>(R.id.pause_play).isSelected = !findViewById<ImageView>(R.id.pause_play).isSelected

        })

        // 退出朗读
        findViewById<Button>(R.id.quit_listen).setOnClickListener{
            // Leaves listening mode: it hides the panel and bars, stops speech, removes
            // notification 1, clears the paused state and sets taps back to the menu.
            toggleListenPanel(changeShowBars = false)
            ImmersiveUtils.hideBars(this@NovelReadActivity, viewModel.settingEnabled)
            mSpeech.stop()
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(1)
            listenText = ""
            findViewById<ImageView>(R.id.pause_play).setSelected(false)
            clickMode = 1
            val readText = ArrayList<String>()
            mPageLoader.loadContent(readText,0)
        }

        findViewById<AppCompatSeekBar>(R.id.listen_voice_seekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label follows the thumb while dragging, and touching the thumb stops speech
                // at once.
                speechFactor = seekBar!!.progress.toFloat() * 2 /10
                findViewById<TextView>(R.id.listen_voice).setText(speechFactor.toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mSpeech.stop()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // On release the new rate is applied and the same paragraph is spoken again. The
                // stored value is factor * 10 / 2, so progress 7 gives 1.4, which is saved as 7.0,
                // the same value initListeners reads back as progress.
                speechFactor = seekBar!!.progress.toFloat() *2  /10.0f
                mSpeech.setSpeechRate(speechFactor)
                speakChapter(2,listenStartIndex,pageIndex,lineIndex-1)
                findViewById<ImageView>(R.id.pause_play).setSelected(false)
                readConfig.speechRate = speechFactor * 10 / 2
            }
        })

        findViewById<AppCompatSeekBar>(R.id.listen_tone_seekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                speechFactor = seekBar!!.progress.toFloat() * 2 /10
                findViewById<TextView>(R.id.listen_tone).setText(speechFactor.toString())
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mSpeech.stop()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Works like the speed bar but sets the pitch and stores speechPitch; for example,
                // progress 3 gives 0.6, which is saved as 3.0.
                speechFactor = seekBar!!.progress.toFloat()  * 2 /10.0f
                mSpeech.setPitch(speechFactor)
                speakChapter(2,listenStartIndex,pageIndex,lineIndex-1)
                findViewById<ImageView>(R.id.pause_play).setSelected(false)
                readConfig.speechPitch = speechFactor * 10 /2
            }
        })
        //关闭页面
        findViewById<TextView>(R.id.shelf_cancel).setOnClickListener(View.OnClickListener {
            finish()
        })
        findViewById<TextView>(R.id.shelf_confirm).setOnClickListener(View.OnClickListener {
            saveToBookshelf()
            finish()
        })

        // Called last, after every listener above is in place.
        super.initListeners()
    }

    /**
     * Flips the stored mode and applies the brightness that matches the new mode. nightMode still
     * holds the old value, so !nightMode passes the new mode to the dialog.
     */
    private fun onNightClicked() {
        nightMode = readConfig.nightMode
        if (nightMode) {
            readConfig.nightMode = false
            BrightnessUtils.setBrightness(this@NovelReadActivity, dayBrightness)
            findViewById<TextView>(R.id.tv_light).setSelected(false);
            findViewById<TextView>(R.id.tv_light).setText("白天")
        } else {
            readConfig.nightMode = true
            findViewById<TextView>(R.id.tv_light).setSelected(true);
            findViewById<TextView>(R.id.tv_light).setText("夜间")
            BrightnessUtils.setBrightness(this@NovelReadActivity, nightBrightness)
        }
        mSettingDialog.setNightMode(!nightMode)
    }



    override fun observeViewModel() {
        // A null record becomes a fresh PageRecord. It is given to the loader before refresh, and
        // firstLoad is cleared so later page events save progress. Then the seek bar and the
        // source link follow the loader's index.
        viewModel.getBookRecordLiveData().observe(this, Observer { t ->
            val bookRecord = t ?: PageRecord()
            mPageLoader.pageRecord=bookRecord
            viewModel.updatePage(0,Int.MAX_VALUE)
            mPageLoader.refresh()
            firstLoad = false
            findViewById<AppCompatSeekBar>(R.id.read_setting_chapter_set).progress = mPageLoader.currentIndex
            findViewById<TextView>(R.id.url_source).setText(chapterList.get(mPageLoader.currentIndex).link.toString())
        })

        viewModel.getChapterIndexLiveData().observe(this, Observer { t ->
            mCategoryAdapter.refreshChapter(t.toInt())
        })

        // Scrolls the catalogue to the loader's position. The loader is refreshed only when its
        // state is 1, and then the adapter and the seek bar are updated.
        viewModel.getChapterListLiveData().observe(this, Observer { list ->  run {
            val listPosition = mPageLoader.listPosition
            findViewById<ListView>(R.id.rlv_list).setSelection(listPosition)
            if (mPageLoader.state == 1) mPageLoader.refresh()
            mCategoryAdapter.notifyDataSetChanged()
            findViewById<AppCompatSeekBar>(R.id.read_setting_chapter_set).progress = mPageLoader.currentIndex
        }})

        // New text reloads the page only while the loader's state is 1.
        viewModel.getTextLiveData().observe(this, Observer { t -> if (mPageLoader.state == 1) mPageLoader.reload()
        })

        // The observer ignores every value; it only keeps this LiveData observed for the
        // activity's lifecycle.
        viewModel.getContentLiveData().observe(this, EmptyObserver)

        findViewById<PageView>(R.id.read_pv_page).setTouchListener(object : TouchListener {
            // clickMode picks which handler receives the touch. The result is the handler's result
            // negated.
            override fun onTouch(): Boolean {
                if(clickMode == 0){
                    return !handleListenTap()
                }
                return !handleMenuTap()
            }

            override fun onTap() {
                // A tap toggles the reading menu in mode 1 and the listening panel in mode 0; any
                // other mode does nothing.
                if(clickMode == 1) toggleTopMenu(changeShowBars = true) else if(clickMode == 0) toggleListenPanel(changeShowBars = true)
            }

            override fun onScrollStart() {
            }

            override fun onScrollEnd() {
            }

            override fun cancel() {
            }
        })

        super.observeViewModel()
    }

    override fun initData() {
        // The "out" animations get a fixed 200 ms duration, while the "in" animations keep the
        // duration from their resources.
        mTopInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in)
        mTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out)
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in)
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out)
        mRightOutAnim = AnimationUtils.loadAnimation(this,R.anim.slide_right_out)
        mRightInAnim = AnimationUtils.loadAnimation(this,R.anim.slide_right_in)

        //设置该动画的执行时间
        mTopOutAnim.duration = 200;
        mBottomOutAnim.duration = 200;
        mRightOutAnim.duration = 200;
        StatusBarUtils.setStatusBarColor(this, R.color.light_red, true)

        //存放所有记录数据
        val recordList = JSON.parseArray(JSON.parseObject(readConfig.bookJson).getString("record"))
        chapterCounter = 0
        for (item in recordList) {
            val record = recordList.getJSONObject(chapterCounter)
            val key = record.getInteger("key")
            val link = record.getString("link")
            val title = record.getString("title")
            chapterKeys.add(key)
            chapterLinks.add(link)
            chapterTitles.add(title)
            chapterCounter++
        }
        pageView = PageView(this)
        chapterList.clear();
        // toString on a missing extra gives the text "null", so each of these fields is always
        // non-null.
        bookName = intent.getStringExtra("bookname").toString()
        allChapterUrl = intent.getStringExtra("allURL").toString()
        bookRule = intent.getStringExtra("rule").toString()
        replaceRule = intent.getStringExtra("replaceRule2").toString()
        clientName = intent.getStringExtra("Client").toString()
        bookId = intent.getStringExtra("bookId").toString()
        // Joins the three parallel lists into BookChapter objects, and every chapter gets the same
        // book rule.
        for (i in 0..chapterTitles.size-1) {
            val bookChapter = BookChapter() //内置ui中定义的实体类
            bookChapter.key = chapterKeys[i]
            bookChapter.title = chapterTitles[i]
            bookChapter.link = chapterLinks[i]
            bookChapter.rule = bookRule
            chapterList.add(bookChapter)
        }
        bookInfo.bookName = bookName
        bookInfo.bookUrl = allChapterUrl
        bookInfo.chapters.clear()
        bookInfo.chapters.addAll(chapterList)
        mCategoryAdapter = CatalogueAdapter(chapterList)
        findViewById<ListView>( R.id.rlv_list).adapter = mCategoryAdapter
        findViewById<TextView>(R.id.tv_book_name).setText(bookName);
        findViewById<TextView>(R.id.category_tv_chapter).setText("共"+chapterTitles.size+"章")
        val pre = getSharedPreferences("bookrecord1", Context.MODE_PRIVATE)
        // The preferences and the replace rule, then the book, must reach the view model before
        // the loader is created, because createPageLoader takes viewModel.getCollBook().
        viewModel.initPreferences(pre,replaceRule);
        viewModel.setCollBook(bookInfo);
        mPageLoader = findViewById<PageView>(R.id.read_pv_page).createPageLoader(viewModel.getCollBook())
        mPageLoader.initView(layoutInflater)
        // The dialog needs the loader, so it is built after createPageLoader; loading every
        // chapter comes last.
        mSettingDialog = ReadSettingDialog(this, mPageLoader)
        mPageLoader.loadAllChapters()
        // Locked closed, so swipes cannot open the catalogue drawer; the catalogue button opens it
        // by code.
        findViewById<DrawerLayout>(R.id.read_dl_slide).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<DrawerLayout>(R.id.read_dl_slide).isFocusableInTouchMode = false;
        ImmersiveUtils.setup(this@NovelReadActivity)

        // Posting defers hiding the bars until the page view's queue runs the runnable, after
        // initData returns.
        findViewById<PageView>(R.id.read_pv_page).post(Runnable {
            ImmersiveUtils.hideBars(this@NovelReadActivity, viewModel.settingEnabled)
        })

        // Both headers are pushed down by the status bar height so they clear it while drawing
        // behind it.
        findViewById<AppBarLayout>(R.id.read_abl_top_menu).setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        findViewById<LinearLayoutCompat>(R.id.ll_category).setPadding(0, ScreenUtils.getStatusBarHeight(), 0, ScreenUtils.dpToPx(15))

        // 设置后 才会出现刘海屏延伸到非功能区
        val attr = window.attributes
        // Short-edges cutout mode exists only from API 28, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attr.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.attributes = attr
        if (readConfig.followSystemBrightness) {
            BrightnessUtils.resetBrightness(this)
        } else {
            BrightnessUtils.setBrightness(this, readConfig.dayBrightness)
        }
        // Battery changes update the loader's battery level and minute ticks update its clock.
        // onDestroy unregisters the receiver.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)//电池电量
        intentFilter.addAction(Intent.ACTION_TIME_TICK)//时间变化
        registerReceiver(batteryTimeReceiver, intentFilter)
        //返回
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(View.OnClickListener {
            // Back finishes at once when the book is on the shelf or when the prompt was turned
            // off. Otherwise it shows the join_cache layer, whose buttons finish the activity.
            val isInShelf = findViewById<ImageView>( R.id.whetherbookshelf).isSelected
            if (isInShelf){//已经在书架中
                finish()
            } else {
                if(shelfPromptMode == 1) {//确认不加书架并不再提示时
                    finish()
                } else {
                    findViewById<ConstraintLayout>(R.id.join_cache).setVisibility(View.VISIBLE)
                }
            }
        })

        try {
            // Swaps the catalogue list's fast-scroll thumb through AbsListView's private fields.
            // Any exception is only printed, so the default thumb stays.
            val fastScrollerField = AbsListView::class.java.getDeclaredField("mFastScroller")
            fastScrollerField.isAccessible = true;
            val fastScroller = fastScrollerField.get(findViewById<ListView>( R.id.rlv_list))
            val fastScrollerClass = fastScrollerField.getType();
            val thumbDrawableField = fastScrollerClass.getDeclaredField("mThumbDrawable")
            thumbDrawableField.setAccessible(true);
            thumbDrawableField.get(fastScroller);
            thumbDrawableField.set(fastScroller,getResources().getDrawable(R.drawable.delete));
        } catch (e:Exception) {
            e.printStackTrace();
        }

        // Called last, after every field set above exists.
        super.initData()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases what initData and initListeners created and removes notification 1 along with
        // the receiver.
        mSettingDialog.dismiss()
        mPageLoader.release()
        mSpeech.shutdown()//关闭读音
        mediaPlayer?.release()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(1)
        unregisterReceiver(batteryTimeReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume keys turn pages only when the view model allows it. The loader's result is
        // returned as whether the key was handled. Other keys go to the default handling.
        if (!viewModel.isVolumeTurnPage()) {
            return super.onKeyDown(keyCode, event)
        }
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> return mPageLoader.nextPage()
            KeyEvent.KEYCODE_VOLUME_UP -> return mPageLoader.prevPage()
            else -> return super.onKeyDown(keyCode, event)
        }
    }
    override fun onPause() {
        super.onPause()
        // Saves the reading record first. Then the history is rebuilt with this book at
        // Read_History0, using historyJsonBackup when historyJson is empty.
        val readRecord = mPageLoader.pageRecord
        viewModel.setBookRecord(readRecord)
        val readIndex = readRecord.chapterIndex
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val formattedDate = simpleDateFormat.format(System.currentTimeMillis())
        val allInfoFromSP = readConfig.historyJson //设置中获取
        val keptIndexes = ArrayList<Int>()
        val historyShelf = if (allInfoFromSP.isEmpty()) {
            readConfig.historyJsonBackup
        } else {
            allInfoFromSP
        }

        val history = JSON.parseObject(historyShelf)
        for (i in 0..history.size-1) {
            keptIndexes.add(i)
        } //获取索引
        val json =  JSON.parseObject(readConfig.bookJson).getJSONArray("record")
        val values = JSONObject()
        values.put("bookName", bookName)
        values.put("bookChapter", chapterList.get(readIndex).title)
        values.put("readTime", formattedDate)
        values.put("bookUrl", readRecord.url)
        values.put("record", json)
        values.put("AllURL", allChapterUrl)
        values.put("replaceRule2", replaceRule)
        values.put("rule", bookRule)
        values.put("Client", clientName)
        values.put("bookId", bookId)
        val newHistory = JSONObject()
        // Removes the first earlier entry with the same bookId. For example, with entries 0 to 2
        // and entry 1 for this book, the new history is this book, then the old entries 0 and 2 at
        // keys 1 and 2. Kept entries go back as strings, the new one as an object.
        for (i in 0..history.size-1) {
            val entry = JSON.parseObject( history.getString("Read_History${i}"))
            val entryBookId = entry.getString("bookId")
            if(entryBookId== bookId) {
                keptIndexes.remove(i)
                break
            }
        } //删除历史中已经存在的书籍记录
        newHistory.put("Read_History0", values)
        for (i in 0..keptIndexes.size-1) {
            val entryJson = history.getString("Read_History${keptIndexes[i]}")
            newHistory.put("Read_History${i + 1}", entryJson)//最新的位于0位
        }//将重组后的JSONObject
        readConfig.historyJson = newHistory.toString()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Links the loader's chapter and page events to the view model, the catalogue, the seek bar
     * and the source link.
     */
    private inner class ChapterLoadListener : ChapterCallback {
        /**
         * The call count reaches 5 only once per activity, so the full-screen join prompt appears
         * at most once, and only when the book is not on the shelf.
         */
        override fun onRequestChapters(requestChapters: List<BookChapter>) {
            viewModel.setRequestChapters(requestChapters)
            pageCount++
            if(pageCount == 5){
                if(!findViewById<ImageView>( R.id.whetherbookshelf).isSelected){
                    val window = PopupWindow()
                    window.contentView = layoutInflater.inflate(R.layout.whether_join, null);
                    window.width  = WindowManager.LayoutParams.MATCH_PARENT
                    window.height = WindowManager.LayoutParams.MATCH_PARENT
                    window.isFocusable = true
                    val  cancel = window.contentView.findViewById<TextView>(R.id.shelf_cancel1)
                    val confirm = window.contentView.findViewById<TextView>(R.id.shelf_confire1)
                    cancel.setOnClickListener(CancelShelfClick(window))
                    confirm.setOnClickListener(ConfirmShelfClick(window))

                    window.showAtLocation(this@NovelReadActivity.window.decorView,Gravity.CENTER,0,0)
                }
            }
        }

        /**
         * Cancel sets shelfPromptMode to 1, so the toolbar back button later finishes without
         * prompting.
         */
        private inner class CancelShelfClick( val window: PopupWindow) : View.OnClickListener {
            override fun onClick(v: View) {
                shelfPromptMode = 1
                window.dismiss()
            }
        }

        private inner class ConfirmShelfClick(val window: PopupWindow): View.OnClickListener {
            override fun onClick(v: View) {
                saveToBookshelf()
                window.dismiss()
            }
        }

        /**
         * Clamps the position to the last catalogue row, so with 10 rows position 12 becomes 9,
         * then selects it in the adapter and the view model. The record is saved only after the
         * first load.
         */
        override fun onChapterSelected(position: Int) {
            var position = position
            val chapterCount = mCategoryAdapter.count
            if (position >= chapterCount) {
                position = chapterCount - 1
            }
            mCategoryAdapter.setSelectedPosition(position)
            viewModel.setChapterBean(position,mCategoryAdapter.getBookAt(position))
            findViewById<AppCompatSeekBar>(R.id.read_setting_chapter_set).setProgress(mPageLoader.currentIndex)
            findViewById<TextView>(R.id.url_source).setText(chapterList.get(mPageLoader.currentIndex).link.toString())
            if (!firstLoad) {
                val readRecord = mPageLoader.pageRecord
                viewModel.setBookRecord(readRecord)
            }
        }

        override fun onPageStart(pagePos: Int) {
        }

        /**
         * Saves progress on every page turn once the stored record has been applied.
         */
        override fun onPageChanged(pos: Int) {
            if (!firstLoad) {
                val readRecord = mPageLoader.pageRecord
                viewModel.setBookRecord(readRecord)
            }
        }

        override fun onChaptersRefreshed(chapterList: List<BookChapter>) {
            mCategoryAdapter.replaceBooks(chapterList)
        }
    }

    /**
     * The battery broadcast's "level" extra defaults to 0 when missing, and ACTION_TIME_TICK
     * arrives once a minute.
     */
    private val batteryTimeReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action!! == Intent.ACTION_BATTERY_CHANGED) {
                val level = intent.getIntExtra("level", 0)
                mPageLoader.setBatteryLevel(level)
            } else if (intent.action == Intent.ACTION_TIME_TICK) { //时间每隔一分钟刷新
                mPageLoader.updateTime()
            }
        }
    }



    /**
     * 显示朗读中的通知
     */
    fun showListenNotification(listenString:String, bookName: String) {
        // Creates the channel "channelId" before notify so the notification built with that
        // channel id can be shown. Id 1 is the one that quit and onDestroy cancel.
        val notificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        val notificationChannel = NotificationChannel("channelId", "channelName", NotificationManager.IMPORTANCE_HIGH)

        val mNotification = Notification.Builder(this)
            .setContentTitle(bookName)
            .setContentText(listenString)
            .setChannelId("channelId")
            .setSubText("语音朗读中...")
            .setSmallIcon(R.mipmap.ic_logo5)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)//设置点击后是否解除
            .build()



         notificationManager.createNotificationChannel(notificationChannel)
        notificationManager.notify(1, mNotification)
    }


    /**
     * Ignores every value; observeViewModel uses it only to observe the content LiveData.
     */
    private object EmptyObserver : Observer<String> {
        override fun onChanged(content: String?) { }
    }

}

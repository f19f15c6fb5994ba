package page

import android.view.LayoutInflater
import com.ralravio.reader.model.BookInfo
import com.ralravio.reader.model.BookRecord
import com.ralravio.reader.ui.widget.page.PageView
import listener.ChapterCallback
import listener.PageFlipListener
import readconfig.BackgroundTheme
import readconfig.PageMode

/**
 * Lays out a chapter's text into pages by the view size and the text style and draws them.
 * (Signatures first; the behaviour follows.)
 */
class PageLoader(private val pageView: PageView, private val book: BookInfo) : PageFlipListener {

    /** The chapter shown: all its laid-out lines, the page index and the first line of that page. */
    class Chapter(val index: Int, val offset: Int, val lines: List<String>)

    /** One page: its lines; a line ending a paragraph ends with "\n". */
    class Page(val position: Int, val start: Int, val lines: List<String>)

    var state: Int = STATE_NONE
        private set
    var currentIndex: Int = 0
        private set
    val listPosition: Int get() = currentIndex
    var pageList: List<Page> = emptyList()
        private set
    val currentChapter: Chapter? get() = null
    var pageRecord: BookRecord
        get() = BookRecord()
        set(value) {}

    fun initView(inflater: LayoutInflater) {}
    fun loadAllChapters() {}
    fun setPageChangeListener(callback: ChapterCallback) {}
    fun refresh() {}
    fun reload() {}
    fun nextPage(): Boolean = false
    fun prevPage(): Boolean = false
    fun jumpToChapter(index: Int) {}
    fun loadContent(lines: ArrayList<String>, mode: Int) {}
    fun setBatteryLevel(level: Int) {}
    fun updateTime() {}
    fun updateTextStyle(textSize: Int, lineSpacing: Int, fontType: Int) {}
    fun setPageMode(mode: PageMode?) {}
    fun setBackgroundTheme(theme: BackgroundTheme) {}
    fun release() {}

    override fun hasPrevious(): Boolean = false
    override fun hasNext(): Boolean = false
    override fun onCancel() {}

    companion object {
        const val STATE_NONE = 0
        const val STATE_LOADING = 1
        const val STATE_FINISH = 2
        const val STATE_ERROR = 3
    }
}

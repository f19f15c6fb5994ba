/*
 * Keeps the reading position (chapter index, page index and a page waiting to be applied) and a
 * state that goes from NONE to LOADING while text is awaited, then to FINISH once layoutPages has
 * split the text, or to ERROR when a reply brought none. Each chapter asks its callback for text
 * only once, tracked by requested, which opening another chapter resets. PageView's animator
 * drives turns through hasNext and hasPrevious, which move the position and draw the new page into
 * the animator's spare bitmap, while redraw paints the shown one. Set the callback before
 * pageRecord and refresh, or requests and position reports go nowhere.
 */
package page

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.view.LayoutInflater
import app.catalogue.AppStore
import com.ralravio.reader.model.BookChapter
import com.ralravio.reader.model.BookInfo
import com.ralravio.reader.model.BookRecord
import com.ralravio.reader.ui.widget.page.PageView
import common.AppFiles
import common.EncryptUtils
import common.TextConverter
import config.AppConfig
import listener.ChapterCallback
import listener.PageFlipListener
import readconfig.BackgroundTheme
import readconfig.PageMode
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lays out the current chapter's text into pages by the view size and the text style, and draws
 * them into the page view's bitmaps. Chapter text is the chapter's content, else its cache file
 * (ROOT_PATH + md5(link) + "/" + title + ".zlj"); when there is neither, the loader asks its
 * ChapterCallback for the chapter and waits for refresh() (text came) or reload() (request failed).
 * It asks for the next chapter with it, when that has no text either.
 */
class PageLoader(private val pageView: PageView, private val book: BookInfo) : PageFlipListener {

    /** The chapter shown: all its laid-out lines, the index of the page shown and its first line. */
    class Chapter(val index: Int, val offset: Int, val lines: List<String>)

    /** One page: its position, the index of its first line in the chapter, its lines. */
    class Page(val position: Int, val start: Int, val lines: List<String>)

    /**
     * Read through book on every access, so chapters added to book.chapters later are seen.
     */
    private val chapters: List<BookChapter> get() = book.chapters
    private var callback: ChapterCallback? = null

    private val density = pageView.resources.displayMetrics.density
    /**
     * Margins in pixels from 16 and 30 density units; e.g. at density 3 they are 48 and 90.
     */
    internal val horizontalMargin = (16 * density).toInt()
    internal val verticalMargin = (30 * density).toInt()
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * textPaint draws the page text; tipPaint draws the smaller header and footer.
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val tipPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var lineGap = 0
    private var paragraphGap = 0

    /** STATE_NONE, STATE_LOADING (waiting for text), STATE_FINISH (laid out) or STATE_ERROR. */
    var state: Int = STATE_NONE
        private set
    var currentIndex: Int = 0
        private set
    val listPosition: Int get() = currentIndex
    /**
     * After showEmpty this always holds at least one page, so pageList[pagePos] and the page count
     * stay valid.
     */
    var pageList: List<Page> = emptyList()
        private set
    /**
     * Every laid-out line of the current chapter; each page's lines are a sublist of it.
     */
    private var lines: List<String> = emptyList()
    private var pagePos = 0
    /**
     * The page to show once the chapter is laid out: an index, LAST_PAGE, or NO_PENDING when none
     * is waiting.
     */
    private var pendingPage = NO_PENDING
    /**
     * True once the current chapter's text has been asked for; openChapter and the pageRecord
     * setter clear it, so each opening asks once.
     */
    private var requested = false
    /**
     * Highlighted line indices, start included and end excluded; equal values mean no highlight.
     */
    private var highlightStart = 0
    private var highlightEnd = 0
    private var batteryLevel = 100
    /**
     * Kept only to be handed back by the pageRecord getter.
     */
    private var recordId = 0
    private var recordLastRead = 0
    /** Chapter and page a page turn started from, kept until the next turn for onCancel. */
    private var turnFrom: IntArray? = null

    init {
        // Until initView runs, tip text is 12 density units; initView uses scaledDensity, which
        // follows the system font scale.
        tipPaint.textSize = 12 * density
        applyStyle(AppStore.get().getTextSize(), AppStore.get().getLineSpacing(), AppStore.get().getFontType())
    }

    /**
     * Built anew on each read; it is null when currentIndex names no chapter, as with an empty
     * book, and the offset falls back to 0 when there is no page.
     */
    val currentChapter: Chapter?
        get() = if (chapters.getOrNull(currentIndex) == null) null
        else Chapter(pagePos, pageList.getOrNull(pagePos)?.start ?: 0, lines)

    var pageRecord: BookRecord
        get() = BookRecord().also {
            it.id = recordId
            it.bookUrl = book.bookUrl
            it.chapterPos = currentIndex
            // Before layout the waiting page is saved instead, and LAST_PAGE and NO_PENDING are
            // both stored as 0.
            it.pagePos = if (state == STATE_FINISH) pagePos else pendingPage.coerceAtLeast(0)
            it.lastRead = recordLastRead
        }
        set(value) {
            recordId = value.id
            recordLastRead = value.lastRead
            // Clamped to the chapter range; with no chapters it becomes 0.
            currentIndex = value.chapterPos.coerceIn(0, (chapters.size - 1).coerceAtLeast(0))
            pendingPage = value.pagePos.coerceAtLeast(0)
            requested = false
            // Empties the pages but neither draws nor asks for text; refresh then opens the
            // chapter.
            showEmpty(STATE_NONE)
        }

    /** Takes the tip text size from the inflater's screen and the stored text style. */
    fun initView(inflater: LayoutInflater) {
        tipPaint.textSize = 12 * inflater.context.resources.displayMetrics.scaledDensity
        val store = AppStore.get()
        applyStyle(store.getTextSize(), store.getLineSpacing(), store.getFontType())
    }

    fun loadAllChapters() {
        currentIndex = currentIndex.coerceIn(0, (chapters.size - 1).coerceAtLeast(0))
        // The callback gets a copy of the list, so changes to that list do not reach the loader.
        callback?.onChaptersRefreshed(ArrayList(chapters))
    }

    fun setPageChangeListener(callback: ChapterCallback) {
        this.callback = callback
    }

    /** Opens the current chapter (asking for its text once) or lays it out again now its text came. */
    fun refresh() {
        // The first call for a chapter finds requested false, so it asks for missing text and
        // shows loading; a later call treats missing text as a failed load.
        layoutCurrent(replied = requested)
        redraw()
        callback?.onChapterSelected(currentIndex)
    }

    /** Lays the current chapter out again from what text it has; none is a failed load. */
    fun reload() {
        // When no text has been asked for yet, this still asks first and then stays in loading
        // rather than error.
        layoutCurrent(replied = true)
        redraw()
    }

    /**
     * When the view cannot run the turn, e.g. before it has a size, the position moves without
     * animation and the shown bitmap is redrawn.
     */
    fun nextPage(): Boolean = if (pageView.turnPage(PageDirection.NEXT)) true else moveNext().also { if (it) redraw() }

    fun prevPage(): Boolean = if (pageView.turnPage(PageDirection.PREVIOUS)) true else movePrev().also { if (it) redraw() }

    fun jumpToChapter(index: Int) {
        // Indices outside the chapter list are ignored.
        if (index !in chapters.indices) return
        openChapter(index, 0)
        redraw()
    }

    /** mode 1: the lines being read aloud are highlighted and their page shown; else none is. */
    fun loadContent(readLines: ArrayList<String>, mode: Int) {
        highlightStart = 0
        highlightEnd = 0
        if (mode == 1 && readLines.isNotEmpty()) {
            // An identity match comes first, so the same line object is found at its own place
            // even when an earlier line has equal text; equal text is the fallback.
            var at = lines.indexOfFirst { it === readLines[0] }
            if (at < 0) at = lines.indexOf(readLines[0])
            if (at >= 0) {
                highlightStart = at
                highlightEnd = at + readLines.size
                val page = pageList.indexOfLast { it.start <= at }
                if (page >= 0 && page != pagePos) {
                    pagePos = page
                    callback?.onPageChanged(pagePos)
                }
            }
        }
        redraw()
    }

    fun setBatteryLevel(level: Int) {
        batteryLevel = level
        redraw()
    }

    fun updateTime() = redraw()

    fun updateTextStyle(textSize: Int, lineSpacing: Int, fontType: Int) {
        applyStyle(textSize, lineSpacing, fontType)
        // Only a laid-out chapter is split again; a loading one picks up the new style when its
        // text comes.
        if (state == STATE_FINISH) layoutCurrent(replied = false)
        redraw()
    }

    fun setPageMode(mode: PageMode?) = pageView.setPageMode(mode ?: PageMode.SIMULATION)

    fun setBackgroundTheme(theme: BackgroundTheme) {
        AppStore.get().setBackgroundTheme(theme)
        redraw()
    }

    fun release() {
        callback = null
        pageView.releaseAnimator()
    }

    /**
     * Called by the animator during a turn; the move and the drawing into its spare bitmap both
     * happen here.
     */
    override fun hasNext(): Boolean = turn(::moveNext)

    override fun hasPrevious(): Boolean = turn(::movePrev)

    override fun onCancel() {
        val from = turnFrom ?: return
        turnFrom = null
        // A turn that crossed chapters reopens the old chapter, which lays it out again at the
        // saved page; within one chapter only the page index is restored.
        if (from[0] != currentIndex) openChapter(from[0], from[1]) else pagePos = from[1]
        callback?.onPageChanged(pagePos)
    }

    internal fun setDisplaySize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        // Before any chapter has been opened there is nothing to lay out; otherwise the new size
        // may change the pages.
        if (state != STATE_NONE) layoutCurrent(replied = false)
        redraw()
    }

    /** Draws the current page into the bitmap the view shows now. */
    internal fun redraw() {
        // With no animator nothing is drawn, but the view is still invalidated.
        pageView.pageBitmap()?.let { drawPage(it) }
        pageView.invalidate()
    }

    private fun turn(move: () -> Boolean): Boolean {
        // The position is saved before the move and kept only when the move succeeds, so a failed
        // turn leaves the last saved one for onCancel.
        val from = intArrayOf(currentIndex, pagePos)
        if (!move()) return false
        turnFrom = from
        pageView.nextBitmap()?.let { drawPage(it) }
        return true
    }

    private fun moveNext(): Boolean {
        // Pages inside the chapter are used only once it is laid out; while it is loading or has
        // failed, a forward move goes straight to the following chapter.
        if (state == STATE_FINISH && pagePos < pageList.size - 1) {
            pagePos++
            callback?.onPageChanged(pagePos)
            return true
        }
        if (currentIndex + 1 >= chapters.size) return false
        openChapter(currentIndex + 1, 0)
        return true
    }

    private fun movePrev(): Boolean {
        if (state == STATE_FINISH && pagePos > 0) {
            pagePos--
            callback?.onPageChanged(pagePos)
            return true
        }
        if (currentIndex <= 0) return false
        // Going back opens the previous chapter at its last page.
        openChapter(currentIndex - 1, LAST_PAGE)
        return true
    }

    private fun openChapter(index: Int, page: Int) {
        currentIndex = index
        pendingPage = page
        requested = false
        highlightStart = 0
        highlightEnd = 0
        // The state is reset before layout, so layoutPages does not keep a character position from
        // the previous chapter.
        showEmpty(STATE_NONE)
        layoutCurrent(replied = false)
        // This comes after the layout, so onPageStart is called before onChapterSelected.
        callback?.onChapterSelected(index)
    }

    /** replied: a request for this chapter has been answered, so no text now means it failed. */
    private fun layoutCurrent(replied: Boolean) {
        val chapter = chapters.getOrNull(currentIndex)
        if (chapter == null) {
            showEmpty(STATE_NONE)
            return
        }
        val text = chapterText(chapter)
        val firstAsk = !requested
        if (firstAsk) {
            requested = true
            if (text.isBlank()) showEmpty(STATE_LOADING)
            // this chapter and the next, those without text, so that the next has its text by the time it is reached
            val wanted = listOfNotNull(chapter.takeIf { text.isBlank() }, chapters.getOrNull(currentIndex + 1)?.takeIf { chapterText(it).isBlank() })
            // E.g. when the current chapter has cached text and the next has none, only the next
            // is asked for; when both have text nothing is sent.
            if (wanted.isNotEmpty()) callback?.onRequestChapters(wanted)
        }
        if (text.isBlank()) {
            // On later calls missing text is an error only when a reply has come; otherwise the
            // chapter is still loading.
            if (!firstAsk) showEmpty(if (replied) STATE_ERROR else STATE_LOADING)
            return
        }
        // A view no wider than both horizontal margins or no taller than both vertical ones cannot
        // hold text, so the chapter waits in loading; setDisplaySize lays it out later, since the
        // state is no longer NONE.
        if (viewWidth <= 2 * horizontalMargin || viewHeight <= 2 * verticalMargin) {
            showEmpty(STATE_LOADING)
            return
        }
        // Title and text are converted to the chosen script before they are measured.
        layoutPages(TextConverter.convert(chapter.title.toString()).toString(), TextConverter.convert(text).toString())
    }

    private fun chapterText(chapter: BookChapter): String {
        // Text in memory is used before the cache file.
        if (chapter.content.isNotBlank()) return chapter.content
        val link = chapter.link ?: return ""
        val folder = EncryptUtils.md5(link)
        val title = chapter.title.toString()
        // Without a cache file, or when reading it fails, the text is empty and counts as not
        // loaded.
        if (!AppFiles.hasDataFile(folder, title)) return ""
        return try {
            File(AppConfig.ROOT_PATH + folder + File.separator + title + ".zlj").readText()
        } catch (e: IOException) {
            ""
        }
    }

    private fun showEmpty(newState: Int) {
        state = newState
        lines = emptyList()
        // One empty page is kept so that page counts and indexing still work.
        pageList = listOf(Page(0, 0, emptyList()))
        pagePos = 0
    }

    /**
     * The chapter's title comes first, as a paragraph of its own (listening goes on into a chapter
     * from the line after it). Paragraphs are the text's non-blank lines, each indented by two
     * full-width spaces and broken to the content width; a paragraph's last line ends with "\n".
     * Pages take lines while they fit the content height.
     */
    private fun layoutPages(title: String, text: String) {
        // On a new style the page shown is the one holding the first character shown before.
        val keepChars = if (state == STATE_FINISH && pendingPage == NO_PENDING)
            lines.subList(0, pageList.getOrNull(pagePos)?.start ?: 0).sumOf { it.length } else -1
        val width = (viewWidth - 2 * horizontalMargin).toFloat()
        val height = viewHeight - 2 * verticalMargin
        val size = textPaint.textSize.toInt()
        val newLines = ArrayList<String>()
        for ((k, raw) in (listOf(title) + text.split('\n')).withIndex()) {
            // Leading and trailing whitespace, including the ideographic space U+3000, is
            // stripped, and blank paragraphs are dropped.
            val paragraph = raw.trim { it.isWhitespace() || it == '\u3000' }
            if (paragraph.isEmpty()) continue
            // Index 0 is the title, which gets no indent.
            var rest = (if (k == 0) "" else "\u3000\u3000") + paragraph
            while (rest.isNotEmpty()) {
                // breakText gives how many characters fit the width; at least 1 is taken, so a
                // character wider than the line still moves the loop on.
                val count = textPaint.breakText(rest, true, width, null).coerceIn(1, rest.length)
                newLines.add(if (count == rest.length) rest + "\n" else rest.substring(0, count))
                rest = rest.substring(count)
            }
        }
        val pages = ArrayList<Page>()
        var start = 0
        var y = 0
        for (i in newLines.indices) {
            // A new page starts when the next line's text height would pass the page height, but
            // never before the page has a line, so an over-tall line still gets a page. E.g. with
            // height 1000, size 48, line gap 38 and no paragraph ends, each line adds 86; the
            // thirteenth line would start at 1032 and end at 1080, so a page holds 12 lines.
            if (y + size > height && i > start) {
                pages.add(Page(pages.size, start, newLines.subList(start, i)))
                start = i
                y = 0
            }
            // Gaps are added after each line, so only a line's text height has to fit, not its
            // trailing gap.
            y += size + lineGap + if (newLines[i].endsWith("\n")) paragraphGap else 0
        }
        pages.add(Page(pages.size, start, newLines.subList(start, newLines.size)))
        lines = newLines
        pageList = pages
        state = STATE_FINISH
        // A waiting page wins; otherwise a re-layout keeps the reading place; otherwise the first
        // page is shown.
        pagePos = when {
            pendingPage == LAST_PAGE -> pages.size - 1
            pendingPage >= 0 -> pendingPage.coerceAtMost(pages.size - 1)
            // Picks the last page with at most keepChars characters before it; e.g. if 600
            // characters came before the page shown, the new page is the last one whose earlier
            // lines hold 600 characters or fewer.
            keepChars >= 0 -> pages.indexOfLast { p -> newLines.subList(0, p.start).sumOf { it.length } <= keepChars }
            else -> 0
        }.coerceAtLeast(0)
        // The waiting page is used up, so later re-layouts keep the reading place instead.
        pendingPage = NO_PENDING
        callback?.onPageStart(pagePos)
    }

    private fun applyStyle(textSize: Int, lineSpacing: Int, fontType: Int) {
        textPaint.textSize = textSize.coerceAtLeast(1).toFloat()
        // lineSpacing 1 to 3 gives a gap of 0.4, 0.8 or 1.2 times the text size, rounded down;
        // e.g. size 48 gives 19, 38 or 57, with a paragraph gap of 24.
        lineGap = textSize * lineSpacing.coerceIn(1, 3) * 2 / 5
        paragraphGap = textSize / 2
        textPaint.typeface = when (fontType) {
            1 -> Typeface.DEFAULT_BOLD
            2 -> Typeface.create(Typeface.SERIF, Typeface.ITALIC)
            3 -> Typeface.SERIF
            else -> Typeface.DEFAULT
        }
    }

    /** Background and colours follow the stored theme (night mode: black) at every draw. */
    private fun drawPage(bitmap: Bitmap) {
        val canvas = Canvas(bitmap)
        val store = AppStore.get()
        // Night mode overrides the stored theme with BLACK.
        val theme = if (store.nightMode) BackgroundTheme.BLACK else store.getBackgroundTheme()
        canvas.drawColor(theme.background)
        textPaint.color = theme.textColor
        tipPaint.color = theme.textColor
        tipPaint.alpha = 0xAA
        val left = horizontalMargin.toFloat()
        val right = (bitmap.width - horizontalMargin).toFloat()
        val chapter = chapters.getOrNull(currentIndex)
        // The title's baseline sits midway in the top margin; e.g. a margin of 90 and a tip size
        // of 36 put it at 63.
        val tipBaseline = (verticalMargin + tipPaint.textSize) / 2
        if (chapter != null) canvas.drawText(TextConverter.convert(chapter.title.toString()).toString(), left, tipBaseline, tipPaint)
        when (state) {
            STATE_FINISH -> {
                val page = pageList[pagePos]
                val size = textPaint.textSize.toInt()
                var top = verticalMargin
                for ((k, line) in page.lines.withIndex()) {
                    val at = page.start + k
                    // Lines inside the highlight range are drawn in HIGHLIGHT, the rest in the
                    // theme colour.
                    textPaint.color = if (at in highlightStart until highlightEnd) HIGHLIGHT else theme.textColor
                    // Lines are placed by their top; subtracting the negative ascent turns that
                    // top into a baseline.
                    canvas.drawText(line.trimEnd('\n'), left, top - textPaint.fontMetrics.ascent, textPaint)
                    top += size + lineGap + if (line.endsWith("\n")) paragraphGap else 0
                }
                textPaint.color = theme.textColor
            }
            STATE_LOADING, STATE_ERROR -> {
                val tip = if (state == STATE_LOADING) "正在加载…" else "加载失败"
                // The loading or failure tip is centred across the page and drawn at half height.
                canvas.drawText(tip, (bitmap.width - textPaint.measureText(tip)) / 2, bitmap.height / 2f, textPaint)
            }
        }
        // Footer: battery, time and page number.
        val bottom = bitmap.height - (verticalMargin - tipPaint.textSize) / 2
        // The battery outline is 1.8 by 0.8 tip sizes; its fill is the width times the level
        // clamped to 0 to 100, and a 2-unit nub marks its end.
        val battery = RectF(left, bottom - tipPaint.textSize * 0.8f, left + tipPaint.textSize * 1.8f, bottom)
        tipPaint.style = Paint.Style.STROKE
        canvas.drawRect(battery, tipPaint)
        tipPaint.style = Paint.Style.FILL
        canvas.drawRect(battery.left, battery.top, battery.left + battery.width() * batteryLevel.coerceIn(0, 100) / 100, battery.bottom, tipPaint)
        canvas.drawRect(battery.right, battery.centerY() - battery.height() / 4, battery.right + density * 2, battery.centerY() + battery.height() / 4, tipPaint)
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        canvas.drawText(time, battery.right + density * 8, bottom, tipPaint)
        // Page numbers show only for a laid-out chapter; STATE_NONE draws just the header and
        // footer.
        if (state == STATE_FINISH) {
            val number = "${pagePos + 1}/${pageList.size}"
            canvas.drawText(number, right - tipPaint.measureText(number), bottom, tipPaint)
        }
    }

    companion object {
        const val STATE_NONE = 0
        const val STATE_LOADING = 1
        const val STATE_FINISH = 2
        const val STATE_ERROR = 3
        /**
         * LAST_PAGE and NO_PENDING are negative, so they never equal a page index.
         */
        private const val LAST_PAGE = -1
        private const val NO_PENDING = -2
        private const val HIGHLIGHT = 0xFFE06A2B.toInt()
    }
}

package page

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.ralravio.reader.model.BookChapter
import com.ralravio.reader.model.BookInfo
import com.ralravio.reader.model.BookRecord
import com.ralravio.reader.ui.widget.page.PageView
import listener.ChapterCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import readconfig.PageMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class PageEngineTest {
    private val book = BookInfo().apply {
        bookUrl = "https://novel.example/book/7"
        for (i in 0..2) chapters.add(BookChapter().apply { key = i; title = "Chapter ${i + 1}"; link = "https://novel.example/7/$i" })
    }
    private val requests = ArrayList<String>()
    private lateinit var view: PageView
    private lateinit var loader: PageLoader

    private fun text(chapter: Int) = (1..40).joinToString("\n\n\t\t\t\t") { "Chapter $chapter paragraph $it: the quick brown fox jumps over the lazy dog again." }

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = PageView(activity)
        activity.setContentView(view)
        loader = view.createPageLoader(book)
        loader.initView(activity.layoutInflater)
        loader.setPageChangeListener(object : ChapterCallback {
            override fun onRequestChapters(requestChapters: List<BookChapter>) { requestChapters.forEach { requests.add(it.title!!) } }
            override fun onChapterSelected(position: Int) {}
            override fun onPageStart(pagePos: Int) {}
            override fun onPageChanged(pos: Int) {}
            override fun onChaptersRefreshed(chapterList: List<BookChapter>) {}
        })
        loader.loadAllChapters()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.width > 0 && view.height > 0)
    }

    private fun open(chapter: Int, page: Int) {
        loader.pageRecord = BookRecord().apply { chapterPos = chapter; pagePos = page }
        loader.refresh()
    }

    private fun page() = loader.currentIndex to loader.currentChapter!!.index

    // The footer is left out: its clock may turn a minute between two frames.
    private fun frame(): Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        .also { view.draw(Canvas(it)) }.let { Bitmap.createBitmap(it, 0, 0, view.width, view.height - loader.verticalMargin) }

    private fun touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.computeScroll()
    }

    @Test
    fun chapterTextIsRequestedThenLaidIntoPagesByViewSizeAndTextStyle() {
        open(0, 0)
        assertEquals(PageLoader.STATE_LOADING, loader.state)
        // the next chapter is asked for with it, so that it has its text by the time it is reached
        assertEquals(listOf("Chapter 1", "Chapter 2"), requests)

        book.chapters[0].content = text(1)
        loader.refresh()
        assertEquals(PageLoader.STATE_FINISH, loader.state)
        val lines = loader.currentChapter!!.lines
        // The title comes first as a paragraph; every paragraph is kept, indented, its last line ending the paragraph.
        assertEquals(41, lines.count { it.endsWith("\n") })
        assertEquals("Chapter 1\n" + text(1).split("\n\n\t\t\t\t").joinToString("") { "\u3000\u3000$it\n" }, lines.joinToString(""))
        assertEquals(lines, loader.pageList.flatMap { it.lines })
        val small = loader.pageList.size
        assertTrue(small > 1)

        // A bigger text size or a wider line spacing needs more pages; the page shown keeps its text.
        repeat(3) { loader.nextPage() }
        settle()
        val firstShown = loader.currentChapter!!.lines.take(loader.currentChapter!!.offset).sumOf { it.length }
        loader.updateTextStyle(24, 3, 0)
        assertTrue(loader.pageList.size > small)
        val chapter = loader.currentChapter!!
        val start = chapter.lines.take(chapter.offset).sumOf { it.length }
        val end = start + loader.pageList[chapter.index].lines.sumOf { it.length }
        assertTrue(firstShown in start until end)
    }

    @Test
    fun nextAndPreviousPageCrossChapterBounds() {
        book.chapters[0].content = text(1)
        book.chapters[1].content = text(2)
        open(0, 0)
        assertFalse(loader.prevPage())
        val last0 = loader.pageList.size - 1
        repeat(last0) { assertTrue(loader.nextPage()); settle() }
        assertEquals(0 to last0, page())
        assertTrue(loader.nextPage()); settle()
        assertEquals(1 to 0, page())
        assertTrue(loader.prevPage()); settle()
        assertEquals(0 to last0, page())

        // Into a chapter without text: it is asked for ahead from the chapter before it and again when it is reached,
        // and a failed answer shows the error page.
        requests.clear()
        open(1, 99)
        assertEquals(listOf("Chapter 3"), requests)
        assertEquals(1 to loader.pageList.size - 1, page())
        assertTrue(loader.nextPage()); settle()
        assertEquals(2, loader.currentIndex)
        assertEquals(listOf("Chapter 3", "Chapter 3"), requests)
        loader.reload()
        assertEquals(PageLoader.STATE_ERROR, loader.state)
        assertFalse(loader.nextPage())
    }

    @Test
    fun eachPageModeTurnsAPageByTouchAndGivesUpATurnDraggedBack() {
        book.chapters[0].content = text(1)
        for (mode in PageMode.values()) {
            loader.setPageMode(mode)
            open(0, 1)
            val before = frame()
            val scroll = mode == PageMode.SCROLL
            // A drag to the left (scroll: upwards) turns to the next page.
            touch(MotionEvent.ACTION_DOWN, 300f, 500f)
            touch(MotionEvent.ACTION_MOVE, if (scroll) 300f else 200f, if (scroll) 400f else 500f)
            touch(MotionEvent.ACTION_MOVE, if (scroll) 300f else 120f, if (scroll) 250f else 500f)
            val during = frame()
            assertFalse(mode.name, during.sameAs(before))
            touch(MotionEvent.ACTION_UP, if (scroll) 300f else 120f, if (scroll) 250f else 500f)
            settle()
            assertEquals(mode.name, 0 to 2, page())
            val after = frame()
            loader.updateTime()
            assertTrue(mode.name, frame().sameAs(after))
            if (mode == PageMode.NONE) assertTrue(during.sameAs(after)) else assertFalse(mode.name, during.sameAs(after))

            // Dragged back before release: the turn is given up.
            touch(MotionEvent.ACTION_DOWN, 300f, 500f)
            touch(MotionEvent.ACTION_MOVE, if (scroll) 300f else 150f, if (scroll) 300f else 500f)
            touch(MotionEvent.ACTION_MOVE, if (scroll) 300f else 250f, if (scroll) 420f else 500f)
            touch(MotionEvent.ACTION_UP, if (scroll) 300f else 250f, if (scroll) 420f else 500f)
            settle()
            assertEquals(mode.name, 0 to if (mode == PageMode.NONE) 3 else 2, page())
        }
    }

    @Test
    fun pageRecordRestoresClampedAndTheLinesReadAloudShowTheirPage() {
        book.chapters[1].content = text(2)
        open(1, 99)
        val last = loader.pageList.size - 1
        val out = loader.pageRecord
        assertEquals(listOf(1, last, book.bookUrl), listOf(out.chapterPos, out.pagePos, out.bookUrl))

        open(1, 1)
        assertEquals(1 to 1, page())
        val target = loader.pageList[2]
        loader.loadContent(ArrayList(target.lines.take(2)), 1)
        assertEquals(1 to 2, page())
        assertEquals(target.start, loader.currentChapter!!.offset)
        assertEquals(2, loader.pageRecord.pagePos)
        loader.loadContent(ArrayList(), 0)
        assertEquals(1 to 2, page())
    }
}

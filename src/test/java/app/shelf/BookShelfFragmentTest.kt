/*
 * Robolectric tests of the bookshelf grid in MainActivity, read and written through the shared
 * AppStore. The shelf is one JSON object whose keys book_shelf0, book_shelf1 and so on hold the
 * books in order; each test writes it, opens main on the shelf tab and acts on grid rows. Opening
 * a book moves it to the front and stores it as the current book, deleting renumbers the rest, and
 * a rebound row must match its new data.
 */
package app.shelf

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.AppStore
import com.alibaba.fastjson.JSON
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravio.reader.R
import com.ralravio.reader.ui.main.MainActivity
import com.ralravio.reader.ui.novelRead.NovelReadActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookShelfFragmentTest {
    /**
     * The store outlives any one activity, so each test writes the shelf before opening main.
     */
    private val store = AppStore.getInstance()

    /**
     * A stored book: bookId is the id, the name is 书 plus the id, and its one record links chapter
     * 1.
     */
    private fun book(id: String) = """{"bookName":"书$id","bookURL":"https://novel-site.example/$id/","rule":"r$id",
        "record":[{"key":0,"link":"https://novel-site.example/$id/1.html","title":"第一章"}],
        "replaceRule2":"","num":0,"Client":"www.novel-site.example","bookId":"$id"}"""

    /**
     * Reads bookIds in key order, book_shelf0 to book_shelf(n-1); relies on keys numbered with no
     * gaps.
     */
    private fun shelfIds(): List<String> {
        val shelf = JSON.parseObject(store.getBookShelf())
        return (0 until shelf.size).map { JSON.parseObject(shelf.getString("book_shelf$it")).getString("bookId") }
    }

    @Test
    fun openMovesTheBookFirstAndDeleteRenumbersTheRest() {
        store.setBookShelf("""{"book_shelf0":${book("a")},"book_shelf1":${book("b")},"book_shelf2":${book("c")}}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_shelf
        shadowOf(Looper.getMainLooper()).idle()
        val grid = main.findViewById<RecyclerView>(R.id.rv_shelf)
        fun tap(position: Int) {
            // Robolectric doesn't lay out on its own; measuring and laying out at 1080x1920 binds
            // the view holders so positions resolve.
            grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        tap(2)
        val read = shadowOf(main).nextStartedActivity
        assertEquals(NovelReadActivity::class.java.name, read.component!!.className)
        assertEquals("书c", read.getStringExtra("bookname"))
        // c moves to book_shelf0, and a and b shift down a key each.
        assertEquals(listOf("c", "a", "b"), shelfIds())
        assertEquals("https://novel-site.example/c/1.html",
            JSON.parseObject(store.bookJson).getJSONArray("record").getJSONObject(0).getString("link"))

        // Edit mode: taps now pick rows instead of opening books; after the move, position 1 is a.
        main.findViewById<TextView>(R.id.shelf_edit).performClick()
        tap(1)
        main.findViewById<TextView>(R.id.shelf_delete).performClick()
        val confirm = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        confirm.contentView.findViewById<TextView>(R.id.shelf_confire).performClick()
        // a is gone and b moves from book_shelf2 to book_shelf1, leaving no gap.
        assertEquals(listOf("c", "b"), shelfIds())
        assertEquals(2, grid.adapter!!.itemCount)
    }

    private fun openShelf(vararg ids: String): Pair<MainActivity, RecyclerView> {
        // For ids a and b this writes {"book_shelf0":…,"book_shelf1":…}.
        store.setBookShelf(ids.withIndex().joinToString(",", "{", "}") { "\"book_shelf${it.index}\":${book(it.value)}" })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_shelf
        shadowOf(Looper.getMainLooper()).idle()
        return Pair(main, main.findViewById(R.id.rv_shelf))
    }

    private fun RecyclerView.row(position: Int): ShelfAdapter.BookViewHolder {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position) as ShelfAdapter.BookViewHolder
    }

    @Test
    fun aRowReboundToAShorterTitleHidesTheLinesItNoLongerUses() {
        // Titles are 书 plus the id: 20, 14, 8 and 2 characters, which show on four, three, two and
        // one title lines.
        val (_, grid) = openShelf("abcdefghijklmnopqrs", "abcdefghijklm", "abcdefg", "a")
        val adapter = grid.adapter as ShelfAdapter
        val row = grid.row(0)
        fun lines() = listOf(row.titleLine1, row.titleLine2, row.titleLine3, row.titleLine4).count { it.visibility == View.VISIBLE }
        for ((position, count) in listOf(1 to 3, 2 to 2, 3 to 1)) {
            // Binding the longest title first shows every line, so the next bind must hide the
            // extras itself.
            adapter.onBindViewHolder(row, 0)
            assertEquals(4, lines())
            adapter.onBindViewHolder(row, position)
            assertEquals(count, lines())
        }
    }

    @Test
    fun aRowDeselectedInSelectAllModeStaysUnselectedWhenRebound() {
        val (main, grid) = openShelf("a", "b", "c")
        main.findViewById<TextView>(R.id.shelf_edit).performClick()
        main.findViewById<TextView>(R.id.select_all).performClick()
        grid.row(1).itemView.performClick()
        // Rebinds row 1 from the adapter's state, so the check sees the stored selection, not what
        // the tap left on the view.
        grid.adapter!!.notifyItemChanged(1)
        assertEquals(View.GONE, grid.row(1).selectedIcon.visibility)
    }

    @Test
    fun aRowPickedInEditModeStaysPickedWhenRebound() {
        val (main, grid) = openShelf("a", "b", "c")
        main.findViewById<TextView>(R.id.shelf_edit).performClick()
        grid.row(1).itemView.performClick()
        grid.adapter!!.notifyItemChanged(1)
        assertEquals(View.VISIBLE, grid.row(1).selectedIcon.visibility)
    }
}

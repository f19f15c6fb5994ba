/*
 * Exercises the reading-history screen. History lives in AppStore as one JSON object whose keys
 * run "Read_History0", "Read_History1", … and whose values are each a JSON string for one book.
 * The shelf uses the same layout with "book_shelf" keys. The test seeds three entries, then adds
 * one book to the shelf, deletes one entry after confirming a popup, and clears the rest. After
 * each step it checks both the stored JSON and the list adapter.
 */
package com.ralravio.reader.ui.me

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.AppStore
import com.alibaba.fastjson.JSON
import com.ralravio.reader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadHistoryActivityTest {
    private val store = AppStore.getInstance()

    private fun entry(id: String) = """{"bookName":"书$id","bookChapter":"第二章","readTime":"2024-01-01 10:00:00",
        "bookUrl":"https://novel-site.example/$id/2.html","record":[{"key":0,"link":"https://novel-site.example/$id/1.html","title":"第一章"}],
        "AllURL":"https://novel-site.example/$id/","replaceRule2":"","rule":"r$id","Client":"www.novel-site.example","bookId":"$id"}"""

    /**
     * Reads keys key0 up to key(size-1) in order and returns each entry's bookId. It therefore
     * expects the numbering to be contiguous from 0, including after a delete.
     */
    private fun ids(json: String?, key: String): List<String> {
        val all = JSON.parseObject(json)
        return (0 until all.size).map { JSON.parseObject(all.getString("$key$it")).getString("bookId") }
    }

    @Test
    fun joinShelfDeleteOneAndClearAll() {
        store.setReadHistory("""{"Read_History0":${entry("x")},"Read_History1":${entry("y")},"Read_History2":${entry("z")}}""")
        val screen = Robolectric.buildActivity(readHistoryActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.historyList)
        fun row(position: Int): View {
            // Robolectric does not lay out the RecyclerView by itself. Measuring it and laying it
            // out on a 1080x1920 frame creates the view holders that
            // findViewHolderForAdapterPosition needs.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // Delete and clear both ask for confirmation in a popup window; this clicks the popup's
        // confirm view.
        fun confirmPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            .contentView.findViewById<TextView>(R.id.read_history_confire).performClick()

        row(0).findViewById<TextView>(R.id.read_his_join).performClick()
        assertEquals(listOf("x"), ids(store.getBookShelf(), "book_shelf"))
        // After joining, the row's label changes, and the shelf holds only "x".
        assertEquals("已在历史", row(0).findViewById<TextView>(R.id.read_his_join).text.toString())

        screen.findViewById<TextView>(R.id.edit).performClick()
        // The delete icon is used in edit mode, so edit is clicked first. Row 1 is "y".
        row(1).findViewById<ImageView>(R.id.delete).performClick()
        confirmPopup()
        // Runs the main-looper work posted by the confirm click, so the removal reaches both the
        // store and the adapter.
        shadowOf(Looper.getMainLooper()).idle()
        // The two remaining entries are numbered again from 0, as x then z.
        assertEquals(listOf("x", "z"), ids(store.getReadHistory(), "Read_History"))
        assertEquals(2, list.adapter!!.itemCount)

        screen.findViewById<Button>(R.id.his_clear).performClick()
        confirmPopup()
        assertEquals("{}", store.getReadHistory())
        assertEquals(0, list.adapter!!.itemCount)
        // imageView5 is shown once the list is empty.
        assertEquals(View.VISIBLE, screen.findViewById<ImageView>(R.id.imageView5).visibility)
    }
}

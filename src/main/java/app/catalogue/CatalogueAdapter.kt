/*
 * Shows chapter titles in a ListView and highlights the single row at selectedPosition. getView
 * reuses rows through a CatalogueHolder stored in each view's tag: bindChapter resets the row's
 * style and text, and select then colours the chosen row. refreshChapter looks up a chapter by id
 * and rebinds only its on-screen row, using the ListView captured in getView. Before any row is
 * drawn, that ListView is unknown and refreshChapter does nothing.
 */
package app.catalogue

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralravio.reader.R
import common.TextConverter
import model.BookChapter

// 목차 어댑터.
// 특징: "현재 보고 있는 장" 한 곳만 색으로 표시.
class CatalogueAdapter(private val books: ArrayList<BookChapter>) : BaseAdapter() {

    /**
     * Set from the first ListView parent seen in getView. While null, refreshChapter gets first 0
     * and last -1, so no position passes its range check.
     */
    private var listView: ListView? = null
    // 현재 보고 있는 장의 위치(index).
    private var selectedPosition = 0

    // 선택 위치를 저장하고 목록을 다시 그림.
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return books.size
    }

    override fun getItem(position: Int): BookChapter {
        return books[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        if (listView == null && parent is ListView) {
            listView = parent
        }

        val holder: CatalogueHolder
        val view: View

        // A recycled convertView already carries its holder in the tag, so only new rows inflate a
        // layout.
        if (convertView == null) {
            holder = CatalogueHolder()
            view = holder.createView(parent)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as CatalogueHolder
        }

        // bindChapter clears colour and selection first, so a recycled row that was highlighted
        // loses it unless it is the selected position.
        holder.bindChapter(getItem(position), position)

        if (position == selectedPosition) {
            holder.select()
        }

        return view
    }

    fun getBookAt(position: Int): BookChapter {
        return books[position]
    }

    // 해당 장이 화면에 보이면 그 항목의 뷰만 다시 그림.
    fun refreshChapter(chapter: Int) {
        // Linear scan for the first row whose chapterId matches; -1 means the chapter is not
        // listed.
        var position = -1
        for (i in 0 until count) {
            if (chapter == getItem(i).chapterId) {
                position = i
                break
            }
        }
        if (position >= 0) {
            val first = listView?.firstVisiblePosition ?: 0
            val last = listView?.lastVisiblePosition ?: -1
            if (first <= position && last >= position) {
                // Child index is relative to the first visible row: position 12 with first 10
                // gives child 2, which getView rebinds in place.
                val curView = listView?.getChildAt(position - first)
                getView(position, curView, listView!!)
            }
        }
    }

    fun replaceBooks(newItems: List<BookChapter>) {
        // Clears and refills the list passed to the constructor, so any other holder of that list
        // sees the new contents.
        books.clear()
        books.addAll(newItems)
        notifyDataSetChanged()
    }

    class CatalogueHolder {
        private lateinit var itemView: View
        private lateinit var context: Context
        private var titleView: TextView? = null

        fun createView(parent: ViewGroup): View {
            itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rlv_item_catalogue, parent, false)
            context = parent.context
            titleView = itemView.findViewById(R.id.category_tv_chapter1)
            return itemView
        }

        fun bindChapter(chapter: BookChapter, position: Int) {
            titleView?.isSelected = false
            titleView?.setTextColor(ContextCompat.getColor(context, R.color.catalogue_style))
            titleView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            titleView?.text = TextConverter.convert(chapter.title.toString())
        }

        fun select() {
            titleView?.setTextColor(ContextCompat.getColor(context, R.color.main_color))
            titleView?.isSelected = true
        }

    }
}

/*
 * Shows the stored bookshelf as a three-column grid. `loadShelf` parses the shelf JSON, whose keys
 * run `book_shelf0` to `book_shelfN-1`, into parallel lists indexed by grid position. Those lists
 * feed `ShelfAdapter` and the adapter's callbacks. Opening a book rewrites the stored shelf with
 * that book first, launches the reader and posts a `TextMessage`. Confirming a selection deletes
 * the selected books, renumbers the rest and reloads. The fragment is registered on EventBus from
 * `onCreate` to `onDestroy`, so any `TextMessage` posted in that span reruns `loadShelf`.
 */
package app.shelf

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.catalogue.AppStore
import app.di.ResourceIds
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.ralravio.reader.R
import com.ralravio.reader.ui.novelRead.NovelReadActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class BookShelfFragment : BaseFragment() {
    private lateinit var adapter: ShelfAdapter
    private lateinit var bottomInAnim: Animation
    private lateinit var bottomOutAnim: Animation
    /**
     * 0 means the select-all button is in its "select all" state and 1 means it is in its
     * "deselect all" state; cancel and confirm both reset it to 0.
     */
    private var selectState = 0
    /**
     * These nine lists are parallel: index i of each comes from key `book_shelf<i>`, and
     * `loadShelf` refills all of them together, so a grid position indexes any of them.
     */
    private val bookNames = ArrayList<String>()
    private val bookUrls = ArrayList<String>()
    private val records = ArrayList<JSONArray>()
    private val rules = ArrayList<String>()
    private val shelfEntries = ArrayList<String>()
    private val nums = ArrayList<Int>()
    private val replaceRules = ArrayList<String>()
    private val clients = ArrayList<String>()
    private val bookIds = ArrayList<String>()
    private val store = AppStore.getInstance()

    /**
     * Hiding starts the slide-out before setting GONE, while showing sets VISIBLE first so the
     * slide-in has a visible view to animate; edit and cancel/confirm each call this once, relying
     * on the bar alternating.
     */
    private fun toggleBottomBar() {
        val bar = requireView().findViewById<LinearLayout>(ResourceIds.shelf_bottom)
        if (bar.visibility == View.VISIBLE) {
            bar.startAnimation(bottomOutAnim)
            bar.visibility = View.GONE
        } else {
            bar.visibility = View.VISIBLE
            bar.startAnimation(bottomInAnim)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_shelf

    /**
     * Reruns after a delete and on every `TextMessage`, rebuilding the animations, lists, adapter
     * and click listeners each time.
     */
    override fun loadShelf() {
        super.loadShelf()
        bottomInAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_bottom_in)
        bottomOutAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_bottom_out)
        bottomOutAnim.duration = 200
        bottomInAnim.duration = 200

        val raw = store.getBookShelf()
        // A null or empty stored shelf falls back to the default shelf JSON.
        val shelfData = JSON.parseObject(if (raw.isNullOrEmpty()) store.getDefaultShelf() else raw)

        // Cleared first because `loadShelf` runs repeatedly; otherwise books would be appended
        // twice.
        bookNames.clear(); shelfEntries.clear()
        bookUrls.clear(); records.clear()
        rules.clear(); nums.clear(); replaceRules.clear()
        clients.clear(); bookIds.clear()

        // Reads keys by counter up to the object's key count, so it depends on the keys being
        // contiguous from 0; for example, three entries must be `book_shelf0`, `book_shelf1` and
        // `book_shelf2`.
        for (i in 0 until shelfData.size) {
            val entry = shelfData.getString("book_shelf$i")
            val o = JSON.parseObject(entry)
            val name = o.getString("bookName")
            val url = o.getString("bookURL")
            val recArr = o.getJSONArray("record")
            val rule = o.getString("rule")
            val num = o.getInteger("num")
            val replaceRule = o.getString("replaceRule2")
            val client = o.getString("Client")
            val bookId = o.getString("bookId")
            shelfEntries.add(entry); rules.add(rule); records.add(recArr)
            bookNames.add(name); bookUrls.add(url); nums.add(num)
            replaceRules.add(replaceRule); clients.add(client); bookIds.add(bookId)
        }

        // Shows the empty-shelf image and text only when no books were parsed.
        if (bookNames.isNotEmpty()) {
            requireView().findViewById<ImageView>(ResourceIds.imageView111).visibility = View.GONE
            requireView().findViewById<TextView>(ResourceIds.textview111).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(ResourceIds.imageView111).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ResourceIds.textview111).visibility = View.VISIBLE
        }

        val covers = arrayOf(
            R.drawable.ic_book0_img0, R.drawable.ic_book1_img1,
            R.drawable.ic_book2_img2, R.drawable.ic_book3_img3
        )

        val confirmBtn = requireView().findViewById<TextView>(ResourceIds.select_book)
        val deleteBtn = requireView().findViewById<TextView>(ResourceIds.shelf_delete)
        adapter = ShelfAdapter(covers, bookNames, confirmBtn, deleteBtn, layoutInflater, nums, clients)
        val recycler = requireView().findViewById<RecyclerView>(ResourceIds.rv_shelf)
        recycler.layoutManager = GridLayoutManager(activity, 3)
        recycler.adapter = adapter

        requireView().findViewById<TextView>(ResourceIds.shelf_edit).setOnClickListener {
            adapter.setEditMode(true)
            requireView().findViewById<TextView>(ResourceIds.shelf_edit).visibility = View.GONE
            requireView().findViewById<TextView>(ResourceIds.shelf_cancel).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ResourceIds.select_book).visibility = View.VISIBLE
            toggleBottomBar()
        }
        requireView().findViewById<TextView>(ResourceIds.shelf_cancel).setOnClickListener {
            adapter.setEditMode(false)
            requireView().findViewById<TextView>(ResourceIds.shelf_cancel).visibility = View.GONE
            requireView().findViewById<TextView>(ResourceIds.shelf_edit).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ResourceIds.select_book).visibility = View.GONE
            adapter.setSelectMode(false)
            requireView().findViewById<TextView>(ResourceIds.select_all).text = "全选"
            selectState = 0
            toggleBottomBar()
        }
        // An empty listener makes the bottom bar take clicks itself, so they do not reach the grid
        // underneath.
        requireView().findViewById<LinearLayout>(ResourceIds.shelf_bottom).setOnClickListener {}
        requireView().findViewById<TextView>(ResourceIds.select_all).setOnClickListener {
            val btn = requireView().findViewById<TextView>(ResourceIds.select_all)
            // Each press flips between selecting every item and clearing the selection, swapping
            // the button label and `selectState` together.
            if (selectState == 0) { adapter.setSelectMode(true); btn.text = "取消全选"; selectState = 1 }
            else if (selectState == 1) { adapter.setSelectMode(false); btn.text = "全选"; selectState = 0 }
        }

        adapter.setSelectionListener(object : ShelfAdapter.SelectionListener {
            // Rebuilds the shelf with the opened book under `book_shelf0` and the others after it
            // in their old order; for example, with four books and position 2, `idxs` is [0,1,3],
            // giving new keys 0←2, 1←0, 2←1, 3←3.
            override fun onItemClick(position: Int) {
                // Move the opened book to the front of the stored shelf
                val idxs = ArrayList<Int>()
                for (i in 0 until bookNames.size) idxs.add(i)
                // `remove` is given an element value here; since `idxs` holds 0..n-1, this drops
                // the opened position.
                idxs.remove(position)
                val selected = shelfData.getJSONObject("book_shelf$position")
                val newObj = JSONObject()
                newObj.put("book_shelf0", selected)
                for (j in 0 until idxs.size) {
                    val extra = shelfData.getJSONObject("book_shelf${idxs[j]}")
                    newObj.put("book_shelf${j + 1}", extra)
                }
                store.setBookShelf(newObj.toString())
                // The opened book's reading record is saved separately, wrapped under the key
                // `record`.
                val recObj = com.alibaba.fastjson.JSONObject()
                recObj.put("record", records[position])
                store.setRecord(recObj.toString())
                val intent = Intent(context, NovelReadActivity::class.java)
                intent.putExtra("rule", rules[position])
                intent.putExtra("bookname", bookNames[position])
                intent.putExtra("replaceRule2", replaceRules[position])
                intent.putExtra("allURL", bookUrls[position])
                intent.putExtra("Client", clients[position])
                intent.putExtra("bookId", bookIds[position])
                startActivity(intent)
                // The posted event reaches `onMessageEvent`, which reloads the grid in the new
                // order.
                EventBus.getDefault().post(TextMessage("触发EventBus用于更新书架"))
            }

            // `numList` holds grid positions to delete; for example, with five books and {1,3}
            // selected, `keepIdx` becomes [0,2,4], which is renumbered as `book_shelf0`←0,
            // `book_shelf1`←2, `book_shelf2`←4.
            override fun onConfirm(numList: HashSet<Int>) {
                val selectedIdx = ArrayList(numList)
                val keepIdx = ArrayList<Int>()
                for (i in 0 until bookNames.size) keepIdx.add(i)
                // Removes by value, so the stored position numbers are taken out regardless of
                // where they sit in the list.
                for (selected in 0 until selectedIdx.size) keepIdx.remove(selectedIdx[selected])
                for (deleted in 0 until selectedIdx.size) shelfData.remove("book_shelf${selectedIdx[deleted]}")
                val newObj = JSONObject()
                for (kept in 0 until keepIdx.size) {
                    val entry = JSON.parseObject(shelfData.getString("book_shelf${keepIdx[kept]}"))
                    newObj.put("book_shelf$kept", entry)
                }
                store.setBookShelf(newObj.toString())
                store.getBookShelf()
                // Returns the toolbar to the same non-edit state as the cancel button, hides the
                // bar, then reloads from the rewritten shelf.
                adapter.setEditMode(false)
                requireView().findViewById<TextView>(ResourceIds.shelf_cancel).visibility = View.GONE
                requireView().findViewById<TextView>(ResourceIds.shelf_edit).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ResourceIds.select_book).visibility = View.GONE
                adapter.setSelectMode(false)
                requireView().findViewById<TextView>(ResourceIds.select_all).text = "全选"
                selectState = 0
                toggleBottomBar()
                loadShelf()
            }
        })
    }

    override fun onDestroy() {
        // Pairs with the registration in `onCreate` so the event bus holds no reference after
        // destruction.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Delivered on the main thread because `loadShelf` touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TextMessage) { loadShelf() }
}

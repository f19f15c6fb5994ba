/*
 * Shows reading history in a RecyclerView built from parallel lists that share one index per book,
 * and lets the user open a book, add it to the shelf, delete one entry or clear them all. Each
 * bind fills the row and wires listeners that capture the row's position. The edit and cancel
 * buttons toggle a mode that shows delete icons and the clear bar. Deleting or clearing changes
 * the shared lists in place and rewrites the stored history in AppStore, so the lists and the
 * store's numbered keys must stay in step.
 */
package app.readhistory

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.AppStore
import app.shelf.TextMessage
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.ralravio.reader.R
import org.json.JSONObject

/**
 * Every ArrayList parameter is indexed by the same row position and is changed in place, so the
 * caller's lists shrink along with deletions. getItemCount uses bookUrls, so every other list must
 * be at least as long.
 */
class ReadHistoryAdapter (private val drawables: Array<Int>,
                          private val editButton: TextView,
                          private val cancelButton: TextView,
                          private val inflater: LayoutInflater,
                          private val bookNames: ArrayList<String>,
                          private val bookChapters: ArrayList<String>,
                          private val bookUrls: ArrayList<String>,
                          private val readTimes: ArrayList<String>,
                          private val shelfBookIds: ArrayList<String>,
                          private val emptyView: TextView,
                          private val emptyImage: ImageView,
                          private val context: Context,
                          private val records: ArrayList<JSONArray>,
                          private val rules: ArrayList<String>,
                          private val allUrls: ArrayList<String>,
                          private val clearLayout: LinearLayout,
                          private val clearButton: Button,
                          private val replaceRules:ArrayList<String>,
                          private val clients:ArrayList<String>,
                          private val bookIds:ArrayList<String>)
    : RecyclerView.Adapter<ReadHistoryAdapter.HistoryViewHolder>() {

  /**
   * Shared store that holds the shelf and the read history as JSON strings.
   */
  private val store = AppStore.getInstance()
  /**
   * When true, every bound row shows its delete icon. Change it through setEditMode so that
   * visible rows are rebound.
   */
  private var editMode = false
  /**
   * While null, taps on a row's open button do nothing.
   */
  private var callback: ItemOpenListener? = null

  /**
   * The cover is drawables[position % 4], so rows 0, 4 and 8 show the same image, and drawables
   * needs four entries once the list has four rows.
   */
  override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
    //加载封面图片
    coil.Coil.imageLoader(holder.imageView.context)
        .enqueue(coil.request.ImageRequest.Builder(holder.imageView.context).data(drawables[position%4]).target(holder.imageView).build())
    holder.bookNameView.text = bookNames[position]
    holder.chapterView.text = bookChapters[position]
    holder.watchTimeView.text="浏览时间：" + readTimes[position]


    if (editMode) {
      holder.deleteIcon.visibility = View.VISIBLE
    } else {
      holder.deleteIcon.visibility = View.GONE
    }
    // Runs on every bind, so each listener holds the position of the row as it is now bound.
    bindActions(holder, position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.me_read_his_list, parent, false)
    return HistoryViewHolder(view)
  }

  @SuppressLint("ResourceAsColor")
  private fun bindActions(holder: HistoryViewHolder, position: Int) {

    //加入历史状态更新
    if (shelfBookIds.isNotEmpty()) {
      // A row counts as already added when its bookId equals any id in shelfBookIds. When
      // shelfBookIds is empty, this block leaves the button's label and colours unchanged.
      if ((0..shelfBookIds.size-1).any{bookIds[position] == shelfBookIds [it]}){
        holder.joinButton.text="已在历史"
        holder.joinButton.setTextColor(Color.parseColor("#e8e8e8"))
        holder.joinButton.setBackgroundResource(R.drawable.edit_bg_6_in_shelf)
      }else{
        holder.joinButton.text="加入历史"
        holder.joinButton.setTextColor(Color.parseColor("#3cb187"))
        holder.joinButton.setBackgroundResource(R.drawable.edit_bg_6_join)
      }
    }


    //编辑按钮监听器
    editButton.setOnClickListener {
      // This toolbar listener is reassigned on every row bind, but it does not depend on the row,
      // so each assignment behaves the same way.
      editButton.visibility = View.GONE
      cancelButton.visibility = View.VISIBLE
      clearLayout.visibility = View.VISIBLE
      setEditMode(true)
    }
    //取消按钮监听器
    cancelButton.setOnClickListener {
      editButton.visibility = View.VISIBLE
      cancelButton.visibility = View.GONE
      clearLayout.visibility = View.GONE
      setEditMode(false)
    }
    //删除图标监听器
    holder.deleteIcon.setOnClickListener(RemovePopupListener(position))
    //加入历史按钮监听器
    holder.joinButton.setOnClickListener {
      // The button's own label is the flag here. Once it reads "已在历史", further taps only show a
      // toast and do not write the shelf again.
      if (holder.joinButton.text == "已在历史") {
        Toast.makeText(context, "已经在历史中了哦", Toast.LENGTH_SHORT).show()
      } else {
        holder.joinButton.text = "已在历史"
        holder.joinButton.setTextColor(Color.parseColor("#e8e8e8"))
        holder.joinButton.setBackgroundResource(R.drawable.edit_bg_6_in_shelf)
        val shelfJson = store.getShelf()
        // A null or empty stored shelf falls back to the store's default shelf.
        val shelf = JSON.parseObject(if (shelfJson.isNullOrEmpty()) store.getDefaultShelf() else shelfJson)
        val newOne: JSONObject = JSONObject()
        newOne.put("bookName", bookNames[position])
        newOne.put("bookURL", bookUrls[position])
        newOne.put("rule", rules[position])
        newOne.put("record", records[position])
        newOne.put("replaceRule2", replaceRules[position])
        // The value is derived from the shelf's current size. For example, a shelf with 5 entries
        // gives 5 % 4 = 1.
        newOne.put("num", shelf.size % 4)
        newOne.put("Client",clients[position])
        newOne.put("bookId",bookIds[position])
        val shelf2: JSONObject = JSONObject()
        // Moves every existing entry up one key to free book_shelf0. For example, with keys
        // book_shelf0 and book_shelf1, the old 0 becomes 1, the old 1 becomes 2, and the new book
        // takes 0.
        for (i in 0..shelf.size - 1) {
          val bookShelf = shelf.getString("book_shelf${i}")
          shelf2.put("book_shelf${i + 1}", bookShelf)
        }
        shelf2.put("book_shelf0", newOne)
        // The whole shelf string is replaced. The event posted next lets listeners elsewhere
        // reload the shelf.
        store.setShelf(shelf2.toString())

        //触发EventBus用于更新书架
        org.greenrobot.eventbus.EventBus.getDefault().post(TextMessage("触发EventBus用于更新书架"))
      }


    }
    //清空按钮监听器
    clearButton.setOnClickListener(ClearAllPopupListener())
    //Item打开监听器
    holder.openButton.setOnClickListener{
      // Passes the adapter's own list objects rather than copies, so the receiver sees later
      // deletions.
      callback?.onItemOpen(position,bookUrls,rules,allUrls,records,bookNames,replaceRules,clients,bookIds)
    }

  }


  fun setEditMode(enabled: Boolean) {
    editMode = enabled
    // Rebinds every row, which both toggles the delete icons and refreshes the positions captured
    // by the listeners.
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int {
    // bookUrls sets the row count. Every list indexed in onBindViewHolder and bindActions must be
    // at least this long.
    return bookUrls.size
  }

  fun setCallback(callback: ItemOpenListener?) {
    this.callback = callback
  }

  fun getCallback(): ItemOpenListener? {
    return callback
  }

  inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.read_his_image)
    val deleteIcon: ImageView = itemView.findViewById(R.id.delete)
    val bookNameView: TextView = itemView.findViewById(R.id.read_his_bookName)
    val chapterView: TextView = itemView.findViewById(R.id.read_his_chapter)
    val watchTimeView: TextView = itemView.findViewById(R.id.read_his_watchTime)
    val joinButton: TextView = itemView.findViewById(R.id.read_his_join)
    val openButton:TextView = itemView.findViewById(R.id.read_his_open)
  }

  /**
   * position is fixed when the row is bound. Rows are rebound after a delete, which keeps it in
   * line with the lists.
   */
  inner class RemovePopupListener(private val position: Int):View.OnClickListener{
    override fun onClick(v: View?) {
      val popupWindow = PopupWindow()
      val contentView = inflater.inflate(R.layout.mereadhis_remove,null)
      popupWindow.contentView = contentView
      popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
      popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
      // The popup fills the screen and is not dismissed by outside touches, so only its cancel and
      // confirm buttons close it.
      popupWindow.isFocusable = false
      popupWindow.isTouchable = true
      popupWindow.isOutsideTouchable = false

      // 取消和确定按钮
      val cancelButton = popupWindow.contentView.findViewById<TextView>(R.id.read_history_cancel)
      val confirmButton = popupWindow.contentView.findViewById<TextView>(R.id.read_history_confire)
      val background = popupWindow.contentView.findViewById<ConstraintLayout>(R.id.read_history_popupwindow)

      //确定按钮监听器
      confirmButton.setOnClickListener(ConfirmRemoveListener(popupWindow))
      // 取消按钮监听器
      cancelButton.setOnClickListener(CancelRemoveListener(popupWindow))


      popupWindow.showAtLocation(background, Gravity.CENTER,0,0)
    }

    inner class ConfirmRemoveListener(private val popupWindow: PopupWindow):View.OnClickListener{
      override fun onClick(v: View?) {
        // Collects the indices 0 to size-1 of the rows to keep once the current one is removed.
        val keptPositions = ArrayList<Int>()
        for (i in 0..bookUrls.size - 1) {
          keptPositions.add(i)
        }
        // Each stored value equals its index, so removing the value position also removes the
        // element at that index.
        keptPositions.remove(position)
        val historyJson = store.getReadHistory()
        val history = JSON.parseObject(if (historyJson.isNullOrEmpty()) store.getDefaultReadHistory() else historyJson)
        val newHistory = JSONObject()
        // Renumbers the surviving stored entries so the keys stay contiguous from 0. For example,
        // with 4 entries and position 1 removed, Read_History0 gets the old 0, Read_History1 the
        // old 2 and Read_History2 the old 3.
        for (i in 0..keptPositions.size - 1) {
          val entryJson = history.getString("Read_History${keptPositions[i]}")
          val entry = JSON.parseObject(entryJson)
          newHistory.put("Read_History${i}", entry)
        }
        store.setReadHistory(newHistory.toString())
        // The store is rewritten before the lists shrink, because the loop above uses
        // bookUrls.size from before removal.
        chapterRemove()
        if (bookUrls.isEmpty()) {
          emptyImage.visibility = View.VISIBLE
          emptyView.visibility = View.VISIBLE
        } else {
          emptyView.visibility = View.GONE
          emptyImage.visibility = View.GONE
        }
        // Stays in edit mode but rebinds all rows, so the listeners of later rows pick up their
        // shifted positions.
        setEditMode(true)
        popupWindow.dismiss()
      }

      /**
       * Removes the same index from every per-book list to keep them aligned. shelfBookIds and
       * drawables are not per-row, so they are left as they are.
       */
      private fun chapterRemove(){
        bookNames.removeAt(position)
        bookChapters.removeAt(position)
        readTimes.removeAt(position)
        bookUrls.removeAt(position)
        rules.removeAt(position)
        records.removeAt(position)
        allUrls.removeAt(position)
        replaceRules.removeAt(position)
        clients.removeAt(position)
        bookIds.removeAt(position)
      }
    }
    inner class CancelRemoveListener(private val popupWindow: PopupWindow):View.OnClickListener{
      override fun onClick(v: View?) {
        // Closes the dialog without touching the lists or the store.
        popupWindow.dismiss()
      }
    }
  }

  /**
   * Reuses the single-delete popup layout and only swaps its message text.
   */
  inner class ClearAllPopupListener:View.OnClickListener{
    override fun onClick(v: View?) {
      val popupWindow = PopupWindow()
      val contentView = inflater.inflate(R.layout.mereadhis_remove,null)
      popupWindow.contentView = contentView
      popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
      popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
      popupWindow.isFocusable = false
      popupWindow.isTouchable = true
      popupWindow.isOutsideTouchable = false

      // 取消和确定按钮
      val cancelButton = popupWindow.contentView.findViewById<TextView>(R.id.read_history_cancel)
      val confirmButton = popupWindow.contentView.findViewById<TextView>(R.id.read_history_confire)
      val background = popupWindow.contentView.findViewById<ConstraintLayout>(R.id.read_history_popupwindow)
      //修改文字
      val text = popupWindow.contentView.findViewById<TextView>(R.id.remove)
      text.setText("确定要移除全部阅读历史？")
      //确定按钮监听器
      confirmButton.setOnClickListener(ConfirmClearAllListener(popupWindow))
      // 取消按钮监听器
      cancelButton.setOnClickListener(CancelClearAllListener(popupWindow))


      popupWindow.showAtLocation(background, Gravity.CENTER,0,0)
    }
    inner class CancelClearAllListener(private val popupWindow: PopupWindow):View.OnClickListener{
      override fun onClick(v: View?) {
        popupWindow.dismiss()
      }
    }
    inner class ConfirmClearAllListener(private val popupWindow: PopupWindow):View.OnClickListener{
      override fun onClick(v: View?) {
        // Empties every per-book list that bindActions indexes, so getItemCount becomes 0 and no
        // stale index can be bound.
        bookNames.clear()
        bookChapters.clear()
        readTimes.clear()
        bookUrls.clear()
        rules.clear()
        records.clear()
        allUrls.clear()
        replaceRules.clear()
        clients.clear()
        bookIds.clear()
        // Overwrites the stored history with a new, empty JSON object converted to a string.
        val his = com.alibaba.fastjson.JSONObject()
        store.setReadHistory(his.toString())
        // Restores the toolbar to its non-editing state, matching what the cancel button does.
        editButton.visibility=View.VISIBLE
        cancelButton.visibility=View.GONE
        clearLayout.visibility=View.GONE
        emptyImage.visibility = View.VISIBLE
        emptyView.visibility = View.VISIBLE
        // Leaves edit mode and rebinds, which with empty lists shows no rows.
        setEditMode(false)
        popupWindow.dismiss()
      }
    }
  }

  /**
   * Implemented by the screen that opens a book. It receives the tapped position along with the
   * adapter's live lists, so position indexes each of them.
   */
  interface ItemOpenListener{
    fun onItemOpen(position: Int, bookUrls:ArrayList<String>, rules:ArrayList<String>, allUrls:ArrayList<String>, records:ArrayList<JSONArray>,
                   bookNames:ArrayList<String>,replaceRules2:ArrayList<String>,clients:ArrayList<String>,bookIds:ArrayList<String>)
  }
}

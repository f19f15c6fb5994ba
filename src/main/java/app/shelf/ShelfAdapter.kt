/*
 * Binds a shelf of books into a RecyclerView, one item per entry of bookList. Each item shows a
 * cover chosen through picNumList into coverIds, a host name from clientList, and a title split
 * across up to four lines. Edit mode shows selection icons, and taps toggle membership in
 * selectedPositions. Outside edit mode, taps go to the SelectionListener. Binds, taps and the
 * delete popup's confirm all read or change selectedPositions and refresh countView, and the
 * confirm hands the set to onConfirm before clearing it.
 */
package app.shelf

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.ralravio.reader.R

/**
 * bookList, clientList and picNumList are read at the same position, and getItemCount uses only
 * bookList, so the other two must be at least as long.
 */
class ShelfAdapter (private val coverIds:Array<Int>, private val bookList: ArrayList<String>, private val countView: TextView, private val deleteView: TextView,private val inflater:LayoutInflater,private val picNumList:ArrayList<Int> ,private val clientList:ArrayList<String>): RecyclerView.Adapter<ShelfAdapter.BookViewHolder>() {
    /**
     * Taken from the first parent seen in onCreateViewHolder and kept after that.
     */
    private var context: Context? = null
    /**
     * Set to 1 when a tap outside select mode leaves at least one item selected. An edit-mode bind
     * outside select mode keeps the set only while this is 1, and a select-mode bind resets it to
     * 0.
     */
    private var allSelected = 0
    private var editMode: Boolean = false
    private var selectMode: Boolean = false
    private var listener: SelectionListener? = null
    /**
     * When 1, select-mode binds show every item as selected and add every index to the set. It
     * starts at 1 and is restored to 1 by edit-mode binds outside select mode.
     */
    private var selectAllFlag = 1
    /**
     * Holds adapter positions, not titles. The set only avoids duplicates, so re-adding during
     * binds does not raise the count.
     */
    private val selectedPositions: HashSet<Int> = HashSet()
    private val location = IntArray(2)
    /**
     * onItemClick fires for taps outside edit mode. onConfirm receives the live set, which is
     * cleared as soon as the call returns, so a listener must copy what it keeps.
     */
    interface SelectionListener {
        fun onItemClick(position: Int)
        fun onConfirm(selected: java.util.HashSet<Int>)
    }
    fun getListener(): SelectionListener? {
        return listener
    }
    /**
     * Returns the adapter's own mutable set, so changes made by the caller show up in later binds
     * and counts.
     */
    fun getSelectedPositions(): HashSet<Int> {
        return selectedPositions
    }
    fun isSelectMode(): Boolean {
        return selectMode
    }
    fun setSelectionListener(selectionListener: SelectionListener) {
        listener = selectionListener
    }
    fun isEditMode():Boolean{
        return editMode
    }
    /**
     * Rebinds every item so the icons follow the new mode. Leaving edit mode empties
     * selectedPositions through the non-edit bind branch.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(edit:Boolean){
        editMode=edit
        notifyDataSetChanged()
    }
    /**
     * Turning select mode on while selectAllFlag is 1 marks every item as selected on the rebind.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectMode(select:Boolean){
        selectMode = select
        notifyDataSetChanged()
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BookViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Holders are recycled, so alpha and both icons are reset before any branch sets them.
        holder.coverImage.alpha = 1f
        holder.selectedIcon.visibility = View.GONE
        holder.unselectedIcon.visibility = View.GONE
        if(!bookList.isEmpty()&&editMode){
            holder.unselectedIcon.visibility = View.VISIBLE
            holder.selectedIcon.visibility = View.GONE
            if (bookList.isNotEmpty() && selectMode) {
                // Items are shown as selected if select-all is on or if their position is already
                // in the set.
                allSelected = 0
                if (selectAllFlag == 1 || selectedPositions.contains(position)) {
                    holder.unselectedIcon.visibility = View.GONE
                    holder.selectedIcon.visibility = View.VISIBLE
                    holder.coverImage.alpha = 0.5f
                }
                if(selectAllFlag == 1){
                    // For 5 books this fills the set with 0 to 4, giving a count of 5 on each
                    // bind.
                    for(i in 0..bookList.size-1){
                        selectedPositions.add(i)
                    }
                }
                countView.text = "已选择"+selectedPositions.size+"本书"
            } else {
                // Restoring the flag here makes the next switch into select mode start with
                // everything selected.
                selectAllFlag =1
                // Without a tap that set allSelected, every bind clears the set, so plain edit
                // mode starts with nothing selected.
                if(!(allSelected==1)){
                    holder.unselectedIcon.visibility = View.VISIBLE
                    holder.selectedIcon.visibility = View.GONE
                    holder.coverImage.alpha = 1f
                    selectedPositions.clear()
                } else if (selectedPositions.contains(position)) {
                    holder.unselectedIcon.visibility = View.GONE
                    holder.selectedIcon.visibility = View.VISIBLE
                    holder.coverImage.alpha = 0.5f
                }
                countView.text = "已选择"+selectedPositions.size+"本书"
            }
        }
        else{
            // Outside edit mode no icons show and any selection is dropped.
            holder.unselectedIcon.visibility = View.GONE
            holder.selectedIcon.visibility = View.GONE
            selectedPositions.clear()
        }
        holder.clientName.text = clientList[position].removePrefix("www.").removePrefix("m.")
        // The stored number indexes coverIds, and the Int found there is passed to Coil's load.
        holder.coverImage.load(coverIds[picNumList[position]])
        when {
            bookList[position].length <= 6 -> {
                holder.titleLine2.visibility = View.GONE
                holder.titleLine3.visibility = View.GONE
                holder.titleLine4.visibility = View.GONE
                holder.titleLine1.text = bookList[position]
            }
            bookList[position].length <= 12 && bookList[position].length > 6 -> {
                holder.titleLine2.visibility = View.VISIBLE
                holder.titleLine3.visibility = View.GONE
                holder.titleLine4.visibility = View.GONE
                holder.titleLine1.text = bookList[position].substring(0,6)
                holder.titleLine2.text = bookList[position].substring(6,bookList[position].length)
            }
            bookList[position].length <= 18 && bookList[position].length > 12 -> {
                holder.titleLine2.visibility = View.VISIBLE
                holder.titleLine3.visibility = View.VISIBLE
                holder.titleLine4.visibility = View.GONE
                holder.titleLine1.text = bookList[position].substring(0,6)
                holder.titleLine2.text = bookList[position].substring(6,12)
                holder.titleLine3.text = bookList[position].substring(12,bookList[position].length)
            }
            bookList[position].length > 18 -> {
                holder.titleLine2.visibility = View.VISIBLE
                holder.titleLine3.visibility = View.VISIBLE
                holder.titleLine4.visibility = View.VISIBLE
                holder.titleLine1.text = bookList[position].substring(0,6)
                holder.titleLine2.text = bookList[position].substring(6,12)
                holder.titleLine3.text = bookList[position].substring(12,18)
                holder.titleLine4.text = bookList[position].substring(18,bookList[position].length)
            }
        }
        // The lambda captures the position from bind time. The toggle is decided by which icon is
        // visible, not by membership in the set.
        holder.itemView.setOnClickListener {
            if (editMode){
                if(selectMode){
                    if (holder.selectedIcon.visibility == View.VISIBLE) {
                        holder.coverImage.alpha = 1f
                        holder.selectedIcon.visibility = View.GONE
                        holder.unselectedIcon.visibility = View.VISIBLE
                        selectedPositions.remove(position)
                        countView.text = "已选择"+selectedPositions.size+"本书"
                    } else {
                        holder.coverImage.alpha = 0.5f
                        holder.selectedIcon.visibility = View.VISIBLE
                        holder.unselectedIcon.visibility = View.GONE
                        selectedPositions.add(position)
                        countView.text = "已选择"+selectedPositions.size+"本书"
                    }
                    // With 3 books, deselecting one leaves size 2 ≠ 3, so the flag drops to 0 and
                    // later select-mode binds stop forcing all items selected.
                    if(selectedPositions.size != bookList.size){
                        selectAllFlag = 0
                    }
                    else{
                        selectAllFlag = 1
                    }
                }
                else{
                    if (holder.selectedIcon.visibility == View.VISIBLE) {
                        holder.coverImage.alpha = 1f
                        holder.selectedIcon.visibility = View.GONE
                        holder.unselectedIcon.visibility = View.VISIBLE
                        selectedPositions.remove(position)
                        countView.text = "已选择"+selectedPositions.size+"本书"
                    } else {
                        holder.coverImage.alpha = 0.5f
                        holder.selectedIcon.visibility = View.VISIBLE
                        holder.unselectedIcon.visibility = View.GONE
                        selectedPositions.add(position)
                        countView.text = "已选择"+selectedPositions.size+"本书"
                    }
                    // Records whether the selection is non-empty, which decides if the next
                    // non-select edit bind keeps the set or clears it.
                    allSelected = if(!selectedPositions.isEmpty()){
                        1
                    } else{
                        0
                    }
                }
            }
            else{
                listener?.onItemClick(position)
            }

        }
        // Each bind installs a new listener on the shared deleteView, and each of them wraps this
        // same adapter.
        deleteView.setOnClickListener(ShelfMenuClickListener(this))
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        if (context == null) {
            context = parent.context
        }
        // Inflated with the parent for layout params but not attached, as RecyclerView attaches it
        // itself.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_shelf, parent, false)
        return ShelfAdapter.BookViewHolder(view)
    }

    override fun getItemCount(): Int {
        return bookList.size
    }

    /**
     * Caches the view lookups once per holder. The two icons show the unselected and selected
     * states.
     */
    class BookViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: ImageView = itemView.findViewById(R.id.iv_item_cover)
        val unselectedIcon: ImageView = itemView.findViewById(R.id.iv_item_del)
        val selectedIcon: ImageView = itemView.findViewById(R.id.iv_item_del2)
        val titleLine1: TextView = itemView.findViewById(R.id.tv_book)
        val titleLine2: TextView = itemView.findViewById(R.id.tv_book2)
        val titleLine3: TextView = itemView.findViewById(R.id.tv_book3)
        val titleLine4: TextView = itemView.findViewById(R.id.tv_book4)
        val clientName: TextView = itemView.findViewById(R.id.Client)
    }
    /**
     * Opens a confirm/cancel popup for deleting the current selection, reaching the adapter's
     * private state through the wrapped adapter.
     */
    private class ShelfMenuClickListener(private val adapter: ShelfAdapter) : View.OnClickListener {
        override fun onClick(v: View) {
            // A full-screen, non-focusable popup centred over the window of the tapped view. Outside
            // touches are not used to dismiss it.
            val popupWindow = PopupWindow()
            // With a null root, the popup's size comes from the width and height set below.
            val view = adapter.inflater.inflate(R.layout.shelf_popwindow,null)
            popupWindow.contentView = view
            popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.isFocusable = false
            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = false
            val popupWindowCancel = popupWindow.contentView.findViewById<TextView>(R.id.shelf_cancel)
            val popupWindowConfirm = popupWindow.contentView.findViewById<TextView>(R.id.shelf_confire)
            // The confirm handler receives this menu so it can reach the adapter.
            popupWindowConfirm.setOnClickListener(ConfirmClickListener(popupWindow, this))
            popupWindowCancel.setOnClickListener(CancelClickListener(popupWindow))
            popupWindow.showAtLocation(
                v.rootView,
                Gravity.CENTER, 0, 0
            )
        }
        /**
         * Passes the set to onConfirm, then clears it and resets the count label to 0. The set is
         * cleared even when no listener is registered.
         */
        class ConfirmClickListener(private val window: PopupWindow, private val menu: ShelfMenuClickListener):View.OnClickListener{
            override fun onClick(v:View){
                menu.adapter.listener?.onConfirm(menu.adapter.selectedPositions)
                menu.adapter.selectedPositions.clear()
                menu.adapter.countView.text = "已选择"+menu.adapter.selectedPositions.size+"本书"
                window.dismiss()
            }
        }
        /**
         * Only dismisses the popup, leaving the selection unchanged.
         */
        class CancelClickListener (private val window: PopupWindow):View.OnClickListener{
            override fun onClick(v:View){
                window.dismiss()
            }
        }
    }
}

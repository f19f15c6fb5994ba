/*
 * Runs the home search screen: a search field and button, a flow layout of past keywords, and a
 * full-screen popup that confirms clearing them. Submitting a keyword from the keyboard or the
 * button stores it through the SearchHistory singleton, rebuilds the tags, opens WebActivity with
 * the keyword and empties the field. Tapping a tag opens WebActivity directly without saving
 * again. SearchHistory keeps every keyword in one comma-terminated string in private preferences,
 * and its context must be set through getSearchHistory before any other call.
 */
package app.home

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

import com.ralravio.reader.R
import com.ralravio.reader.ui.home.ZFlowLayout
import com.ralravio.reader.ui.web.WebActivity

import app.di.ResourceIds
import app.update.UpdateChecker
import app.base.BaseFragment
import stat.Stat

class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    @SuppressLint("ResourceAsColor")
    override fun initView() {
        UpdateChecker(requireContext(), requireActivity()).checkVersion()
        Stat.report(activity)
        // Tags are built before any listener is attached, so stored history shows as soon as the
        // view is set up.
        loadHistoryTags()

        // IME_NULL is accepted so that a hardware Enter key submits the same way as the keyboard's
        // search action. Returning true consumes the event, while false leaves other actions to
        // default handling.
        requireView().findViewById<EditText>(ResourceIds.homeSearchText)
            .setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_NULL
                ) {
                    val et = requireView().findViewById<EditText>(ResourceIds.homeSearchText)
                    val keyword = et.text
                    if (keyword.isNullOrEmpty()) {
                        Toast.makeText(context, "输入的内容不得为空", Toast.LENGTH_SHORT).show()
                    } else {
                        // isBlankText rejects only null or empty text, so a keyword made of spaces
                        // passes both checks and is saved.
                        if (!isBlankText(keyword.toString())) {
                            if (!isBlankText(keyword.toString())) {
                                SearchHistory.getSearchHistory(requireContext())
                                    .saveKeyword(keyword.toString())
                            }
                            // Reloading after the save makes the new keyword appear as a tag at
                            // once.
                            loadHistoryTags()
                        }
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("EditKeyword", keyword.toString())
                        startActivity(intent)
                        // Clearing the field fires afterTextChanged below, which turns the search
                        // button back to black.
                        requireView().findViewById<EditText>(ResourceIds.homeSearchText).text.clear()
                    }
                    true
                } else {
                    false
                }
            })

        // Repeats the editor-action path step for step, so a change to one submit path has to be
        // made to both.
        requireView().findViewById<TextView>(ResourceIds.searchButton)
            .setOnClickListener(View.OnClickListener {
                val et = requireView().findViewById<EditText>(ResourceIds.homeSearchText)
                val keyword = et.text
                if (keyword.isNullOrEmpty()) {
                    Toast.makeText(context, "输入的内容不得为空", Toast.LENGTH_SHORT).show()
                } else {
                    if (!isBlankText(keyword.toString())) {
                        if (!isBlankText(keyword.toString())) {
                            SearchHistory.getSearchHistory(requireContext())
                                .saveKeyword(keyword.toString())
                        }
                        loadHistoryTags()
                    }
                    val intent = Intent(context, WebActivity::class.java)
                    intent.putExtra("EditKeyword", keyword.toString())
                    startActivity(intent)
                    requireView().findViewById<EditText>(ResourceIds.homeSearchText).text.clear()
                }
            })

        requireView().findViewById<EditText>(ResourceIds.homeSearchText).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val keyword = requireView().findViewById<EditText>(ResourceIds.homeSearchText).text
                // Black marks an empty field, and any character, even a space, switches the button
                // to the green colour.
                requireView().findViewById<TextView>(ResourceIds.searchButton).setTextColor(
                    if (keyword.isNullOrEmpty()) Color.BLACK else Color.parseColor("#51a87d")
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        requireView().findViewById<AppCompatImageView>(ResourceIds.clearHistoryButton)
            .setOnClickListener(ClearDialogClickListener())
    }

    /**
     * Rebuilds the flow layout from scratch, and old tags are removed first, so repeated calls
     * never duplicate them.
     */
    private fun loadHistoryTags() {
        val history = SearchHistory.getSearchHistory(requireContext()).getHistory()
        val params: ViewGroup.MarginLayoutParams =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // One params object with 10 px margins on each side is shared by every tag.
        params.setMargins(10, 10, 10, 10)
        requireView().findViewById<ZFlowLayout>(ResourceIds.historyLayout).removeAllViews()

        for (i in history.indices) {
            // The stored string ends with a comma, so the split yields a trailing empty entry and
            // the loop stops there. Example: "cat,dog," splits to [cat, dog, ""] and produces two
            // tags, while no history splits to [""] and adds none.
            if (isBlankText(history[i])) break
            val tagView = LayoutInflater.from(context).inflate(R.layout.tv_neiron, null)
            val tagText = tagView.findViewById<TextView>(ResourceIds.tvContent)
            tagText.text = history[i]
            requireView().findViewById<ZFlowLayout>(ResourceIds.historyLayout).addView(tagView, params)
            tagText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reads from the array captured when the tags were built, not from current
                    // storage.
                    val keyword = history[i]
                    if (keyword.isNullOrEmpty()) {
                        Toast.makeText(context, "输入的内容不得为空", Toast.LENGTH_SHORT).show()
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("EditKeyword", keyword.toString())
                        startActivity(intent)
                    }
                }
            })
        }
    }

    private fun isBlankText(keyword: String?): Boolean {
        return (null == keyword) || ("" == keyword)
    }

    /**
     * 清除dialog的点击事件
     */
    private inner class ClearDialogClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A new full-screen popup is built on each tap, and with focus and outside touches
            // turned off it is closed through the cancel or confirm listener.
            val popupWindowView = layoutInflater.inflate(R.layout.dialog_activity, null)
            val popupWindow = PopupWindow()
            popupWindow.setContentView(popupWindowView)
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT) // 宽
            popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT) // 高
            popupWindow.setFocusable(false)
            popupWindow.setTouchable(true) // 设置可触摸
            popupWindow.setOutsideTouchable(false)
            val cancel = popupWindowView.findViewById<TextView>(R.id.cancel)
            val confirm = popupWindowView.findViewById<TextView>(R.id.confire)

            cancel.setOnClickListener(CancelClickListener(popupWindow))
            confirm.setOnClickListener(ConfirmClearListener(popupWindow))


            // Anchored to the activity's decor view and centred with no offset.
            popupWindow.showAtLocation(requireActivity().window.decorView, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * 取消按钮点击事件
     */
    private class CancelClickListener(private val popupWindow: PopupWindow) : View.OnClickListener {
        override fun onClick(v: View?) {
            popupWindow.dismiss()
        }
    }

    /**
     * 确认按钮点击事件
     */
    private inner class ConfirmClearListener(private val popupWindow: PopupWindow) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clearing before reloading makes loadHistoryTags read an empty string and leave the
            // layout empty.
            SearchHistory.getSearchHistory(requireContext()).clearHistory()
            loadHistoryTags()
            popupWindow.dismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    @TargetApi(9)
    object SearchHistory {
        private var prefs: SharedPreferences? = null
        /**
         * Must be set by getSearchHistory or initContext before clearHistory, getHistory or
         * saveKeyword runs, or reading it throws UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context

        /**
         * Each call replaces the held context with the caller's application context, and prefs is
         * created only on the first call.
         */
        fun getSearchHistory(context: Context): SearchHistory {
            initContext(context)
            if (prefs == null) {
                prefs = appContext.applicationContext.getSharedPreferences("maigoo", Context.MODE_PRIVATE)
            }
            return this
        }


        fun initContext(context: Context) {
            // Keeps only the application context, so the singleton holds no reference to the
            // calling fragment's activity.
            appContext = context.applicationContext
        }


        fun clearHistory() {
            val sp = appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.clear()
            // commit writes synchronously on the calling thread, which here is the UI thread of
            // the click handlers.
            editor.commit()
        }


        fun getHistory(): Array<String> {
            val sp = appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE)
            // A missing key falls back to the empty string, so the non-null assertion does not
            // fail.
            val history = sp.getString("history", "")!!
            val array = history.split(",").toTypedArray()

            // Only the first 50 entries are returned, which are the oldest because saveKeyword
            // appends at the end. Example: 60 keywords split into 61 entries with the trailing
            // empty one, and the copy keeps keywords 0 to 49, so loadHistoryTags shows all 50
            // without reaching an empty entry.
            if (array.size > 50) {
                val arrays = arrayOfNulls<String>(50)
                System.arraycopy(array, 0, arrays, 0, 50)
                return arrays.requireNoNulls()
            }
            return array
        }


        fun saveKeyword(keyword: String) {
            val sp = appContext.getSharedPreferences("search_history", Context.MODE_PRIVATE)
            val strHistory = sp.getString("history", "")
            // The comma put before the stored string and the commas around the keyword make the
            // check match whole entries only. Example: with "cat,dog," the keyword "do" tests
            // ",do," against ",cat,dog,", finds no match and stores "cat,dog,do,".
            val sBuilder = StringBuilder(strHistory).append(keyword + ",")
            // Written only when the keyword is not already one of the stored entries.
            if (!("," + strHistory!!).contains("," + keyword + ",")) {
                val editor = sp.edit()
                editor.putString("history", sBuilder.toString())
                editor.commit()
            }
        }
    }
}

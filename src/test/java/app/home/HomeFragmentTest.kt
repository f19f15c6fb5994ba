/*
 * Drives the home tab's search inside a real MainActivity: an empty search only toasts, each
 * search opens WebActivity with the keyword under EditKeyword and clears the box, and history tags
 * keep each keyword once in first-search order until the clear popup empties them.
 */
package app.home

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.ralravio.reader.R
import com.ralravio.reader.ui.home.ZFlowLayout
import com.ralravio.reader.ui.main.MainActivity
import com.ralravio.reader.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Test
    fun searchKeepsEachKeywordOnceAndClearEmptiesTheTags() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs posted start-up work, such as fragment setup, before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val box = main.findViewById<EditText>(R.id.homeSearchText)
        val button = main.findViewById<TextView>(R.id.searchButton)
        val tags = main.findViewById<ZFlowLayout>(R.id.historyLayout)
        fun tagTexts() = (0 until tags.childCount).map { tags.getChildAt(it).findViewById<TextView>(R.id.tvContent).text.toString() }

        button.performClick()
        assertEquals("输入的内容不得为空", ShadowToast.getTextOfLatestToast())

        // The third search repeats the first, so the tag count must stay two.
        for (keyword in listOf("三体", "诛仙", "三体")) {
            box.setText(keyword)
            button.performClick()
            val search: Intent = shadowOf(main).nextStartedActivity
            assertEquals(WebActivity::class.java.name, search.component!!.className)
            assertEquals(keyword, search.getStringExtra("EditKeyword"))
            assertEquals("", box.text.toString())
        }
        // The repeat neither adds a tag nor moves 三体 forward.
        assertEquals(listOf("三体", "诛仙"), tagTexts())

        main.findViewById<android.view.View>(R.id.clearHistoryButton).performClick()
        // The clear button opens a popup window, not a dialog; confire is its confirm button.
        val dialog = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        dialog.contentView.findViewById<TextView>(R.id.confire).performClick()
        assertEquals(emptyList<String>(), tagTexts())
    }
}

/*
 * Robolectric test of the consent screen over two launches in one process, linked by AppStore's
 * isAgreed flag: the first launch's enter writes it once the box is ticked, and the second launch
 * reads it to skip the consent.
 */
package com.ralravio.reader.ui

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import app.catalogue.AppStore
import com.ralravio.reader.R
import com.ralravio.reader.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    @Test
    fun consentGatesTheMainScreenAndIsRemembered() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val enter = start.findViewById<Button>(R.id.btn_enter_app)

        // Unticked: a toast, nothing opens, nothing stored
        enter.performClick()
        assertEquals("请先勾选用户协定与隐私政策", ShadowToast.getTextOfLatestToast())
        // null: no activity was started.
        assertNull(shadowOf(start).nextStartedActivity)
        // The refusal stores nothing, so isAgreed stays false.
        assertFalse(AppStore.getInstance().isAgreed)

        // Ticked: main opens and the consent is stored
        start.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        enter.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(AppStore.getInstance().isAgreed)

        // A later launch hides the consent and goes on to main by itself
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The consent block is hidden on a remembered agreement.
        assertEquals(View.GONE, again.findViewById<LinearLayout>(R.id.user_status).visibility)
        // The second launch moves on after a delay; two seconds of looper time reach it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // The start screen finishes after starting main, so it stays out of the back stack.
        assertTrue(again.isFinishing)
    }
}

/*
 * Drives the feedback form, readMessageActivity. The message and contact fields must both be
 * filled before submit posts to the stub server's /uperr path. The tests check the toasts shown
 * and the JSON body that was sent. The post finishes asynchronously, so the tests wait on the
 * total toast count rather than on the latest toast text.
 */
package com.ralravio.reader.ui.me

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.ralravio.reader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.Stub

@RunWith(RobolectricTestRunner::class)
class FeedbackFormTest {
    @Test
    fun bothFieldsAreNeededThenTheFeedbackIsPostedAsJson() {
        Stub.reset()
        val form = Robolectric.buildActivity(readMessageActivity::class.java).setup().get()
        val submit = form.findViewById<Button>(R.id.submit)
        form.findViewById<EditText>(R.id.editText).setText("第三章重复了两段")
        // The counter shows the message length: the sample text is 8 characters, so it reads "8".
        assertEquals("8", form.findViewById<TextView>(R.id.text_num).text.toString())

        submit.performClick()
        // With the contact field empty, submit only shows the validation toast and sends nothing.
        // That is why /uperr later holds a single request.
        assertEquals("请填写完整的意见格式", ShadowToast.getTextOfLatestToast())

        form.findViewById<EditText>(R.id.editText_information).setText("reader@mail.example")
        submit.performClick()
        // The post's result is the second toast overall. Waiting for a count of 2 keeps the test
        // from reading the earlier validation toast.
        Stub.await { ShadowToast.shownToastCount().takeIf { it == 2 } }
        assertEquals("提交成功,我们将尽快与您取得联系", ShadowToast.getTextOfLatestToast())
        val post = Stub.received("/uperr").single()
        // The body nests everything under "updata": the message as "err", the fixed uid "Android",
        // and the contact.
        assertEquals(mapOf("updata" to mapOf("err" to "第三章重复了两段", "uid" to "Android", "contact" to "reader@mail.example")),
            JSON.parseObject(post.getString("body")))
        assertTrue(post.getString("query").startsWith("version=1.0.0&uuid="))
    }

    @Test
    fun aFailedPostIsReportedAndLeavesTheAppRunning() {
        Stub.reset()
        // uncaughtDuring collects exceptions that escape on any thread while the block runs. An
        // empty list means neither failed post crashed a worker thread.
        val uncaught = Stub.uncaughtDuring {
            val form = Robolectric.buildActivity(readMessageActivity::class.java).setup().get()
            form.findViewById<EditText>(R.id.editText).setText("第三章重复了两段")
            form.findViewById<EditText>(R.id.editText_information).setText("reader@mail.example")
            // unreachable, then an answer other than 200
            for ((mode, toasts) in listOf("down" to 1, "bad" to 2)) {
                Stub.mode("api.feedback.example", mode)
                form.findViewById<Button>(R.id.submit).performClick()
                Stub.await { ShadowToast.shownToastCount().takeIf { it == toasts } }
                assertEquals("提交失败,请检查网络后重试", ShadowToast.getTextOfLatestToast())
            }
        }
        assertEquals(listOf<Throwable>(), uncaught)
    }
}

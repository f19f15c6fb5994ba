/*
 * Shows a feedback form with a live character count and posts the form to a remote endpoint.
 * Submitting goes ahead only when both the message field and the contact field are non-empty. A
 * new thread then builds a JSON body with the message, contact and a fixed uid, and sends it with
 * the version, Android id and install time as query parameters. The outcome is reported by a toast
 * posted back to the UI thread, and any IOException or status other than 200 gives the failure
 * toast.
 */
package com.ralravio.reader.ui.me

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import base.BaseActivity
import com.ralravio.reader.R
import com.ralravio.reader.utils.BaseUtil
import org.json.JSONObject
import app.di.ResourceIds
import app.catalogue.AppStore
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

class readMessageActivity : BaseActivity() {
    private val store: AppStore = AppStore.StoreFactory.create()

    override fun getLayoutId(): Int = R.layout.memessagereback
    override fun setupViews() {
        super.setupViews()
        val window: Window = getWindow()
        window.setStatusBarColor(Color.WHITE)
        findViewById<ImageView>(ResourceIds.messageBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) { finish() }
        })
        findViewById<EditText>(ResourceIds.editText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter is set from the field's length after every edit, so it also counts
                // down on deletion and shows 0 for an empty field.
                findViewById<TextView>(ResourceIds.text_num).text = findViewById<EditText>(ResourceIds.editText).length().toString() }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        findViewById<Button>(ResourceIds.submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // length() counts characters, so a field holding only spaces passes this check.
                if(findViewById<EditText>(ResourceIds.editText).length()!=0 && findViewById<EditText>(ResourceIds.editText_information).length() != 0){
                    // Post the feedback as JSON off the main thread
                    val sendMessage : Thread = Thread(object :Runnable{
                        override fun run() {
                            // The body takes the shape {"updata": {"err": message, "uid":
                            // "Android", "contact": contact}}. The uid inside the body is a fixed
                            // string, while the device id goes in the query instead.
                            val submitData = JSONObject()
                            val feedback = JSONObject()
                            feedback.put("err",findViewById<EditText>(ResourceIds.editText).text)
                            feedback.put("uid","Android")
                            feedback.put("contact",findViewById<EditText>(ResourceIds.editText_information).text)
                            submitData.put("updata",feedback)
                            val version: String = BaseUtil.versionName // 版本号
                            // The version, Android id and install time are inserted into the query
                            // string as they are, with no URL encoding.
                            val uid: String = BaseUtil.getAndroidId(this@readMessageActivity)
                            val installTime: String = store.getInstallTime()
                            val url =
                                "https://api.feedback.example:10998/uperr?version=$version&uuid=$uid&installTime=${installTime}"
                            // Set to true only inside the 200 branch, so an IOException anywhere
                            // in the request leaves it false.
                            var submitted = false
                            try {
                                val connection = URL(url).openConnection() as HttpURLConnection
                                connection.requestMethod = "POST"
                                connection.setDoOutput(true)
                                connection.doInput = true
                                connection.useCaches = false
                                connection.setRequestProperty("Content-Type", "application/json")
                                connection.setRequestProperty("accept", "application/json")
                                // Only the connect timeout is set here, to 5000 ms. Waiting for
                                // the response uses the connection's default read timeout.
                                connection.connectTimeout = 5000
                                val outputStream = connection.outputStream
                                val bufferedWriter = BufferedWriter(OutputStreamWriter(outputStream))
                                // The whole JSON body is written as one string. The responseCode
                                // call below then blocks until the server replies or an
                                // IOException is thrown.
                                bufferedWriter.write(submitData.toString())
                                bufferedWriter.flush()
                                outputStream.close()
                                bufferedWriter.close()
                                // The response body is never read. Only code 200 counts as submitted.
                                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                                    val inputStream = InputStreamReader(connection.inputStream)
                                    inputStream.close()
                                    submitted = true
                                }
                                connection.disconnect()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            // Toasts must be shown on the UI thread, so the result is handed back
                            // with runOnUiThread, and the message chosen depends only on
                            // submitted.
                            runOnUiThread {
                                Toast.makeText(this@readMessageActivity, if (submitted) "提交成功,我们将尽快与您取得联系" else "提交失败,请检查网络后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                    sendMessage.start() } else{
                    // If either field is empty, no thread starts, nothing is sent, and a toast is
                    // shown right away.
                    Toast.makeText(this@readMessageActivity, "请填写完整的意见格式", Toast.LENGTH_SHORT).show()
                }
            } })
    }

}

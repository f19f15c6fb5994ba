/*
 * Sends one book's link data to a fixed server as a JSON POST. run builds an object from bookId,
 * links, url and title, writes it to the connection, and reads the reply body only when the status
 * is 200. The call blocks on the network, so it belongs on a background thread, since Android
 * refuses network access on the main thread. An IOException inside the try is printed and not
 * rethrown, and the finally block disconnects.
 */
package com.ralravio.reader.ui.passbook

import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

internal class UploadTask : Runnable {
    private val links: com.alibaba.fastjson.JSONArray
    private val bookId: String

    companion object {
        private val serverAddr = "https://api.novelservice.example:10998/uplink"
    }

    private val url: String
    private val title: String

    constructor(bookId: String, links: com.alibaba.fastjson.JSONArray, url: String, title: String) {
        this.bookId = bookId
        this.links = links
        this.url = url
        this.title = title
    }

    override fun run() {
        val conn: HttpURLConnection
        val json = JSONObject()
        json.put("bookId", bookId)
        // Converts the fastjson array into an org.json JSONArray so it can nest inside the
        // org.json object.
        json.put("links", JSONArray(links))
        json.put("url", url)
        json.put("title", title)
        val urls = URL(serverAddr)
        conn = urls.openConnection() as HttpURLConnection
        try {
            conn.setRequestMethod("POST")
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("accept", "application/json")
            conn.connectTimeout = 10 * 1000
            val out = conn.outputStream
            val os = BufferedWriter(OutputStreamWriter(out))
            os.write(json.toString())
            os.flush()
            out.close()
            os.close()
            //获取服务端的反馈
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                // Each line gets a trailing newline, so the body's line endings all become '\n'.
                var str = ""
                val isr = InputStreamReader(conn.inputStream)
                val bf = BufferedReader(isr)
                while (true) {
                    val line = bf.readLine()
                    if (line != null) {
                        str += line + "\n"
                    } else {
                        break
                    }
                }
                isr.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Reached for every response code, and when an exception is thrown above.
            conn.disconnect()
        }
    }
}

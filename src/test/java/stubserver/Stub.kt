package stubserver

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Test side of the stand-in server (stubs/stubserver/StubServer.java), which the build starts before the tests:
 * what it received, and the failures it can play.
 */
object Stub {
    private fun call(method: String, pathAndQuery: String): String {
        val connection = URL("https://stub.example:10998$pathAndQuery").openConnection() as HttpURLConnection
        connection.requestMethod = method
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** Forgets what was received and the modes and versions set. */
    fun reset() = call("POST", "/_reset")

    /** "down": the host closes every connection unanswered; "bad": it answers 502 with an HTML page; "ok". */
    fun mode(host: String, mode: String) = call("POST", "/_mode?host=$host&mode=$mode")

    /** The version server's latest version and the oldest one it still allows. */
    fun version(latest: String, min: String) = call("POST", "/_version?latest=$latest&min=$min")

    /** The requests received at path (host, path, query, body), oldest first; waits up to 10 s for [count] of them. */
    fun received(path: String, count: Int = 1): List<JSONObject> {
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            val all = JSON.parseArray(call("GET", "/_received?path=$path")).map { it as JSONObject }
            if (all.size >= count || System.currentTimeMillis() > until) return all
            Thread.sleep(50)
        }
    }

    /** Runs the main looper until [get] gives a value, while the app's threads talk to the server; fails after 20 s. */
    fun <T> await(get: () -> T?): T {
        val until = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** The exceptions that escape any thread, uncaught, while [block] runs. */
    fun uncaughtDuring(block: () -> Unit): List<Throwable> {
        val uncaught = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(uncaught) { uncaught += e } }
        try {
            block()
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        return uncaught
    }
}

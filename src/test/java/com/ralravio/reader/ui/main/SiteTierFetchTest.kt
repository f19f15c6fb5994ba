/*
 * Checks how the main screen gets the list of site tiers. Starting MainActivity sends a request to
 * the stubbed config server, and each test reads the outcome back from the "data" shared
 * preferences, which hold "size", one "urlN" entry per site and each site's tier keyed by its
 * host. Stub modes make the answer good, missing or malformed. The store's cachedResponse and
 * lastUpdate show which source was used and whether the fetch time was kept. setUp calls
 * Stub.reset so modes and recorded requests do not carry over between tests.
 */
package com.ralravio.reader.ui.main

import android.content.Context
import app.catalogue.AppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.Stub

@RunWith(RobolectricTestRunner::class)
class SiteTierFetchTest {
    /**
     * AppStore.getInstance() is one object for the whole process, so lastUpdate and cachedResponse
     * written in one test are still there in the next unless a test overwrites them.
     */
    private val store = AppStore.getInstance()
    private fun data() = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)

    /** Opens main, which asks the config server at once, and waits until the tiers are saved. */
    private fun fetched(): Map<String, *> {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Stub.await keeps polling until the lambda returns non-null. takeIf returns null until
        // "size" exists, so this waits for the full tier set rather than the first key written.
        return Stub.await { data().all.takeIf { it.containsKey("size") } }
    }

    @Before
    fun setUp() {
        Stub.reset()
    }

    @Test
    fun serverTiersAreSavedAsUrlNAndTheirTimeKept() {
        val tiers = fetched()
        // url1 and url2 are left out of this comparison because the order in which the two hosts
        // are numbered is not fixed; the next line checks them as a set.
        assertEquals(mapOf("novel-site.example" to 1, "story-site.example" to 2, "size" to 2), tiers - "url1" - "url2")
        assertEquals(setOf("novel-site.example", "story-site.example"), setOf(tiers["url1"], tiers["url2"]))
        val query = Stub.received("/pr.json").single().getString("query")
        // The query must carry version, a uuid and installTime in yyyy-MM-dd form, with the
        // parameters in that order.
        assertTrue(query, query.matches(Regex("version=1\\.0\\.0&uuid=.*&installTime=\\d{4}-\\d\\d-\\d\\d")))
        assertEquals("""{"novel-site.example":1,"story-site.example":2}""", store.cachedResponse!!.trim())
        // lastUpdate is written after the tiers are saved, so the test waits until it becomes
        // nonzero instead of reading it at once.
        Stub.await { store.lastUpdate.takeIf { it != 0L } }
    }

    @Test
    fun withoutAnAnswerTheCachedResponseElseTheBundledTiersAreUsed() {
        // server down, nothing cached: the tiers shipped with the app
        Stub.mode("config.example", "down")
        assertEquals(mapOf("url1" to "novel-site.example", "novel-site.example" to 1, "size" to 1), fetched())
        // A failed fetch leaves lastUpdate at 0, which is what lets a later start ask the server
        // again.
        assertEquals(0L, store.lastUpdate)

        // an answer that is no JSON: the last cached response
        store.cachedResponse = """{"cached-site.example":3}"""
        // The preferences are cleared so that fetched() waits for a new "size" rather than
        // returning the map from the previous launch at once.
        data().edit().clear().commit()
        Stub.mode("config.example", "bad")
        assertEquals(mapOf("url1" to "cached-site.example", "cached-site.example" to 3, "size" to 1), fetched())
        assertEquals(0L, store.lastUpdate)
    }

    @Test
    fun tiersAreFetchedAgainAMonthAfterTheLastFetch() {
        // Thirty days in milliseconds is 30*24*60*60*1000 = 2,592,000,000. That is above
        // Int.MAX_VALUE (2,147,483,647), so the 30L is needed to keep the arithmetic in Long.
        val monthAgo = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000
        store.lastUpdate = monthAgo
        fetched()
        Stub.await { store.lastUpdate.takeIf { it != monthAgo } }
    }

    @Test
    fun theRefreshTimerEndsWithTheScreen() {
        val before = Thread.getAllStackTraces().keys
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // single() requires exactly one new thread named "Timer-…", the default name of a
        // java.util.Timer thread; zero or two such threads fail the test.
        val timer = Thread.getAllStackTraces().keys.single { it !in before && it.name.startsWith("Timer-") }
        main.destroy()
        // join waits up to 10 s. If destroying the activity did not cancel the timer, the thread
        // is still alive afterwards and the assertion fails.
        timer.join(10_000)
        assertFalse(timer.isAlive)
    }
}

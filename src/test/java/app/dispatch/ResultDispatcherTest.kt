/*
 * Checks that ResultSink.DEFAULT routes an Outcome by kind: a Success value to onSuccess, a
 * Failure value to onFailure, in call order.
 */
package app.dispatch

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import outcome.Failure
import outcome.Outcome
import outcome.Success

@RunWith(RobolectricTestRunner::class)
class ResultDispatcherTest {

    @Test
    fun successAndFailureReachTheirCallbacksAndOtherOutcomesAreDropped() = runBlocking {
        val calls = mutableListOf<String>()
        val target = object : ResultTarget<String> {
            override suspend fun <R> onSuccess(value: R) { calls += "success $value" }
            override suspend fun <R> onFailure(value: R) { calls += "failure $value" }
        }

        ResultSink.DEFAULT.dispatch(target, Success("page"))
        ResultSink.DEFAULT.dispatch(target, Failure("timeout"))
        // An anonymous Outcome is neither Success nor Failure, so no callback runs and the list
        // keeps two entries.
        ResultSink.DEFAULT.dispatch(target, object : Outcome() {})

        assertEquals(listOf("success page", "failure timeout"), calls)
    }
}

package app.dispatch

import outcome.Failure
import outcome.Outcome
import outcome.Success

/**
 * Forwards a success value to the target's onSuccess and a failure value to its onFailure.
 */
object ResultDispatcher : ResultSink {

    /**
     * A result that is neither Success nor Failure is dropped, and the target is not called.
     */
    override suspend fun dispatch(target: ResultTarget<*>, result: Outcome) {
        if (result is Success<*>) {
            target.onSuccess<Any?>(result.value())
        } else if (result is Failure<*>) {
            target.onFailure<Any?>(result.value())
        }
    }
}

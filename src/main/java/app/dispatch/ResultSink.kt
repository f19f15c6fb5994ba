package app.dispatch

import outcome.Outcome

/**
 * Receives an [Outcome] and forwards it to the target's onSuccess/onFailure.
 */
interface ResultSink {
    suspend fun dispatch(target: ResultTarget<*>, result: Outcome)

    companion object {
        // @JvmField exposes DEFAULT to Java callers as a static field.
        @JvmField
        val DEFAULT: ResultSink = ResultDispatcher
    }
}

/*
 * Each callback declares its own type parameter R, independent of T.
 */
package app.dispatch

/** Receives the value of a successful or a failed outcome. */
interface ResultTarget<T> {
    suspend fun <R> onSuccess(value: R)

    suspend fun <R> onFailure(value: R)
}

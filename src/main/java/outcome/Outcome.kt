/*
 * Outcome itself has no members, so a type check on it decides which value() to read.
 */
package outcome

/** The outcome of a piece of work; [Success] and [Failure] carry a value. */
abstract class Outcome

class Success<T>(private val value: T) : Outcome() {
    fun value(): T = value
}

class Failure<T>(private val value: T) : Outcome() {
    fun value(): T = value
}

/*
 * Wraps a string so that toString returns it unchanged.
 */
package app.shelf

class TextMessage(private val message:String) {
    override fun toString(): String {
        return message
    }
}

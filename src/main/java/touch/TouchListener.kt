/*
 * Callbacks from the page view to its owner; only onTouch returns a value, the others report
 * events.
 */
package touch

/**
 * Touch events of the page view. onTouch runs on every press: false makes the view ignore the rest
 * of that gesture. onTap is a tap in the middle of the page.
 */
interface TouchListener {
    fun onTouch(): Boolean
    fun onTap()
    fun onScrollStart()
    fun onScrollEnd()
    fun cancel()
}

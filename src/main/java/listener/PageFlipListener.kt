/*
 * PageLoader implements it; onCancel restores the chapter and page saved when hasNext or
 * hasPrevious last succeeded.
 */
package listener

/**
 * Asked by a page animation. hasPrevious/hasNext move to that page and draw it into the
 * animation's bitmap, answering false when there is none; onCancel moves back after a turn was
 * given up.
 */
interface PageFlipListener {
    fun hasPrevious(): Boolean
    fun hasNext(): Boolean
    fun onCancel()
}

/*
 * NONE stands for no turn; PageView's taps use only NEXT and PREVIOUS.
 */
package page

/**
 * Which way a page turn goes: NEXT shows the following page, PREVIOUS the one before.
 */
enum class PageDirection {
    NONE, NEXT, PREVIOUS
}

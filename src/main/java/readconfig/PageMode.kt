/*
 * Four turn styles as plain constants, with no state or behaviour.
 */
package readconfig

/**
 * How a page turns: SIMULATION curls it, COVER slides the new page over the old one, NONE swaps at
 * once and SCROLL moves the text vertically.
 */
enum class PageMode {
    SIMULATION, COVER, NONE, SCROLL
}

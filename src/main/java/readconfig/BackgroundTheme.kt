/*
 * Six page colour themes, each an ARGB background and text colour pair; the hex literals exceed
 * Int's positive range, so toInt() keeps their 32 bits as negative Ints.
 */
package readconfig

/**
 * Page background; each theme carries its background and text colours (ARGB), the colours of the
 * swatches read_bg_0, _3, _1, _2, _4, _5 in this order.
 */
enum class BackgroundTheme(val background: Int, val textColor: Int) {
    WHITE(0xFFFFFFFF.toInt(), 0xFF333333.toInt()),
    BROWN(0xFFD8C3A0.toInt(), 0xFF3E2C16.toInt()),
    BLUE(0xFFCDE2F2.toInt(), 0xFF1F3447.toInt()),
    GREEN(0xFFCFEBD2.toInt(), 0xFF1F3B24.toInt()),
    GREY(0xFF5A5A5A.toInt(), 0xFFDDDDDD.toInt()),
    BLACK(0xFF121212.toInt(), 0xFF8C8C8C.toInt())
}

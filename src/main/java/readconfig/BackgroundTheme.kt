package readconfig

/**
 * Page background; each theme carries its background and text colours (ARGB).
 */
enum class BackgroundTheme(val background: Int, val textColor: Int) {
    WHITE(0xFFFFFFFF.toInt(), 0xFF333333.toInt()),
    BROWN(0xFFE6D3B3.toInt(), 0xFF4A3623.toInt()),
    BLUE(0xFFCFE2F3.toInt(), 0xFF1F3447.toInt()),
    GREEN(0xFFCCE8CF.toInt(), 0xFF1F3B24.toInt()),
    GREY(0xFF4A4A4A.toInt(), 0xFFD6D6D6.toInt()),
    BLACK(0xFF000000.toInt(), 0xFF8C8C8C.toInt())
}

package com.ralravio.reader.ui.widget.page

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ralravio.reader.model.BookInfo
import page.PageLoader
import touch.TouchListener

/**
 * Draws the current page, turns pages by the chosen animation and reports taps and swipes.
 * (Signatures first; the behaviour follows.)
 */
class PageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var touchListener: TouchListener? = null
    private var pageLoader: PageLoader? = null

    fun setTouchListener(listener: TouchListener) { touchListener = listener }

    fun createPageLoader(book: BookInfo): PageLoader {
        val loader = PageLoader(this, book)
        pageLoader = loader
        return loader
    }
}

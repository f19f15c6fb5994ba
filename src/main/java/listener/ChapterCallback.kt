/*
 * onRequestChapters gets the current chapter and the next one when they lack text, and onPageStart
 * gets the page a chapter opens on after layout.
 */
package listener

import com.ralravio.reader.model.BookChapter

/**
 * What the page loader tells its owner: chapters whose text it needs, the chapter and page shown,
 * and the chapter list it reads from.
 */
interface ChapterCallback {
    fun onRequestChapters(requestChapters: List<BookChapter>)
    fun onChapterSelected(position: Int)
    fun onPageStart(pagePos: Int)
    fun onPageChanged(pos: Int)
    fun onChaptersRefreshed(chapterList: List<BookChapter>)
}

/*
 * A plain holder whose chapterIndex and url aliases share storage with chapterPos and bookUrl.
 */
package com.ralravio.reader.model

/**
 * Reading position of one book. NovelReadViewModel stores it in the "bookrecord1" preferences
 * under md5(bookUrl) as `{id, bookUrl, bookMd5, chapterPos, pagePos, lasrRead}`; WebActivity reads
 * chapterPos from there to cache the chapter the reader opens on. bookUrl is BookInfo.bookUrl.
 */
class BookRecord {
    var id: Int = 0
    var bookUrl: String = ""
    var bookMd5: String? = null
    // Index of the chapter in BookInfo.chapters.
    var chapterPos: Int = 0
    // Page within that chapter.
    var pagePos: Int = 0
    /**
     * PageLoader's pageRecord carries this through unchanged, together with id.
     */
    var lastRead: Int = 0

    // The reader names the same values differently.
    var chapterIndex: Int
        get() = chapterPos
        set(value) { chapterPos = value }
    var url: String
        get() = bookUrl
        set(value) { bookUrl = value }
}

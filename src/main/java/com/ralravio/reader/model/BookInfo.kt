/*
 * A plain holder with no logic; chapters is mutable so callers fill it in place, and PageLoader
 * reads it afresh on each access.
 */
package com.ralravio.reader.model

/**
 * The book the reader shows: its name, the URL of its chapter list page and its chapters in
 * record order.
 */
class BookInfo {
    var bookName: String = ""
    var bookUrl: String = ""
    val chapters: MutableList<BookChapter> = ArrayList()
}

package com.ralravio.reader.model

/**
 * A request for pages of a book, from chapter pos on, count chapters; which says pos is to be
 * taken from the selected chapter when it is below -1.
 */
data class PageRequest(val book: BookInfo, val pos: Int, val count: Int, val which: Boolean)

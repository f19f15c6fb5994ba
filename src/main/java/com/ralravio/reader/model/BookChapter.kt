/*
 * Holds one chapter's position, title, link, cut-out rule and text; the alias properties read and
 * write the same backing fields, so setting index also changes key, chapterIndex and chapterId.
 */
package com.ralravio.reader.model

/**
 * One chapter of the book being read, built from an entry `{key, link, title}` of the stored
 * chapter record. Its text is cached as `ROOT_PATH + md5(link) + "/" + title + ".zlj"`, the file
 * WebActivity writes for the first chapter and NovelReadViewModel for every chapter it fetches.
 * The page loader reads that file.
 */
class BookChapter {
    // Position of the chapter in the record (the record's "key").
    var key: Int = 0
    var title: String? = null
    // Chapter page URL.
    var link: String? = null
    // Regex that cuts the chapter text out of the page.
    var rule: String = ""
    /**
     * Text held in memory; PageLoader uses it instead of the cache file whenever it is not blank.
     */
    var content: String = ""

    // The view model and the catalogue name the same values differently.
    var chapterIndex: Int
        get() = key
        set(value) { key = value }
    var index: Int
        get() = key
        set(value) { key = value }
    var chapterId: Int
        get() = key
        set(value) { key = value }
    var url: String?
        get() = link
        set(value) { link = value }
    var contentRule: String
        get() = rule
        set(value) { rule = value }
}

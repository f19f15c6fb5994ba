/*
 * Aliases only, so code in this package uses the same classes without another import.
 */
package model

// The book models live in com.ralravio.reader.model; these names are the same types.
typealias BookChapter = com.ralravio.reader.model.BookChapter
typealias BookInfo = com.ralravio.reader.model.BookInfo

/*
 * Only an alias, so app.page code can name page.PageLoader directly.
 */
package app.page

typealias PageLoader = page.PageLoader

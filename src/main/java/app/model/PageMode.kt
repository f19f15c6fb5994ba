/*
 * Only an alias, so app.model code can name readconfig.PageMode without importing readconfig.
 */
package app.model

typealias PageMode = readconfig.PageMode

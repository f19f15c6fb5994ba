/*
 * Only an alias, so app.model code can name readconfig.BackgroundTheme without importing
 * readconfig.
 */
package app.model

typealias BackgroundTheme = readconfig.BackgroundTheme

/*
 * Base for providers that serve no data. Query, type lookup and insert are final and always end in
 * unsupported(). Delete and update use the same default but stay open to subclasses, which must
 * still supply onCreate.
 */
package app.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import app.errors.unsupported

/**
 * Base class for ContentProviders that serve no data: every data
 * operation fails through [unsupported].
 */
abstract class UnsupportedContentProvider : ContentProvider() {

    final override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Nothing = unsupported()

    final override fun getType(uri: Uri): Nothing = unsupported()

    final override fun insert(uri: Uri, values: ContentValues?): Nothing = unsupported()

    /**
     * Not final and typed Int rather than Nothing, so a subclass can override it and return a row
     * count.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        unsupported()

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = unsupported()
}

/*
 * Uses the provider's early creation, which happens before Application.onCreate, to keep the
 * context in a static field and to set up preferences and the app locale. Each data operation is a
 * stub.
 */
package com.ralravio.reader.base

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import common.LocaleUtils
import common.SpUtils

//初始化provider
class ContextProvider : ContentProvider() {
    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var mContext: Context
    }
    override fun onCreate(): Boolean {
        //保存上下文
        mContext = context!!
        //初始化偏好

        SpUtils.init(context!!)
        //初始化程序语言
        LocaleUtils.applyLocale(context!!)
        afterInit()
        return false
    }

    /**
     * Every data call returns null or 0, so callers get no cursor, type, URI or affected row
     * count.
     */
    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selection: String?,
        selectionArgs: Array<String?>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        return 0
    }

    private fun afterInit() {

    }
}

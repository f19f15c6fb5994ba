/*
 * Builds the cache root on each read from the context's files folder, e.g. <filesDir>/books/.
 */
package config

import com.ralravio.reader.base.ContextProvider
import java.io.File

object AppConfig {
    /** Chapter cache root in the app's files folder; ends with a separator. */
    val ROOT_PATH: String
        get() = ContextProvider.mContext.filesDir.absolutePath + File.separator + "books" + File.separator
}

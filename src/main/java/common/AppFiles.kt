/*
 * Builds data-file paths as ROOT_PATH + folder + separator + name + ".zlj"; getDataFile creates
 * the file when absent, while hasDataFile only checks for it.
 */
package common

import config.AppConfig
import java.io.File

object AppFiles {

    fun getDataFile(folderName: String?, fileName: String?): File {
        // A null folder or file name is concatenated as the text "null".
        return FileUtils.touchFile(AppConfig.ROOT_PATH + folderName + File.separator + fileName + ".zlj")
    }

    fun hasDataFile(folderName: String, fileName: String): Boolean {
        val file = File(AppConfig.ROOT_PATH + folderName + File.separator + fileName + ".zlj")
        return file.exists()
    }
}

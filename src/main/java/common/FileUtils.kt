/*
 * Handles files on disk: recursive delete and size, creating a file along with its missing parent
 * folders, and the app cache path. deleteRecursively and touchFile are synchronized on the object,
 * so those two never run at the same time.
 */
package common

import com.ralravio.reader.base.ContextProvider
import java.io.File
import java.io.IOException

object FileUtils {

    /**
     * Recursively deletes a File or directory
     *
     * @param path The File or directory to delete
     */
    @Synchronized
    fun deleteRecursively(path: String?) {
        val fileOrDirectory = File(path)
        if (!fileOrDirectory.exists()) {
            return
        }

        // Children are removed first because a directory can only be deleted once it is empty.
        if (fileOrDirectory.isDirectory) {
            for (inside in fileOrDirectory.listFiles()!!) {
                deleteRecursively(inside.path)
            }
        }
        // The boolean result of delete is ignored, so a failed deletion goes unreported.
        fileOrDirectory.delete()
    }

    /**
     * recursively get the size of directory
     *
     * @param directory directory
     * @return file size
     */
    fun getFileSize(directory: File): Long {
        var size: Long = 0
        // Sums file lengths over the whole tree; directories add nothing themselves, and a missing
        // path gives 0.
        if (directory.exists()) {
            if (directory.isDirectory) {
                for (f in directory.listFiles()!!)
                    size += getFileSize(f)
            } else
                size = directory.length()
        }
        return size
    }

    val cachePath: String
        get() = ContextProvider.mContext.cacheDir?.absolutePath ?: ""

    /**
     * 创建一个文件并返回
     */
    @Synchronized
    fun touchFile(path: String?): File {
        val file = File(path)
        try {
            // An existing file is returned untouched; otherwise parent folders are made first,
            // since createNewFile fails without them, and after an IOException the File is still
            // returned.
            if (!file.exists()) {
                makeDir(file.parent)
                file.createNewFile()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * 创建文件夹
     */
    fun makeDir(path: String?): File {
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }
}

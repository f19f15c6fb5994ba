/*
 * Checks a remote service for a newer app build at most once a day, then shows either a forced or
 * an optional update dialog. The check runs on its own thread, which prepares a Looper so it can
 * show dialogs. Choosing to download opens a progress dialog and starts a second thread. That
 * thread streams the package to a file, updates the shared progress bar and, at the end, opens the
 * system package installer. The last check time is stored in AppStore and is updated on install
 * and on each decline or cancel, which holds back the next check for a day.
 */
package app.update

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.FileProvider
import com.ralravio.reader.R
import com.ralravio.reader.utils.BaseUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import app.catalogue.AppStore

/**
 * Needs both a context, used for dialogs, files and intents, and an activity, used to reach the UI
 * thread and to check whether the screen is gone.
 */
class UpdateChecker(private var context: Context, private var contextActivity: Activity) {
    /**
     * Set in checkVersion, so checkVersion has to run before any download starts.
     */
    private lateinit var savePath: String
    private var progress: Int = 0
    /**
     * Set by the cancel button on the UI thread and read by the download thread. Volatile makes
     * the change visible there.
     */
    @Volatile private var cancelled = false
    private var preferences: AppStore = AppStore.getInstance()
    /**
     * Reassigned every time a dialog is built, so the download loop updates whichever bar was
     * inflated last.
     */
    private lateinit var mProgress: ProgressBar
    /**
     * Holds the dialog from showDownloadDialog or showDownloadProgress. The download thread
     * dismisses it when the download ends or fails, so it has to be assigned before downloadApk
     * runs.
     */
    private lateinit var progressDialog: AlertDialog
    /**
     * Empty until the version response has been parsed. handleVersionStatus reads only its status
     * field.
     */
    private var versionInfo: JSONObject = JSONObject()

    /**
     * Shows a final dialog with the bar at its last value and a button that opens the installer
     * for the given file. It cannot be cancelled, so the install button is the only way to dismiss
     * it.
     */
    private fun buildProgressDialog(path: String, progress: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("软件版本更新")
        val view: View = LayoutInflater.from(context).inflate(R.layout.progress, null)
        mProgress = view.findViewById(R.id.progress)
        mProgress.progress = progress
        builder.setView(view)
        builder.setPositiveButton("安装") { _, _ ->
            installApk(path)
        }
        builder.setCancelable(false)
        builder.show()
    }

    private fun downloadApk() {
        Thread(
            object : Runnable {
                override fun run() {
                    var fos: FileOutputStream
                    var conn: HttpURLConnection
                    try {
                        // Nothing is downloaded unless external storage is mounted.
                        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                            val url = URL("https://files.example:19636/app.apk")
                            conn = url.openConnection() as HttpURLConnection
                            conn.connect()
                            val length = conn.contentLength
                            val ins = conn.getInputStream()
                            val file = File(savePath)
                            // Creates the save directory if it does not exist yet.
                            if (!file.exists()) {
                                file.mkdir()
                            }
                            val timestamp = System.currentTimeMillis()
                            // The millisecond timestamp in the name gives each download its own
                            // file.
                            val apkFileName = savePath + timestamp + "_ARKUpdate.apk"
                            val apkFile = File(apkFileName)
                            fos = FileOutputStream(apkFile)
                            var count = 0
                            val buf = ByteArray(1024)
                            while (true) {
                                // Checked before every read, so a cancel stops the loop after the
                                // current 1024-byte chunk. The partial file is left on disk.
                                if (cancelled) {
                                    break
                                }
                                val numRead = ins.read(buf)
                                count += numRead
                                // Percentage of the reported content length. For example, 1024 of
                                // 2048 bytes gives 50.
                                progress = (count.toFloat() / length * 100).toInt()
                                mProgress.progress = progress
                                // A read of zero or fewer bytes marks the end of the stream.
                                if (numRead <= 0) {
                                    // the install dialog is shown on the main thread, while the screen is still there
                                    contextActivity.runOnUiThread {
                                        if (!contextActivity.isDestroyed) {
                                            progressDialog.dismiss()
                                            buildProgressDialog(apkFileName, progress)
                                        }
                                    }
                                    installApk(apkFileName)
                                    break
                                }
                                fos.write(buf, 0, numRead)
                            }
                            fos.close()
                            ins.close()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        contextActivity.runOnUiThread {
                            if (!contextActivity.isDestroyed) progressDialog.dismiss()
                            Toast.makeText(context, "下载失败,请检查网络后重试", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        ).start()
    }

    private fun installApk(path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val file = File(path)
        val data: Uri
        // From Android N on, a file URI cannot be passed to another app, so the file is shared
        // through the app's FileProvider with read permission granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            data = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            intent.setDataAndType(data, "application/vnd.android.package-archive")
        } else {
            data = Uri.parse("file://" + file.toString())
        }
        // Sets the package-archive type for both branches, so the system routes the intent to the
        // package installer.
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        context.startActivity(intent)
        val timestamp = System.currentTimeMillis()
        // Recording the time here means checkVersion skips its next check for a day.
        preferences.setLastCheckTime(timestamp)
    }

    /** Status 1 forces the update, status 2 offers it. */
    fun handleVersionStatus() {
        val status = versionInfo.getInteger("status")
        // A missing status, or any value other than 1 or 2, shows nothing.
        if (status == null || status != 1) {
            if (status == null || status != 2) {
                return
            }
            showOptionalUpdateDialog()
        } else {
            showForcedUpdateDialog()
        }
    }

    fun checkVersion() {
        val documentsDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        // Ends with a separator so the file name can be added straight after it.
        savePath = "$documentsDir/"
        val view: View = LayoutInflater.from(context).inflate(R.layout.progress, null)
        // Inflates a bar early so mProgress is set before any dialog exists.
        mProgress = view.findViewById(R.id.progress)
        val currentTimestamp = System.currentTimeMillis()
        // check at most once a day (86400000 ms)
        if (currentTimestamp - preferences.getLastCheckTime() >= DateUtils.DAY_IN_MILLIS) {
            try {
                val versionName = BaseUtil.versionName
                val androidId = BaseUtil.getAndroidId(contextActivity)
                val installTime = preferences.getInstallTime()
                Thread(object : Runnable {
                    override fun run()  {
                        try {
                            // Gives this background thread a Looper. The dialogs shown through
                            // handleVersionStatus are built on this thread and need one.
                            Looper.prepare()
                            // The query sends the version name, the Android ID and the install
                            // time to the version service.
                            val requestUrl = "https://service.example:10998/getversion?version=$versionName&uuid=$androidId&installTime=$installTime"
                            val url = URL(requestUrl)
                            val conn = url.openConnection() as HttpURLConnection
                            conn.requestMethod = "GET"
                            val ins = conn.inputStream
                            val reader = BufferedReader(InputStreamReader(ins))
                            val result = StringBuilder()
                            var line: String?
                            while (reader.readLine().also { line = it } != null) {
                                result.append(line)
                            }
                            val response = result.toString()
                            ins.close()
                            versionInfo = JSON.parseObject(response)
                            conn.disconnect()
                            // Runs on this background thread, so the dialog it picks is built here
                            // too.
                            handleVersionStatus()
                        } catch (e: org.json.JSONException) {
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }).start()
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }

    /**
     * Progress dialog for the optional path. Its cancel button records the check time and sets the
     * flag that stops the download loop.
     */
    fun showDownloadDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("软件版本更新")
        val view = LayoutInflater.from(context).inflate(R.layout.progress, null)
        mProgress =  view.findViewById(R.id.progress)
        builder.setView(view)
        builder.setNegativeButton("取消") { _, _ ->
            val currentTimestamp = System.currentTimeMillis()
            preferences.setLastCheckTime(currentTimestamp)
            cancelled = true
        }
        builder.setCancelable(false)
        // Stored before downloadApk starts so the download thread can dismiss it.
        progressDialog = builder.show()
        downloadApk()
    }

    /**
     * Progress dialog for the forced path. It has no cancel button and cannot be dismissed by the
     * user, so the download always runs to its end or to a failure.
     */
    fun showDownloadProgress() {
        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(context)
        val dialogTitle = "软件版本更新"
        alertDialogBuilder.setTitle(dialogTitle)
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.progress, null)
        val progressBar: ProgressBar = view.findViewById(R.id.progress)
        this.mProgress = progressBar
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setCancelable(false)
        progressDialog = alertDialogBuilder.show()
        downloadApk()
    }

    fun showOptionalUpdateDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("软件版本更新")
        builder.setMessage("有最新的软件包，是否下载!")
        // Choosing download opens the cancellable progress dialog.
        builder.setPositiveButton("下载") { _, _ ->
            showDownloadDialog()
        }
        // Declining records the check time, so the offer does not return for a day.
        builder.setNegativeButton("以后再说") { dialog, _ ->
            val currentTimestamp = System.currentTimeMillis()
            preferences.setLastCheckTime(currentTimestamp)
            dialog?.dismiss()
        }
        builder.setCancelable(false)
        builder.create().show()
        // Keeps the calling thread's Looper running so this dialog, built off the main thread,
        // keeps getting its events. The call blocks that thread from here on.
        Looper.loop()
    }

    fun showForcedUpdateDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("软件版本更新")
        builder.setMessage("本次更新涉及核心功能调整和重要Bug修复，请务必更新")
        // The forced path goes straight to the progress dialog that has no cancel button.
        builder.setPositiveButton("下载") { _, _ ->
            showDownloadProgress()
        }
        builder.setCancelable(false)
        builder.create().show()
        // Blocks in the same way as the optional dialog, keeping the calling thread's Looper alive
        // for this dialog.
        Looper.loop()
    }
}

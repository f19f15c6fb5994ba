/*
 * Robolectric tests of the update check that MainActivity's home tab makes against the Stub
 * server. In these tests the app reports version 1.0.0; a first Stub.version value above it brings
 * an offer, and a second value above it too makes the update forced. The checker posts its dialogs
 * from plain looper threads, and an accepted download writes an APK to the external documents
 * directory, then starts an install through the FileProvider.
 */
package app.update

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import app.catalogue.AppStore
import com.ralravio.reader.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.Stub
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    @Before
    fun setUp() {
        Stub.reset()
        ShadowAlertDialog.reset()
        // Mounted storage gives the download an external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    /**
     * The checker shows its dialogs from its own plain threads, each looping for good: quit those loopers and wait for
     * the threads, so that none is left for Robolectric's reset to wait on.
     */
    @After
    fun endCheckerThreads() {
        // Only the checker's plain looper threads: the main looper and HandlerThreads are left
        // alone; quitSafely still runs messages already due.
        for (looper in ShadowLooper.getAllLoopers()) if (looper != Looper.getMainLooper() && looper.thread !is HandlerThread) {
            looper.quitSafely()
            looper.thread.join(10_000)
        }
    }

    /** Opens main; its home tab asks the version server. */
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Polls for a showing alert dialog, since the checker may show it after home() returns.
     */
    private fun dialog() = Stub.await { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }

    @Test
    fun offeredUpdateDownloadsTheApkAndInstallsItThroughTheFileProvider() {
        Stub.version("1.1.0", "1.0.0")
        val main = home()
        val offer = dialog()
        assertEquals("有最新的软件包，是否下载!", shadowOf(offer).message)
        assertEquals("version=1.0.0", Stub.received("/getversion").single().getString("query").substringBefore('&'))
        // The check time stays unset while the offer shows; it is awaited as nonzero after the
        // download below.
        assertEquals(0L, AppStore.getInstance().getLastCheckTime())

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Awaited, as the install starts when the download ends off the main thread.
        val install = Stub.await { shadowOf(main).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.ralravio.reader.fileprovider", install.data!!.authority)
        val apk = File(main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), install.data!!.lastPathSegment!!)
        // The APK is a zip; the served file carries 1.1.0 in assets/version.txt.
        ZipFile(apk).use { assertEquals("1.1.0", it.getInputStream(it.getEntry("assets/version.txt")).reader().readText()) }
        Stub.await { AppStore.getInstance().getLastCheckTime().takeIf { it != 0L } }
        // the download's dialog closes under the install dialog
        val progress = Stub.await { ShadowDialog.getShownDialogs().takeIf { it.size == 3 } }[1]
        Stub.await { progress.takeUnless { it.isShowing } }
    }

    @Test
    fun anUnreachableVersionServerLeavesTheAppRunning() {
        val uncaught = Stub.uncaughtDuring {
            Stub.mode("service.example", "down")
            home()
            // Waits for the checker thread to appear, then to finish, so a late throwable is still
            // collected.
            Stub.await { ShadowLooper.getAllLoopers().firstOrNull { it != Looper.getMainLooper() && it.thread !is HandlerThread } }
                .thread.join(10_000)
        }
        assertEquals(listOf<Throwable>(), uncaught)
    }

    @Test
    fun aFailedDownloadClosesItsDialogAndSaysSo() {
        // the last check a month ago: past what the milliseconds of an Int reach
        AppStore.getInstance().setLastCheckTime(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000)
        Stub.version("1.1.0", "1.1.0")
        // Equal versions force the update, and the download host is down, so its button leads to a
        // failure.
        Stub.mode("files.example", "down")
        home()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("下载失败,请检查网络后重试", Stub.await { ShadowToast.getTextOfLatestToast() })
        // Index 1 is the download's progress dialog, which the failure closes.
        Stub.await { ShadowDialog.getShownDialogs()[1].takeUnless { it.isShowing } }
    }

    @Test
    fun forcedUpdateHasNoLaterAndACurrentVersionIsLeftAlone() {
        Stub.version("1.1.0", "1.1.0")
        home()
        val forced: AlertDialog = dialog()
        assertEquals("本次更新涉及核心功能调整和重要Bug修复，请务必更新", shadowOf(forced).message)
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        assertFalse(shadowOf(forced).isCancelable)
        forced.dismiss()
        // Ends this check's thread so the next launch's result is its own.
        endCheckerThreads()

        // a current version: the checker's thread ends without a dialog
        Stub.version("1.0.0", "1.0.0")
        home()
        // Waits until the second request arrives before stopping its thread.
        assertEquals(2, Stub.received("/getversion", 2).size)
        endCheckerThreads()
        // No new dialog: the latest is still the forced one.
        assertSame(forced, ShadowAlertDialog.getLatestAlertDialog())
    }
}

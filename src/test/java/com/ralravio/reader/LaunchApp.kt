/*
 * Manual screenshot run under Robolectric with native graphics on a 360x640dp xhdpi screen: launch
 * resolves the package's launch intent and walks through consent into main, and show builds each
 * activity, runs two seconds of main-looper time, draws the decor view into a bitmap and writes a
 * PNG.
 */
package com.ralravio.reader

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command, not part of the normal test run (its name matches none of surefire's default includes):
 * starts the app as a launcher tap would (the manifest's launcher activity through the real App), saves a PNG of
 * the consent screen, ticks the box, enters, and saves a PNG of the main screen.
 *   mvn -q test -Dtest=LaunchApp [-Dscreenshots=/path/dir]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    /**
     * The screenshots property overrides target/screenshots; a relative path resolves against the
     * working directory.
     */
    private val dir = File(System.getProperty("screenshots") ?: "target/screenshots").absoluteFile

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // Null when the manifest declares no launcher activity; the !! then fails the run.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val start = show(launch, "1-start")
        start.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        start.findViewById<Button>(R.id.btn_enter_app).performClick()
        // nextStartedActivity only records the intent, so show builds that activity itself.
        show(shadowOf(start).nextStartedActivity, "2-main")
    }

    private fun show(intent: Intent, name: String): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Two seconds let delayed posts and layout run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val root = activity.window.decorView
        // At xhdpi, 360x640dp is 720x1280 pixels for a full-screen decor view.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        dir.mkdirs()
        val out = File(dir, "$name.png")
        // PNG is lossless, so quality 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("LaunchApp: ${type.name} shown, screenshot -> $out")
        return activity
    }
}

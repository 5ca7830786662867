package com.brilatra.musiceditor

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import device.DeviceStandIns
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: runs MusicEditorApplication and MainActivity from the manifest under Robolectric
 * (the device here), prints what the screen shows and writes a PNG of the window (-Dscreenshot=FILE).
 * -Dmusic.dir=FOLDER serves the audio files in FOLDER as the device's music library; -Dtap=TEXT[,TEXT...] taps
 * the views showing those texts in turn (allowing storage on the permission prompt first, as a user would).
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        System.getProperty("music.dir")?.let { DeviceStandIns.install(File(it).absoluteFile) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val taps = System.getProperty("tap").orEmpty().split(',').filter { it.isNotBlank() }
        if (taps.isNotEmpty()) shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        for (text in taps) {
            (find(root, text.trim()) ?: error("nothing on the screen shows \"$text\"")).performClick()
            // the screen loads on worker threads: give it two seconds
            repeat(100) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
        }
        println("== ${activity.javaClass.simpleName}: what the screen shows")
        show(root, 0)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot") ?: "target/screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== window written to $file")
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        (view as? TextView)?.text?.toString().equals(text, ignoreCase = true) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun show(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), depth + 1)
    }
}

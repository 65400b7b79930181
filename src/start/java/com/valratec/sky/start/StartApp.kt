// The start command's runner (README, "Start"; mvn -Pstart verify): the host's part and no more. It
// starts the backend stand-in, runs the app under Robolectric from the manifest's launcher activity
// with the manifest's Application class, plays the given steps (taps and typing, by view id) and
// leaves a PNG of the screen (native graphics) and its visible texts in target/start.
package com.valratec.sky.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import backend.BackendServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Paths
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = BackendServer(0, Paths.get("stubs/backend").toAbsolutePath(), Paths.get("target/backend-uploads").toAbsolutePath())
            System.setProperty("sky.backend.url", "http://127.0.0.1:${server.port}/")
            println("backend stand-in at http://127.0.0.1:${server.port}/")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<out Activity>? = null

    @Test
    fun start() {
        settle()
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // start.steps: "id=text" types text into the view with that id, "id" taps it, in order
        System.getProperty("start.steps").orEmpty().split(',').filter { it.isNotBlank() }.forEach { step ->
            val view = find(step.substringBefore('=').trim())
            if ('=' in step) (view as TextView).text = step.substringAfter('=') else view.performClick()
            settle()
        }
        val out = File("target/start").apply { mkdirs() }
        val activity = screen!!.get()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            root.draw(this)
        }
        val texts = texts(root)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            Canvas(bitmap).apply {
                translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
                dialog.draw(this)
            }
            texts += texts(dialog)
        }
        if (ShadowToast.shownToastCount() > 0) texts += "toast: " + ShadowToast.getTextOfLatestToast()
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("${activity.javaClass.name}: ${out.absolutePath}/screen.png, screen.txt")
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: android.content.Intent) {
        screen?.pause()?.stop()
        screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    private fun find(id: String): View {
        val resId = app.resources.getIdentifier(id, "id", app.packageName)
        return screen!!.get().findViewById(resId) ?: error("no view $id on ${screen!!.get().javaClass.simpleName}")
    }

    /** Two seconds of the host's time: the main looper runs, and an activity that is started opens. */
    private fun settle() {
        val end = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(app).nextStartedActivity?.takeIf { it.component != null }?.let { open(it) }
            Thread.sleep(20)
        }
    }

    /** The texts of the shown TextViews that lie on the screen, passwords left out; a web view's address. */
    private fun texts(view: View): MutableList<String> {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return mutableListOf()
        if (view is WebView) return mutableListOf("web page: " + view.url)
        if (view is ViewGroup) return (0 until view.childCount).flatMapTo(mutableListOf()) { texts(view.getChildAt(it)) }
        return if (view is TextView && view.text.isNotBlank() && view.transformationMethod !is PasswordTransformationMethod)
            mutableListOf(view.text.toString()) else mutableListOf()
    }
}

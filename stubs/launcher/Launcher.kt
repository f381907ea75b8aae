/*
 * Stand-in for the launcher app, the start of this runtime: under Robolectric it starts MainActivity with the
 * texts of the files given as -Dgame and -Dsettings as the extras "game" and "settings", then does what the
 * native player does when it starts, and prints what it got. The name keeps it out of the test run.
 */
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cyou.joiplay.runtime.ruffle.MainActivity

import java.io.File

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("game", File(System.getProperty("game")).readText())
            .putExtra("settings", File(System.getProperty("settings")).readText())
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        if (dialog != null) {
            println("${shadowOf(dialog).title}: ${shadowOf(dialog).message}")
            return
        }
        val config = String(activity.getRuffleConfig(), Charsets.UTF_8)
        activity.createUserDataFolders(JSONObject(config).getString("data_path"))
        println(config)
        println("surface: ${activity.getSurfaceWidth()} x ${activity.getSurfaceHeight()}")
        val surfaceParent = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val overlay = surfaceParent.getChildAt(1) as ViewGroup
        val controls = (0 until overlay.childCount).map { (overlay.getChildAt(it) as TextView).text }
        println("controls: ${controls.joinToString()}" + if (overlay.visibility == View.GONE) " (hidden)" else "")
    }
}

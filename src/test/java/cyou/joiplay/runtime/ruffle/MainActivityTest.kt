/*
 * Each test starts MainActivity under Robolectric with game and settings JSON extras and checks
 * what it builds: the player configuration, dialogs, the gamepad overlay and the window flags.
 * Helpers reach the overlay by position, as the second child of the first view under the content
 * root, so they break if that order changes. Time on the main looper is moved by idle, which is
 * how the timer test waits. The last tests put a JoiPad on a plain Activity so the key codes it
 * sends can be recorded directly.
 */
package cyou.joiplay.runtime.ruffle

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import cyou.joiplay.commons.joipad.InputHandler
import cyou.joiplay.commons.joipad.JoiPad
import cyou.joiplay.commons.models.Game

import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val game = """{"id": "g1", "folder": "/games/g1", "execFile": "game.swf"}"""

    /**
     * A null argument leaves that extra out, which is how the error path is reached. setup drives
     * the activity through create, start and resume.
     */
    private fun start(gameJson: String? = game, settings: String? = "{}"): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        gameJson?.let { intent.putExtra("game", it) }
        settings?.let { intent.putExtra("settings", it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * The configuration comes back as bytes; decoding and parsing it lets the tests check keys one
     * by one.
     */
    private fun config(activity: MainActivity) = JSONObject(String(activity.getRuffleConfig()))

    private fun overlay(activity: Activity) =
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup

    private fun control(overlay: ViewGroup, word: String) =
        (0 until overlay.childCount).map { overlay.getChildAt(it) as TextView }.first { it.text == word }

    private fun touch(view: View, action: Int, x: Float = 1f, y: Float = 1f) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    private fun joystick(axes: Map<Int, Float>): MotionEvent {
        val coords = MotionEvent.PointerCoords()
        axes.forEach { (axis, value) -> coords.setAxisValue(axis, value) }
        val properties = MotionEvent.PointerProperties()
        // This is a one-pointer ACTION_MOVE marked as joystick input, which InputHandler requires;
        // axes left out of the map read 0.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, arrayOf(properties), arrayOf(coords),
            0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0)
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    @Test
    fun startBuildsThePlayerConfigurationFromTheExtras() {
        val activity = start(settings = """{"backend": "vulkan", "quality": "low", "loadBehavior": "blocking",
            "scaleMode": "exact_fit", "letterbox": "off"}""")
        val config = config(activity)
        assertEquals("/games/g1/game.swf", config.getString("swf_path"))
        assertEquals("/games/g1", config.getString("data_path"))
        // Settings keys given in camelCase must come out under snake_case names.
        assertEquals(listOf("vulkan", "low", "blocking", "exact_fit", "off"),
            listOf("backend", "quality", "load_behavior", "scale_mode", "letterbox").map(config::getString))
        // The text must begin with swf_path after a four-space indent, so both the key order and
        // the pretty printing are checked.
        assertTrue(String(activity.getRuffleConfig()).startsWith("{\n    \"swf_path\""))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
    }

    @Test
    fun configurationFileOverridesTheIntentUnlessItIsBroken() {
        val external = Environment.getExternalStorageDirectory()
        val folder = File(external, "g2").apply { mkdirs() }
        val game2 = """{"id": "g2", "folder": "${folder.path}", "execFile": "a.swf"}"""
        File(folder, "configuration.json").writeText("""{"quality": "best"}""")
        // The file's quality beats the intent's, while backend, which the file lacks, keeps the
        // intent's value: quality best, backend vulkan.
        val overridden = config(start(game2, """{"quality": "low", "backend": "vulkan"}"""))
        assertEquals(listOf("best", "vulkan"), listOf(overridden.getString("quality"), overridden.getString("backend")))

        // A file that is not valid JSON must be ignored as a whole, so the intent's low stands.
        File(folder, "configuration.json").writeText("{broken")
        assertEquals("low", config(start(game2, """{"quality": "low"}""")).getString("quality"))

        // A game outside external storage keeps its file under JoiPlay/games/<id>
        File(external, "JoiPlay/games/g1").apply { mkdirs() }.resolve("configuration.json")
            .writeText("""{"scaleMode": "no_border"}""")
        // The default game g1 has the folder /games/g1, so its file is looked up under that
        // JoiPlay path.
        assertEquals("no_border", config(start()).getString("scale_mode"))
    }

    @Test
    fun missingExtrasShowTheErrorDialogAndStartUpGoesOn() {
        // The message must carry the text GameParser throws on a null game.
        val activity = start(null, null)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Error", shadowOf(dialog).title)
        assertTrue(shadowOf(dialog).message.toString().contains("No game was given"))
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        // The overlay must still be visible, which shows that start-up went on after the dialog.
        assertEquals(View.VISIBLE, overlay(activity).visibility)
    }

    @Test
    fun gamepadKeysReachTheActivityWithHapticFeedbackAndHideGamepadHidesThem() {
        val activity = start(settings = """{"hapticFeedback": true}""")
        // The key goes through MainActivity's listeners to the native stand-in and onKeyDown
        val a = control(overlay(activity), "A")
        // Down then up on the same control. hapticFeedback from the settings is what lets the down
        // event perform VIRTUAL_KEY feedback.
        touch(a, MotionEvent.ACTION_DOWN)
        touch(a, MotionEvent.ACTION_UP)
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(a).lastHapticFeedbackPerformed())

        // A second activity with hideGamepad set must have its overlay GONE, the value that
        // disableLayout sets.
        assertEquals(View.GONE, overlay(start(settings = """{"hideGamepad": true}""")).visibility)
    }

    @Test
    fun controllerInputGoesToTheOverlayFirst() {
        val activity = start()
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)))
        // KEYCODE_Q is not a button that InputHandler maps, so the activity is expected to pass it
        // back.
        assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q)))
        assertTrue(activity.dispatchGenericMotionEvent(joystick(mapOf(MotionEvent.AXIS_X to 1f))))
    }

    @Test
    fun autoCloseTimerClosesAnIdleGameAndInputRestartsIt() {
        // Both games close after one minute. At 30 seconds only the played game gets input, which
        // restarts its minute. At 60 seconds the idle game's timer has run out, while the played
        // one still has 30 seconds left.
        val idleGame = start(settings = """{"screenTimeout": 1}""")
        val playedGame = start(settings = """{"screenTimeout": 1}""")
        idle(30)
        playedGame.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A))
        idle(30)
        assertTrue(idleGame.isFinishing)
        assertFalse(playedGame.isFinishing)
    }

    @Test
    fun createUserDataFoldersMakesTempAndAppData() {
        val parent = Files.createTempDirectory("game").toFile()
        start().createUserDataFolders(parent.path)
        // Both folders must exist afterwards, with UserData created as their parent.
        assertTrue(File(parent, "UserData/Temp").isDirectory && File(parent, "UserData/AppData").isDirectory)
    }

    @Test
    fun focusGainReappliesImmersiveMode() {
        val activity = start()
        val decorView = activity.window.decorView
        // All flags are cleared first, so only the focus handler can set them again; the mask
        // ignores any other bits it adds.
        decorView.systemUiVisibility = 0
        activity.onWindowFocusChanged(true)
        val immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN
        assertEquals(immersive, decorView.systemUiVisibility and immersive)
    }

    // The direction rule, seen through a JoiPad with listeners of the test's own
    private fun joiPad(diagonalMovement: Boolean, keys: MutableList<String>): Pair<JoiPad, ViewGroup> {
        // A plain Activity is used, not MainActivity, so only the test's own listeners receive
        // keys.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val joiPad = JoiPad(Game())
        joiPad.attachTo(activity, parent)
        joiPad.setDiagonalMovementEnabled(diagonalMovement)
        joiPad.setOnKeyDownListener(object : InputHandler.OnKeyDownListener {
            override fun onKeyDown(keyCode: Int) { keys.add("down $keyCode") }
        })
        joiPad.setOnKeyUpListener(object : InputHandler.OnKeyUpListener {
            override fun onKeyUp(keyCode: Int) { keys.add("up $keyCode") }
        })
        // Lets posted layout run, so the controls have their sizes before touches read them.
        idle(0)
        return Pair(joiPad, parent.getChildAt(0) as ViewGroup)
    }

    @Test
    fun dpadCornerPressesBothDirectionsOnlyWithDiagonalMovement() {
        // 22 is DPAD_RIGHT and 20 is DPAD_DOWN. A touch at the bottom-right corner gives the
        // offset (1, 1). With diagonal movement both axes count, RIGHT before DOWN in the order
        // move checks them; without it the x tie wins, so only RIGHT is pressed.
        for ((diagonalMovement, expected) in listOf(true to listOf("down 22", "down 20"), false to listOf("down 22"))) {
            val keys = mutableListOf<String>()
            val dpad = control(joiPad(diagonalMovement, keys).second, "D-pad")
            touch(dpad, MotionEvent.ACTION_DOWN, dpad.width.toFloat(), dpad.height.toFloat())
            assertEquals(expected, keys)
        }
    }

    @Test
    fun joystickMovedThenCentredSendsDownThenUp() {
        val keys = mutableListOf<String>()
        val joiPad = joiPad(false, keys).first
        // 19 is DPAD_UP. The hat y of -1 beats the stick's 0 and is past -0.5, so UP goes down;
        // the all-zero event that follows releases it.
        assertTrue(joiPad.onGenericMotionEvent(joystick(mapOf(MotionEvent.AXIS_HAT_Y to -1f))))
        assertTrue(joiPad.onGenericMotionEvent(joystick(emptyMap())))
        assertEquals(listOf("down 19", "up 19"), keys)
    }
}

/*
 * Hosts the Ruffle native player inside a GameActivity and feeds it configuration and input.
 * onCreate parses the game and settings JSON extras, applies an optional configuration.json on
 * top, and stores a generated JSON string that native code reads back through getRuffleConfig. It
 * then loads the native library before GameActivity's own setup runs, and attaches a JoiPad
 * overlay afterwards, because the overlay needs mSurfaceView. Overlay presses go to the native
 * keydown/keyup and to the activity's own key handlers. Hardware key and motion events reach
 * JoiPad first.
 */
package cyou.joiplay.runtime.ruffle

import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import com.google.androidgamesdk.GameActivity

import cyou.joiplay.commons.dialog.ErrorDialog
import cyou.joiplay.commons.joipad.InputHandler
import cyou.joiplay.commons.joipad.JoiPad
import cyou.joiplay.commons.models.Game
import cyou.joiplay.commons.models.GamePad
import cyou.joiplay.commons.models.RuffleConfiguration
import cyou.joiplay.commons.parser.GamePadParser
import cyou.joiplay.commons.parser.GameParser
import cyou.joiplay.commons.parser.RuffleConfigurationParser
import cyou.joiplay.commons.utils.AutoCloseTimer

import java.io.File

import kotlin.system.exitProcess

import org.json.JSONObject

class MainActivity : GameActivity() {
    private var eventLoopHandle: Long = 0
    var joiPad: JoiPad? = null

    private var autoCloseTimer: AutoCloseTimer? = null
    /**
     * Holds the pretty-printed JSON from generateRuffleConfig; it stays null until onCreate's
     * parsing block succeeds.
     */
    var ruffleConfig: String? = null
    
    private val TAG = "ruffle"

    var game = Game()
    var configuration = RuffleConfiguration()
    var gamePad = GamePad()
    /**
     * Set as the source of the KeyEvents built from overlay presses, so those events can be told
     * apart from device input.
     */
    private val VIRTUAL_SOURCE = 45459

    // UTF-8 bytes of the generated Ruffle configuration
    fun getRuffleConfig(): ByteArray {
        // The !! throws if ruffleConfig was never generated, for example when parsing in onCreate
        // threw.
        return ruffleConfig!!.toByteArray(Charsets.UTF_8)
    }

    /**
     * Builds a bare down event with no meta state, so letters come back unshifted: KEYCODE_A gives
     * 'a' (97). Keys with no printable character give 0.
     */
    private fun keyToChar(keycode: Int): Int {
        return KeyEvent(KeyEvent.ACTION_DOWN, keycode).unicodeChar
    }
    /**
     * One array reused by every getLocInWindow call, so each call overwrites the x and y that an
     * earlier caller got back.
     */
    private var loc: IntArray = intArrayOf(0, 0)

    private fun getLocInWindow(): IntArray {
        mSurfaceView.getLocationInWindow(loc)
        return loc
    }

    /**
     * Surface size in pixels; both getters return 0 until the view has been laid out.
     */
    fun getSurfaceWidth(): Int {
        return mSurfaceView.width
    }

    fun getSurfaceHeight(): Int {
        return mSurfaceView.height
    }

    private val ignoredKeys = arrayOf(
        KeyEvent.KEYCODE_VOLUME_DOWN,
        KeyEvent.KEYCODE_VOLUME_UP,
        KeyEvent.KEYCODE_VOLUME_MUTE,
        KeyEvent.KEYCODE_POWER,
        KeyEvent.KEYCODE_MENU,
        KeyEvent.KEYCODE_BACK,
        KeyEvent.KEYCODE_HOME
    )

    /**
     * The order matters: the config must exist before the native library starts, and
     * super.onCreate must run before JoiPad can reach mSurfaceView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFormat(PixelFormat.TRANSLUCENT)

        // Hide the system bars (Android 11 onwards)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Lets content draw behind the bars that are hidden next.
            window.setDecorFitsSystemWindows(false)
            window.decorView.windowInsetsController!!.let {
                it.hide(WindowInsets.Type.systemBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        // Hide the system bars (older Android versions)
        } else {
            window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or // Sticky Immersive Mode
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or // Layout behind the status bar
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or // Layout behind the navigation bar
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or // Stable Layout
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // Hide Navigation
                        View.SYSTEM_UI_FLAG_FULLSCREEN // Hide Statusbar (Fullscreen)
        }

        // A failure here is logged and shown in a dialog, but startup goes on into loadLibrary
        // with whatever defaults the models hold.
        try {
            val gameJson = intent.getStringExtra("game")
            val configurationJson = intent.getStringExtra("settings")

            GameParser.parse(game, gameJson)
            RuffleConfigurationParser.parse(configuration, configurationJson)
            GamePadParser.parse(gamePad, configurationJson)

            // Runs after the intent parsing, so values from configuration.json are applied to the
            // same configuration object on top of the settings extra.
            loadConfig()
            // A timeout of zero or less creates no timer, so JoiPad receives null at
            // setAutoCloseTimer.
            if (configuration.screenTimeout > 0) {
                autoCloseTimer = AutoCloseTimer(this, configuration.screenTimeout)
            }
            ruffleConfig = generateRuffleConfig()
        } catch (err: Exception) {
            Log.d(TAG, Log.getStackTraceString(err))
            showErrorDialog(err)
        }

        // Called before super.onCreate so the library and nativeInit are in place before
        // GameActivity's own initialisation.
        loadLibrary()

        super.onCreate(savedInstanceState)

        // Must follow super.onCreate, which creates mSurfaceView; the overlay is added to that
        // view's parent.
        joiPad = JoiPad(game).apply {
            // The gamepad overlay is attached to the surface view's parent
            val surfaceViewParent = mSurfaceView.parent as ViewGroup
            attachTo(this@MainActivity, surfaceViewParent)
            cheats(false)
            setHapticFeedbackEnabled(gamePad.hapticFeedback)
            setDiagonalMovementEnabled(gamePad.diagonalMovement)

            if (gamePad.hideGamepad) {
                disableLayout()
            }

            setOnCloseListener {
                // Closing from the overlay ends the whole process with status 0 rather than just
                // finishing the activity.
                exitProcess(0);
            }

            setOnKeyDownListener(object: InputHandler.OnKeyDownListener {
                override fun onKeyDown(keyCode: Int) {
                    // toByte keeps only the low 8 bits, so keycodes above 127 wrap: a keycode of
                    // 300 reaches native code as 44.
                    keydown(keyCode.toByte(), keyToChar(keyCode).toChar())
                    val keyEvent = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
                    keyEvent.setSource(VIRTUAL_SOURCE);
                    // The same press is also sent through the activity's own onKeyDown as a
                    // synthetic event tagged with VIRTUAL_SOURCE.
                    this@MainActivity.onKeyDown(keyCode, keyEvent)
                }
            })
            setOnKeyUpListener(object: InputHandler.OnKeyUpListener {
                override fun onKeyUp(keyCode: Int) {
                    keyup(keyCode.toByte(), keyToChar(keyCode).toChar())
                    val keyEvent = KeyEvent(KeyEvent.ACTION_UP, keyCode)
                    keyEvent.setSource(VIRTUAL_SOURCE);
                    this@MainActivity.onKeyUp(keyCode, keyEvent)
                }
            })
            setAutoCloseTimer(autoCloseTimer)
        }
    }

    /**
     * For folder "/sdcard/Games/Foo" and execFile "game.swf", swf_path becomes
     * "/sdcard/Games/Foo/game.swf" and data_path becomes the folder. The JSON is indented by 4
     * spaces.
     */
    private fun generateRuffleConfig(): String {
        val jsonObject = JSONObject()
        jsonObject.put("swf_path", "${game.folder}/${game.execFile}")
        jsonObject.put("data_path", game.folder)
        jsonObject.put("backend", configuration.backend)
        jsonObject.put("quality", configuration.quality)
        jsonObject.put("load_behavior", configuration.loadBehavior)
        jsonObject.put("scale_mode", configuration.scaleMode)
        jsonObject.put("letterbox", configuration.letterbox)
        return jsonObject.toString(4)
    }

    private fun loadLibrary() {
        System.loadLibrary("ruffle_android")
        nativeInit()
    }

    private fun loadConfig() {
        // A game under external storage keeps its configuration.json beside its files. Any other
        // game looks in JoiPlay/games/<id> under external storage, for example
        // "/storage/emulated/0/JoiPlay/games/42/configuration.json".
        val configurationFilePath = if (game.folder.startsWith(Environment.getExternalStorageDirectory().absolutePath)) {
            "${game.folder}/configuration.json"
        } else {
            "${Environment.getExternalStorageDirectory().absolutePath}/JoiPlay/games/${game.id}/configuration.json"
        }
        val configurationFile = File(configurationFilePath)
        // A missing file is skipped silently; a parse error is only logged.
        if (configurationFile.exists()) {
            try {
                RuffleConfigurationParser.loadFromFile(configuration, configurationFile)
            } catch(error: Exception) {
                Log.d(TAG, Log.getStackTraceString(error))
            }
        }
    }

    /**
     * Creates UserData/Temp and UserData/AppData under parentFolder. mkdirs results are not
     * checked, and exceptions are only logged.
     */
    fun createUserDataFolders(parentFolder: String) {
        val tempFolder = File("${parentFolder}/UserData/Temp")
        val appDataFolder = File("${parentFolder}/UserData/AppData")
        try {
            if (!tempFolder.exists()) {
                tempFolder.mkdirs()
            }
            if (!appDataFolder.exists()) {
                appDataFolder.mkdirs()
            }
        } catch(error: Exception) {
            Log.d(TAG, Log.getStackTraceString(error))
        }
    }

    fun showErrorDialog(e: Throwable) {
        // Reports the message plus the top stack frame as "File.kt:123/Class:method", inserted
        // into the localized error_message string.
        val stackTraceElement = e.getStackTrace()[0]
        val message = """
             ${e.message}
             ${stackTraceElement.fileName}:${stackTraceElement.lineNumber}/${stackTraceElement.className}:${stackTraceElement.methodName}
             """.trimIndent()
        val errorDialog = ErrorDialog()
        errorDialog.setTitle(R.string.error)
        errorDialog.setMessage(resources.getString(R.string.error_message, message))
        // The close button runs no extra action of its own.
        errorDialog.setCloseButton(R.string.close) {}
        errorDialog.show(this)
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // JoiPad gets the first chance at every key event; when it returns true, the event never
        // reaches GameActivity.
        if (joiPad?.dispatchKeyEvent(keyEvent) == true) {
            return true
        }
        return super.dispatchKeyEvent(keyEvent)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        if (joiPad?.onGenericMotionEvent(event) == true) {
            return true
        }
        return super.onGenericMotionEvent(event)
    }

    private external fun keydown(keyCode: Byte, keyChar: Char)
    private external fun keyup(keyCode: Byte, keyChar: Char)

    /**
     * Reapplies the legacy immersive flags on every API level whenever focus returns, so the bars
     * hide again after dialogs or app switches.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Drops the overlay reference before GameActivity tears down.
        if (joiPad != null) {
            joiPad = null
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Static JNI entry, called once from loadLibrary right after the library is loaded.
         */
        @JvmStatic private external fun nativeInit()
    }
}

/*
 * Maps controller buttons and joystick motion onto the same key and direction calls that on-screen
 * input uses, then hands them to two optional listeners. The set of pressed directions is the only
 * state kept between move calls. Each new position sends key-down or key-up only for the
 * directions whose state changed, so a stick held still sends nothing more.
 */
package cyou.joiplay.commons.joipad

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

import cyou.joiplay.commons.utils.AutoCloseTimer

import kotlin.math.abs

// Turns all input, on-screen or from a controller, into key codes for the listeners. Each input restarts
// the auto-close timer when one is set.
class InputHandler {
    interface OnKeyDownListener {
        fun onKeyDown(keyCode: Int)
    }

    interface OnKeyUpListener {
        fun onKeyUp(keyCode: Int)
    }

    var onKeyDownListener: OnKeyDownListener? = null
    var onKeyUpListener: OnKeyUpListener? = null
    var autoCloseTimer: AutoCloseTimer? = null
    var diagonalMovement = false
    private val pressedDirections = HashSet<Int>()

    fun keyDown(keyCode: Int) {
        autoCloseTimer?.restart()
        onKeyDownListener?.onKeyDown(keyCode)
    }

    fun keyUp(keyCode: Int) {
        autoCloseTimer?.restart()
        onKeyUpListener?.onKeyUp(keyCode)
    }

    // The direction rule, for an offset (x, y) in -1..1: an axis past half way presses its direction. With
    // diagonal movement off, only the axis further from the centre counts.
    fun move(x: Float, y: Float) {
        autoCloseTimer?.restart()
        // A tie goes to x: at (0.7, -0.7) with diagonal movement off, useX is true and useY false,
        // so RIGHT is pressed and UP is not.
        val useX = diagonalMovement || abs(x) >= abs(y)
        val useY = diagonalMovement || abs(y) > abs(x)
        // The 0.5 bounds are strict, so an offset of exactly 0.5 presses nothing, and a held
        // direction is released as soon as its test fails.
        setDirection(KeyEvent.KEYCODE_DPAD_LEFT, useX && x < -0.5f)
        setDirection(KeyEvent.KEYCODE_DPAD_RIGHT, useX && x > 0.5f)
        setDirection(KeyEvent.KEYCODE_DPAD_UP, useY && y < -0.5f)
        setDirection(KeyEvent.KEYCODE_DPAD_DOWN, useY && y > 0.5f)
    }

    private fun setDirection(keyCode: Int, pressed: Boolean) {
        if (pressed && pressedDirections.add(keyCode)) {
            onKeyDownListener?.onKeyDown(keyCode)
        } else if (!pressed && pressedDirections.remove(keyCode)) {
            onKeyUpListener?.onKeyUp(keyCode)
        }
    }

    // A controller's A and B buttons become the A and B keys and are consumed; other keys are not.
    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // Any key, even one passed back unconsumed, restarts the timer and so keeps the game from
        // closing.
        autoCloseTimer?.restart()
        val keyCode = when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_BUTTON_A -> KEY_A
            KeyEvent.KEYCODE_BUTTON_B -> KEY_B
            else -> return false
        }
        // An action other than down or up is still consumed, but it reaches no listener.
        when (keyEvent.action) {
            KeyEvent.ACTION_DOWN -> keyDown(keyCode)
            KeyEvent.ACTION_UP -> keyUp(keyCode)
        }
        return true
    }

    // A joystick's stick or hat drives the direction rule, whichever is further out on each axis.
    fun onGenericMotionEvent(event: MotionEvent): Boolean {
        if (!event.isFromSource(InputDevice.SOURCE_JOYSTICK) || event.actionMasked != MotionEvent.ACTION_MOVE) {
            return false
        }
        fun axis(stick: Int, hat: Int): Float {
            val stickValue = event.getAxisValue(stick)
            val hatValue = event.getAxisValue(hat)
            // A stick x of 0.3 with a hat x of -1 gives -1, so the hat wins; on a tie the stick
            // value is used.
            return if (abs(hatValue) > abs(stickValue)) hatValue else stickValue
        }
        move(axis(MotionEvent.AXIS_X, MotionEvent.AXIS_HAT_X), axis(MotionEvent.AXIS_Y, MotionEvent.AXIS_HAT_Y))
        return true
    }

    companion object {
        const val KEY_A = KeyEvent.KEYCODE_Z
        const val KEY_B = KeyEvent.KEYCODE_X
    }
}

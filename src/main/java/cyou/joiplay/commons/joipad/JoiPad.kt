/*
 * Builds an overlay of four touch controls on a given parent. It forwards their touches, together
 * with controller events the host passes in, to one InputHandler that owns the listeners and the
 * timer. The listener, timer and diagonal setters write straight to that handler, so they work
 * before or after attachTo. disableLayout has something to hide only once attachTo has run. Haptic
 * feedback and the close callback are read at touch time, so changing them later takes effect on
 * the next touch.
 */
package cyou.joiplay.commons.joipad

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cyou.joiplay.commons.R
import cyou.joiplay.commons.models.Game
import cyou.joiplay.commons.utils.AutoCloseTimer

// The on-screen gamepad: an overlay with a D-pad, an A key, a B key and a close key. Controller input goes
// through it too.
class JoiPad(game: Game) {
    private val inputHandler = InputHandler()
    private var hapticFeedback = false
    private var onClose: () -> Unit = {}
    private var overlay: FrameLayout? = null

    fun attachTo(activity: Activity, parent: ViewGroup) {
        val layout = FrameLayout(activity)
        // Controls are 72 density-independent pixels wide. At a density of 2 that is 144 pixels,
        // and the D-pad is twice that on each side, 288.
        val size = (72 * activity.resources.displayMetrics.density).toInt()
        addControl(layout, "D-pad", Color.DKGRAY, Gravity.BOTTOM or Gravity.START, size * 2, 0) { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
                // The touch becomes an offset from the pad's centre, -1..1 on each axis when
                // inside the pad. On a 288-pixel pad, a touch at x 288 gives (288 - 144) / 144 =
                // 1, a full press to the right.
                val halfWidth = view.width / 2f
                val halfHeight = view.height / 2f
                inputHandler.move((event.x - halfWidth) / halfWidth, (event.y - halfHeight) / halfHeight)
            } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                // Passing the centre on lift or cancel releases every held direction.
                inputHandler.move(0f, 0f)
            }
        }
        addControl(layout, "A", Color.rgb(46, 125, 50), Gravity.BOTTOM or Gravity.END, size, 0, key(InputHandler.KEY_A))
        // A margin of one control width at the end edge puts B beside A, towards the start side.
        addControl(layout, "B", Color.rgb(198, 40, 40), Gravity.BOTTOM or Gravity.END, size, size, key(InputHandler.KEY_B))
        // Close acts only on release, so a cancelled touch, or a touch still held, never closes.
        addControl(layout, activity.getString(R.string.close), Color.BLACK, Gravity.TOP or Gravity.END, size, 0) { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                onClose()
            }
        }
        parent.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Kept so disableLayout can hide the overlay; before attachTo, disableLayout does nothing.
        overlay = layout
    }

    private fun key(keyCode: Int): (View, MotionEvent) -> Unit = { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> inputHandler.keyDown(keyCode)
            // Cancel also releases the key, so a touch taken over by the system does not leave the
            // key held.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> inputHandler.keyUp(keyCode)
        }
    }

    // A placeholder control: a solid square with a word on it, blue while touched.
    private fun addControl(layout: FrameLayout, word: String, color: Int, gravity: Int, size: Int, offset: Int,
                           onTouch: (View, MotionEvent) -> Unit) {
        val control = TextView(layout.context)
        control.text = word
        control.gravity = Gravity.CENTER
        control.setTextColor(Color.WHITE)
        control.setBackgroundColor(color)
        // Returning true for every event consumes ACTION_DOWN, which is what lets the control
        // receive the rest of the gesture.
        control.setOnTouchListener { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(Color.rgb(21, 101, 192))
                if (hapticFeedback) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                }
            } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundColor(color)
            }
            // The colour change and haptic feedback happen before the control's own handler runs.
            onTouch(view, event)
            true
        }
        val params = FrameLayout.LayoutParams(size, size, gravity)
        params.marginEnd = offset
        layout.addView(control, params)
    }

    // This runtime offers no cheats, so the choice has no effect.
    @Suppress("UNUSED_PARAMETER")
    fun cheats(enabled: Boolean) {
    }

    fun setHapticFeedbackEnabled(enabled: Boolean) {
        hapticFeedback = enabled
    }

    fun setDiagonalMovementEnabled(enabled: Boolean) {
        inputHandler.diagonalMovement = enabled
    }

    // Hides the on-screen controls; controller input still works.
    fun disableLayout() {
        overlay?.visibility = View.GONE
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun setOnKeyDownListener(listener: InputHandler.OnKeyDownListener) {
        inputHandler.onKeyDownListener = listener
    }

    fun setOnKeyUpListener(listener: InputHandler.OnKeyUpListener) {
        inputHandler.onKeyUpListener = listener
    }

    fun setAutoCloseTimer(timer: AutoCloseTimer?) {
        inputHandler.autoCloseTimer = timer
    }

    fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean = inputHandler.dispatchKeyEvent(keyEvent)

    fun onGenericMotionEvent(event: MotionEvent): Boolean = inputHandler.onGenericMotionEvent(event)
}

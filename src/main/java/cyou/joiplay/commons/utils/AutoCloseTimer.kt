/*
 * Finishes the activity on the main thread after a fixed delay. Each restart drops the pending
 * call first, so only the latest input counts.
 */
package cyou.joiplay.commons.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper

// Closes the game after the given minutes without input. It starts when created; each input restarts it.
class AutoCloseTimer(private val activity: Activity, minutes: Int) {
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = minutes * 60_000L
    private val close = Runnable { activity.finish() }

    /**
     * Runs after the properties above are initialised, which restart needs.
     */
    init {
        restart()
    }

    fun restart() {
        handler.removeCallbacks(close)
        handler.postDelayed(close, timeout)
    }
}

/*
 * Collects a title resource, a message, a close-button resource and a close callback through
 * setters, then builds and shows a platform alert from them in show; setters called after show do
 * not reach the dialog already shown.
 */
package cyou.joiplay.commons.dialog

import android.app.Activity
import android.app.AlertDialog

class ErrorDialog {
    private var title = 0
    private var message = ""
    private var closeButton = 0
    private var onClose: () -> Unit = {}

    fun setTitle(resId: Int) {
        title = resId
    }

    fun setMessage(text: String) {
        message = text
    }

    fun setCloseButton(resId: Int, listener: () -> Unit) {
        closeButton = resId
        onClose = listener
    }

    fun show(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(closeButton) { _, _ -> onClose() }
            .show()
    }
}

/*
 * Copies three boolean gamepad settings from a JSON text into a GamePad.
 */
package cyou.joiplay.commons.parser

import cyou.joiplay.commons.models.GamePad

import org.json.JSONException
import org.json.JSONObject

object GamePadParser {
    // Reads the gamepad keys of the settings JSON, keeping the values of keys that it lacks.
    fun parse(gamePad: GamePad, json: String?) {
        // Null input throws before anything is set, and so does text that is not a JSON object,
        // which leaves the GamePad unchanged.
        val jsonObject = JSONObject(json ?: throw JSONException("No settings were given"))
        gamePad.hapticFeedback = jsonObject.optBoolean("hapticFeedback", gamePad.hapticFeedback)
        gamePad.diagonalMovement = jsonObject.optBoolean("diagonalMovement", gamePad.diagonalMovement)
        gamePad.hideGamepad = jsonObject.optBoolean("hideGamepad", gamePad.hideGamepad)
    }
}

/*
 * Fills a Game from a JSON text holding id, folder and execFile.
 */
package cyou.joiplay.commons.parser

import cyou.joiplay.commons.models.Game

import org.json.JSONException
import org.json.JSONObject

object GameParser {
    // Sets only the keys that the JSON holds. Missing or broken JSON throws.
    fun parse(game: Game, json: String?) {
        val jsonObject = JSONObject(json ?: throw JSONException("No game was given"))
        // A number or boolean value is kept as its text, so 42 gives "42".
        game.id = jsonObject.optString("id", game.id)
        game.folder = jsonObject.optString("folder", game.folder)
        game.execFile = jsonObject.optString("execFile", game.execFile)
    }
}

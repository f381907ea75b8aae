/*
 * Overlays settings JSON onto a RuffleConfiguration, taken either from a text or from a file's
 * contents.
 */
package cyou.joiplay.commons.parser

import cyou.joiplay.commons.models.RuffleConfiguration

import java.io.File

import org.json.JSONException
import org.json.JSONObject

object RuffleConfigurationParser {
    // Sets only the keys that the JSON holds, so later sources override earlier ones. Missing or broken
    // JSON throws.
    fun parse(configuration: RuffleConfiguration, json: String?) {
        val jsonObject = JSONObject(json ?: throw JSONException("No settings were given"))
        configuration.backend = jsonObject.optString("backend", configuration.backend)
        configuration.quality = jsonObject.optString("quality", configuration.quality)
        configuration.loadBehavior = jsonObject.optString("loadBehavior", configuration.loadBehavior)
        configuration.scaleMode = jsonObject.optString("scaleMode", configuration.scaleMode)
        configuration.letterbox = jsonObject.optString("letterbox", configuration.letterbox)
        // A fractional number is truncated, so 1.9 becomes 1. A value that is not numeric keeps
        // the current timeout.
        configuration.screenTimeout = jsonObject.optInt("screenTimeout", configuration.screenTimeout)
    }

    fun loadFromFile(configuration: RuffleConfiguration, file: File) {
        // readText decodes the file as UTF-8. An unreadable file throws an IOException before
        // parse runs, which leaves the configuration as it was.
        parse(configuration, file.readText())
    }
}

/*
 * Holds a game's id, folder and executable file, all empty until parsed.
 */
package cyou.joiplay.commons.models

class Game {
    var id = ""
    var folder = ""
    var execFile = ""
}

/*
 * Gamepad settings, all off until a parser sets them.
 */
package cyou.joiplay.commons.models

class GamePad {
    var hapticFeedback = false
    var diagonalMovement = false
    var hideGamepad = false
}

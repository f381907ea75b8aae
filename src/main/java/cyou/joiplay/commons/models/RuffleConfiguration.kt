/*
 * Player settings with defaults that a parser overwrites key by key from JSON.
 */
package cyou.joiplay.commons.models

class RuffleConfiguration {
    var backend = "gl"
    var quality = "high"
    var loadBehavior = "streaming"
    var scaleMode = "show_all"
    var letterbox = "on"
    // Minutes without input before the game closes; 0 means never
    var screenTimeout = 0
}

/*
 * Three alignment choices, each holding a private name such as leftAlign.
 */
package style

enum class TextAlignment2(private val alignmentName: String) {
    LEFT("leftAlign"),
    RIGHT("rightAlign"),
    CENTER("centerAlign")
}

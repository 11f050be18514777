/*
 * Four font choices, each holding a private lowercase name string.
 */
package style

enum class FontFamily (private val fontName: String) {
    ANDADA("andada"),
    LATO("lato"),
    LORA("lora"),
    RALEWAY("raleway")
}

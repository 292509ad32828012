/*
 * Gets the lines of text found in one picture.
 */
package textdetection

interface TextDetectionListener {
    fun onTextDetected(text: MutableList<String>)
}

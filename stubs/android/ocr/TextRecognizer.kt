// Stand-in for an on-device OCR library: no served package reads text from a picture here, so
// this one finds no text in any picture.
package ocr

import android.graphics.Bitmap

object TextRecognizer {
    /** The lines of text found in [bitmap], top to bottom; this stand-in finds none. */
    fun recognize(bitmap: Bitmap): List<String> = emptyList()
}

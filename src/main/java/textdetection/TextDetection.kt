package textdetection

import android.graphics.Bitmap
import ocr.TextRecognizer

/** Hands a picture to the OCR library and gives back the lines of text it finds. */
class TextDetection {
    fun detectText(bitmap: Bitmap, listener: TextDetectionListener) {
        listener.onTextDetected(TextRecognizer.recognize(bitmap).toMutableList())
    }
}

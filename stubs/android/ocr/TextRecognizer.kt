// Stand-in for the on-device OCR library, which no registry serves: it hands the picture on to
// Debian's tesseract-ocr (the `tesseract` command), which reads the text.
package ocr

import android.graphics.Bitmap
import java.io.File

object TextRecognizer {
    /** The non-blank lines of text that tesseract finds in [bitmap], top to bottom. */
    fun recognize(bitmap: Bitmap): List<String> {
        val file = File.createTempFile("ocr", ".png")
        try {
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val tesseract = ProcessBuilder("tesseract", file.path, "stdout")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
            val lines = tesseract.inputStream.bufferedReader().readLines().filter { it.isNotBlank() }
            tesseract.waitFor()
            return lines
        } finally {
            file.delete()
        }
    }
}

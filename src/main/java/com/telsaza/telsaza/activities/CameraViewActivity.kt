/*
 * Takes a photo with CameraView in picture mode, turns the result into a bitmap and passes it to
 * TextDetection. The detected strings then appear in a TextView. textDetection is injected from
 * the app component before super.onCreate, so it is ready before any capture can happen.
 */
package com.telsaza.telsaza.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import base.NightModeActivity
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Mode
import com.telsaza.grammar.R
import com.telsaza.telsaza.AnalyticsApplication
import textdetection.TextDetection
import textdetection.TextDetectionListener

class CameraViewActivity : NightModeActivity() {
    /**
     * Filled by appComponent.inject in onCreate; using it before that would throw.
     */
    lateinit var textDetection: TextDetection

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as AnalyticsApplication).appComponent.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_view)
        // With the activity as lifecycle owner, the camera opens and closes along with the screen.
        findViewById<CameraView>(R.id.camera).setLifecycleOwner(this)
        findViewById<CameraView>(R.id.camera).setMode(Mode.PICTURE)

        findViewById<Button>(R.id.captureButton)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    findViewById<CameraView>(R.id.camera).takePicture()
                }
            })

        findViewById<CameraView>(R.id.camera).addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                result.toBitmap(
                    object : BitmapCallback {
                        override fun onBitmapReady(bitmap: Bitmap?) {
                            // A null bitmap is skipped, so the text view keeps its old content.
                            bitmap?.let {
                                textDetection.detectText(bitmap,
                                    object : TextDetectionListener {
                                        override fun onTextDetected(text: MutableList<String>) {
                                            // The list is shown through toString, so ["cat",
                                            // "dog"] displays as "[cat, dog]".
                                            findViewById<TextView>(R.id.textView).text = text.toString()
                                        }
                                    })
                            }
                        }
                    }
                )
            }
        })
    }
}

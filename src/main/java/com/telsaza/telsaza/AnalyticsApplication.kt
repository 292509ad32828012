package com.telsaza.telsaza

import android.app.Application
import com.google.android.gms.analytics.Tracker
import com.telsaza.telsaza.activities.CameraViewActivity
import textdetection.TextDetection

/** The app's Application: one analytics tracker, and what screens get injected. */
class AnalyticsApplication : Application() {
    private var tracker: Tracker? = null
    val appComponent = AppComponent()

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    @Synchronized
    fun getTracker(): Tracker {
        if (tracker == null) tracker = Tracker()
        return tracker!!
    }

    class AppComponent {
        fun inject(activity: CameraViewActivity) {
            activity.textDetection = TextDetection()
        }
    }

    companion object {
        /** For code that has no Context; set in onCreate. */
        @JvmStatic
        lateinit var instance: AnalyticsApplication
            private set
    }
}

package presentation

import android.os.Handler
import android.os.Looper
import contract.ProfileCallback
import contract.ProfileView
import java.util.concurrent.Executor

/**
 * Joins the profile screen with the callback that loads and saves its profile.
 */
class ProfilePresenter(@JvmField val view: ProfileView, @JvmField val callback: ProfileCallback) {

    /**
     * Runs the profile tasks on the main thread, where the callback shows its dialogs.
     */
    @JvmField
    val executor: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}

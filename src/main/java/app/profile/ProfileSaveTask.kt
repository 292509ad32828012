package app.profile

import contract.SaveContext
import presentation.ProfilePresenter

/**
 * Saves the profile through the presenter's callback and tells the view how it went.
 */
class ProfileSaveTask(private val presenter: ProfilePresenter) : Runnable, SaveContext {

    override fun run() {
        presenter.callback.onSave(this)
    }

    override fun onSaved() {
        presenter.view.onProfileUpdated()
    }

    override fun onSaveFailed() {
        presenter.view.showError()
    }
}

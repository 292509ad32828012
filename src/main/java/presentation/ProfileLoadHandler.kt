package presentation

import contract.LoadContext

/**
 * The load context handed to ProfileCallback.onLoad: the loaded profile goes to its presenter's view.
 */
class ProfileLoadHandler(@JvmField val presenter: ProfilePresenter) : LoadContext

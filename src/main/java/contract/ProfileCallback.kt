package contract

/**
 * Loads and saves the profile for the presenter; the context hears how it went.
 */
interface ProfileCallback {
    fun onSave(context: SaveContext?)
    fun onLoad(context: LoadContext?)
}

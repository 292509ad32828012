package contract

/**
 * Hears the outcome of a profile save.
 */
interface SaveContext {
    fun onSaved()
    fun onSaveFailed()
}

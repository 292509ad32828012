package app.util

/** Log tags named after the calling object's class. */
object ActivityRefUtils {
    @JvmStatic
    fun tagOf(any: Any): String = any.javaClass.simpleName
}

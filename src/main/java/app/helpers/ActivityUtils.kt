/*
 * Holds stateless helpers: resuming a dispatched coroutine continuation with the result stored in
 * its state, opening a share chooser for the app, stripping leading dashes, and a mode check. The
 * file-level suppression lets the code reference internal kotlinx.coroutines members. The helpers
 * share no state, and they can be called in any order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.helpers

import android.content.Context
import android.content.Intent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

object ActivityUtils {

    /**
     * Builds a Result from the continuation's current state: a stored exception gives a failure,
     * otherwise the success value is extracted. When useMode is true, delegate must be a
     * DispatchedContinuation, or the cast throws ClassCastException. Its inner continuation is
     * then resumed with its thread context installed, and the context is restored in finally even
     * if resuming throws. Otherwise the delegate is resumed directly on the calling thread.
     */
    internal fun <T> resumeDispatched(
        cont: DispatchedContinuation<T>,
        delegate: Continuation<T>,
        useMode: Boolean
    ) {
        val state = cont._state
        val exception = cont.getExceptionalResult(state)
        val result = if (exception != null) Result.failure(exception) else Result.success(cont.getSuccessfulResult<T>(state))
        // resume inside the thread context of the dispatched continuation
        if (useMode) {
            val dispatched = delegate as DispatchedContinuation<T>
            val context = dispatched.context
            val oldValue = updateThreadContext(context, dispatched.countOrElement)
            try {
                dispatched.continuation.resumeWith(result)
            } finally {
                restoreThreadContext(context, oldValue)
            }
        } else {
            delegate.resumeWith(result)
        }
    }

    /**
     * it's intent call to share current application.
     *
     * @param context the context
     */
    fun shareApp(context: Context) {

        // labelRes is the resource id of the app label; it supplies the share subject.
        val appNameId = context.applicationInfo.labelRes
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(appNameId))
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            "Install Studyhub, learn Maths Accounts Tax and much more.  https://play.google.com/store/apps/details?id=com.example.grammar"
        )
        // The chooser lets the user pick the receiving app each time.
        context.startActivity(Intent.createChooser(sendIntent, "Share link:"))
    }

    /**
     * Removes "-" or "--" from the front of the string
     * @param value the string to be stripped of dashes
     * @return the string without dashes
     */
    fun stripDashes(value: String?): String? {
        if (value == null) {
            return null
        }

        // At most one prefix is removed: "--x" and "-x" both give "x", while "---x" gives "-x".
        // Text without a leading dash comes back unchanged.
        return if (value.startsWith("--")) {
            value.substring(2, value.length)
        } else if (value.startsWith("-")) {
            value.substring(1, value.length)
        } else {
            value
        }
    }

    fun isModeOneOrTwo(mode: Int): Boolean {
        return mode == 1 || mode == 2
    }
}

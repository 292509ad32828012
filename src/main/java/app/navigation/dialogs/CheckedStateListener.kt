package app.navigation.dialogs

import android.widget.CompoundButton
import kotlin.jvm.internal.Ref

/** Keeps a checkbox's state in the shared box that the dialog's Yes reads. */
class CheckedStateListener(private val isChecked: Ref.BooleanRef) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
        isChecked.element = checked
    }
}

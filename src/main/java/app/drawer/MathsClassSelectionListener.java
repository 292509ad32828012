/*
 * Records the class the user picks in a spinner on the maths registration screen into that
 * screen's selected-class field.
 */
package app.drawer;

import android.view.View;
import android.widget.AdapterView;

import com.telsaza.telsaza.activities.MathsRegisterActivity;

public class MathsClassSelectionListener implements AdapterView.OnItemSelectedListener {

    private final MathsRegisterActivity activity;

    public MathsClassSelectionListener(MathsRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position is used directly as an index, so classOptions must be in the same order as the
        // spinner's adapter.
        activity.selectedClass = activity.classOptions.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}

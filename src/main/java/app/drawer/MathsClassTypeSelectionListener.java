/*
 * Records the class type the user picks in a spinner on the maths registration screen into that
 * screen's selected-type field.
 */
package app.drawer;

import android.view.View;
import android.widget.AdapterView;

import com.telsaza.telsaza.activities.MathsRegisterActivity;

public class MathsClassTypeSelectionListener implements AdapterView.OnItemSelectedListener {

    private final MathsRegisterActivity activity;

    public MathsClassTypeSelectionListener(MathsRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position is used directly as an index, so classTypeOptions must match the spinner's
        // adapter order.
        activity.selectedClassType = activity.classTypeOptions.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}

/*
 * Builds a one-tap list dialog from a fixed table of hex colours and reports the tapped entry to
 * the caller's listener. Entry i of the HEX table pairs with entry i of the tools_color_names
 * string array, and the tapped position indexes back into HEX, so the two must stay in the same
 * order.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

import com.telsaza.grammar.R;

/**
 * A plain colour picker: a list of colours, each with its swatch. The picked colour is handed
 * back as hex text without '#' (e.g. "F44336") and as a colour int.
 */
public final class ColorPickerDialog {

    public interface OnColorPickedListener {
        void onColorPicked(String hex, int color);
    }

    /**
     * The order here is the contract: index i is labelled by names[i] and returned for position i.
     * The names array needs at least this many entries, or show throws when it reads past the end.
     */
    private static final String[] HEX = {"F44336", "E91E63", "9C27B0", "3F51B5", "2196F3",
            "009688", "4CAF50", "FFC107", "FF9800", "795548", "607D8B", "000000"};

    private ColorPickerDialog() {
    }

    public static void show(Activity activity, final OnColorPickedListener listener) {
        String[] names = activity.getResources().getStringArray(R.array.tools_color_names);
        CharSequence[] items = new CharSequence[HEX.length];
        for (int i = 0; i < HEX.length; i++) {
            SpannableString item = new SpannableString("\u25A0  " + names[i] + "  #" + HEX[i]);
            // Only the range 0 to 1, the leading symbol, takes the colour; the name and the hex
            // text keep the list's default colour.
            item.setSpan(new ForegroundColorSpan(Color.parseColor("#" + HEX[i])), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            items[i] = item;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tools_pick_color)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The int is parsed from the same hex text, so the two values always
                        // agree. Cancel has no listener, so dismissing the dialog never calls
                        // back.
                        listener.onColorPicked(HEX[which], Color.parseColor("#" + HEX[which]));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

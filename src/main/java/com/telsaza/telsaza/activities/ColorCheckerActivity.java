/*
 * Lets the user try out three theme colors (primary, dark and accent), typed as color strings or
 * chosen from a picker by long-pressing a field. onCreate fills the fields from AppSharedPrefs,
 * styles the action bar with the app's theme color, and calls applyColors with the saved values.
 * Generate passes the trimmed field text to applyColors, then stores all three strings under the
 * same preference keys so the next visit starts from them. applyColors paints the sample view,
 * buttons, progress bar, action bar and status bar, and does nothing unless all three strings are
 * non-empty.
 */
package com.telsaza.telsaza.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.telsaza.grammar.R;

import app.helpers.AppSharedPrefs;

import dialogs.ColorPickerDialog;

public class ColorCheckerActivity extends AppCompatActivity {
    public Activity activity;
    public EditText primaryColorInput, darkColorInput, accentColorInput;
    public Button generateButton, sampleButton1, sampleButton2, sampleButton3;
    public View colorCheckerView;
    public ProgressBar progressIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_checker);

        this.activity = ColorCheckerActivity.this;
        this.primaryColorInput = findViewById(R.id.etPrimary);
        this.darkColorInput = findViewById(R.id.etDark);
        this.accentColorInput = findViewById(R.id.etAccent);
        this.generateButton = findViewById(R.id.btnGenerate);
        this.sampleButton1 = findViewById(R.id.button2);
        this.sampleButton2 = findViewById(R.id.button3);
        this.sampleButton3 = findViewById(R.id.button4);
        this.colorCheckerView = findViewById(R.id.viewColorChecker);
        this.progressIndicator = findViewById(R.id.progressBar2);

        // A missing key gives null, which leaves the field empty and makes the applyColors call
        // below return early, as on first use.
        String primaryColor = AppSharedPrefs.getInstance(activity).prefs
                .getString("primaryColor", null);
        String accentColor = AppSharedPrefs.getInstance(activity).prefs
                .getString("accentColor", null);
        String darkColor = AppSharedPrefs.getInstance(activity).prefs
                .getString("darkColor", null);

        this.primaryColorInput.setText(primaryColor);
        this.accentColorInput.setText(accentColor);
        this.darkColorInput.setText(darkColor);

        this.primaryColorInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ColorPickerDialog.show(activity, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(String hex, int color) {
                        // The picker's hex is prefixed with '#' so Color.parseColor can read it;
                        // for example, "FF5722" becomes "#FF5722".
                        primaryColorInput.setText("#" + hex);
                    }
                });
                return true;
            }
        });

        this.darkColorInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ColorPickerDialog.show(activity, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(String hex, int color) {
                        darkColorInput.setText("#" + hex);
                    }
                });
                return true;
            }
        });

        this.accentColorInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ColorPickerDialog.show(activity, new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(String hex, int color) {
                        accentColorInput.setText("#" + hex);
                    }
                });
                return true;
            }
        });

        // getColor returns an ARGB int, which toHexString writes unsigned. An opaque 0xFF3F51B5
        // gives "#ff3f51b5", which parseColor reads back as AARRGGBB.
        String themeColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.theme_color));

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setElevation(0.0F);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        // A custom view replaces the title; it is inflated with a null parent and given the
        // full-size ActionBar.LayoutParams below.
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_admin, null);
        customNav.findViewById(R.id.parentLayout).setBackgroundColor(Color.parseColor(themeColor));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (supportActionBar != null) {
            supportActionBar.setCustomView(customNav, layoutParams);
            Toolbar parent = (Toolbar) customNav.getParent();
            // Zero insets let the custom view span the full toolbar width.
            parent.setContentInsetsAbsolute(0, 0);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(themeColor)));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after the theme-colored bar is set up, so saved colors replace it when all three
        // exist.
        applyColors(primaryColor, accentColor, darkColor);

        // Runs after applyColors, so on opening this view shows the theme color even when saved
        // colors exist. Only Generate paints it with the primary color.
        this.colorCheckerView.setBackgroundColor(Color.parseColor(new StringBuilder("#")
                .append(Integer.toHexString(ContextCompat.getColor(this, R.color.theme_color))).toString()));

        this.generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String primaryColor = primaryColorInput.getText().toString().trim();
                    String accentColor = accentColorInput.getText().toString().trim();
                    String darkColor = darkColorInput.getText().toString().trim();

                    // applyColors runs before saving, so a string parseColor rejects throws
                    // IllegalArgumentException into the catch and none of the three values is
                    // stored. If any field is empty, applyColors returns at once and all three
                    // strings, empty ones included, are still saved.
                    applyColors(primaryColor, accentColor, darkColor);

                    // Each key gets its own editor and apply(), which updates memory at once and
                    // writes to disk in the background.
                    SharedPreferences.Editor editor = AppSharedPrefs.getInstance(activity).prefs.edit();
                    editor.putString("primaryColor", primaryColor);
                    editor.apply();

                    editor = AppSharedPrefs.getInstance(activity).prefs.edit();
                    editor.putString("accentColor", accentColor);
                    editor.apply();

                    editor = AppSharedPrefs.getInstance(activity).prefs.edit();
                    editor.putString("darkColor", darkColor);
                    editor.apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(activity, getString(R.string.invalid_color), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Requires all three strings; "#ff0000", "#00ff00" and an empty dark color change nothing. An
     * invalid string makes Color.parseColor throw IllegalArgumentException to the caller, possibly
     * after some views were already recolored.
     */
    public final void applyColors(String primaryColor, String accentColor, String darkColor) {

        if (TextUtils.isEmpty(primaryColor) || TextUtils.isEmpty(accentColor) ||
                TextUtils.isEmpty(darkColor)) {
            return;
        }


        this.colorCheckerView.setBackgroundColor(Color.parseColor(primaryColor));

        this.sampleButton1.setBackgroundColor(Color.parseColor(primaryColor));
        this.sampleButton2.setBackgroundColor(Color.parseColor(primaryColor));
        this.sampleButton3.setBackgroundColor(Color.parseColor(primaryColor));
        // Tint lists on the progress bar need API 21, so older devices keep its default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.progressIndicator.setIndeterminateTintList
                    (ColorStateList.valueOf(Color.parseColor(accentColor)));
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setElevation(0.0F);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        // A fresh custom view is inflated on every call and replaces the previous one in the
        // action bar.
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_admin, null);
        customNav.findViewById(R.id.parentLayout).setBackgroundColor(Color.parseColor(primaryColor));
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (supportActionBar != null) {
            supportActionBar.setCustomView(customNav, layoutParams);
            Toolbar parent = (Toolbar) customNav.getParent();
            parent.setContentInsetsAbsolute(0, 0);
            supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(primaryColor)));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Window window = getWindow();
        // The status bar color only takes effect when the window draws system bar backgrounds and
        // the status bar is not translucent. That is why these flags are set before
        // setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor(darkColor));
        }

    }

}

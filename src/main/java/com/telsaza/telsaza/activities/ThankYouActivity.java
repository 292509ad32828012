/*
 * Shows a thank-you screen whose go-back button finishes the activity.
 */
package com.telsaza.telsaza.activities;

import android.os.Bundle;
import android.view.View;

import com.telsaza.grammar.R;

public class ThankYouActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);

        findViewById(R.id.btnGoBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The shown code never sets the activity as a click listener, so nothing calls this.
     */
    @Override
    public void onClick(View v) {

    }
}

/*
 * Signs the user in: the click handler checks both fields, posts them as JSON to the login address
 * and shows a loading dialog until the server's listener answers. On success the answer body is
 * parsed as a UserProfile and saved, then MainActivity opens and this screen finishes, so going
 * back does not return to the form. On failure the form stays, with a message.
 */
package com.telsaza.telsaza.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.models.UserProfile;
import com.telsaza.telsaza.utils.ServerHit;
import com.telsaza.telsaza.utils.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs.LoadingDialog;
import app.helpers.AppConstants;
import app.helpers.AppSharedPrefs;
import app.helpers.ErrorCallback;
import app.helpers.SuccessCallback;
import base.NightModeActivity;

/**
 * Sign-in with e-mail and password. The server answers with the user's profile and session
 * token, which are stored before the home screen opens; an empty field or a refusal shows a
 * message and keeps the form.
 */
public final class LoginActivity extends NightModeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText emailField = findViewById(R.id.editLoginEmail);
        final EditText passwordField = findViewById(R.id.editLoginPassword);
        final TextView messageView = findViewById(R.id.tvLoginMessage);

        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // Only the e-mail is trimmed; spaces in a password are kept as typed.
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString();
            if (email.isEmpty() || password.isEmpty()) {
                messageView.setText(R.string.login_empty);
                return;
            }
            // Clears an earlier message so that it does not stay on screen while the new attempt
            // runs.
            messageView.setText(null);
            JSONObject json = new JSONObject();
            try {
                json.put("email", email);
                json.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final LoadingDialog dialog = new LoadingDialog(23);
            dialog.show(this, null, null);
            ServerHit.ResponseListener listener = (success, body) -> {
                // The dialog closes before either outcome is handled.
                dialog.dismiss();
                if (success) {
                    // Stored before MainActivity is started, so the profile is already in place
                    // when that screen is created.
                    AppSharedPrefs.saveProfile(this, new Gson().fromJson(body, UserProfile.class));
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    messageView.setText(R.string.login_failed);
                }
            };
            ServerHit.Companion.send(new ServerRequest(this, AppConstants.LOGIN_URL, json, listener, 1,
                    AppConstants.LOGIN_URL, json, new SuccessCallback<>(listener), new ErrorCallback(listener)), this);
        });
    }
}

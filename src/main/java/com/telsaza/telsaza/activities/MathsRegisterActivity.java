/*
 * Collects a maths class registration and posts it to the server. onCreate wires five text fields,
 * two spinners with their own selection listeners, and four HTML info blocks restyled by
 * applyTextStyle. Any saved name and email are prefilled. On submit, checks run in a fixed order
 * and stop at the first failure with one toast. Otherwise a loading dialog is shown, a JSON
 * payload is built from the fields, selectedClass, selectedClassType and the saved user pk, and it
 * is sent through ServerHit. The response closes the dialog, then either opens ThankYouActivity
 * and finishes or shows an error toast.
 */
package com.telsaza.telsaza.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.utils.ServerHit;
import com.telsaza.telsaza.utils.ServerRequest;

import app.helpers.AppConstants;
import app.helpers.AppSharedPrefs;
import app.helpers.ErrorCallback;
import app.helpers.SuccessCallback;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

import app.dialogs.LoadingDialog;

import app.drawer.MathsClassSelectionListener;
import app.drawer.MathsClassTypeSelectionListener;
import app.drawer.TextInputUtils;
import app.drawer.ToastUtils;

public class MathsRegisterActivity extends BaseActivity {

    public EditText nameField;
    public EditText emailField;
    public EditText phoneField;
    public EditText topicsField;
    /**
     * Null until a selection listener assigns it; submit refuses to proceed while it is null or
     * empty.
     */
    public String selectedClass = null;
    public Button submitButton;
    public ArrayList<String> classOptions;
    public ArrayList<String> classTypeOptions;
    public Spinner classSpinner;
    public Spinner onlineOfflineSpinner;
    /**
     * Submit rejects this when null, empty or equal to the "---------" placeholder.
     */
    public String selectedClassType;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_maths);

        nameField = findViewById(R.id.etName);
        emailField = findViewById(R.id.etEmail);
        phoneField = findViewById(R.id.etPhone);
        topicsField = findViewById(R.id.etTopicsHeWantsTodo);
        submitButton = findViewById(R.id.btnSubmitForm);

        classSpinner = findViewById(R.id.spinnerClass);
        onlineOfflineSpinner = findViewById(R.id.spinnerOnlineOffline);

        // Seven fixed labels, in the order the class spinner shows them.
        classOptions = new ArrayList<>();
        classOptions.add("Class 6");
        classOptions.add("Class 7");
        classOptions.add("Class 8");
        classOptions.add("Class 9");
        classOptions.add("Class 10");
        classOptions.add("Class 11");
        classOptions.add("Class 12");
        ArrayAdapter classAdap = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, classOptions);
        classAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        classSpinner.setAdapter(classAdap);
        classSpinner.setOnItemSelectedListener(new MathsClassSelectionListener(this));

        classTypeOptions = new ArrayList<>();
        // Index 0 is a placeholder row, so the type spinner starts on a value that validation
        // rejects.
        classTypeOptions.add("---------");
        classTypeOptions.add("Online");
        classTypeOptions.add("Face to Face to Elm Grove (Springfield)");

        ArrayAdapter classTypeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, classTypeOptions);
        classTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        onlineOfflineSpinner.setAdapter(classTypeAdapter);
        onlineOfflineSpinner.setOnItemSelectedListener(new MathsClassTypeSelectionListener(this));

        //prefill if saved data are present
        if(!TextUtils.isEmpty(AppSharedPrefs.getInstance(this).getSavedName())){
            nameField.setText(AppSharedPrefs.getInstance(this).getSavedName());
        }
        if(!TextUtils.isEmpty(AppSharedPrefs.getInstance(this).getSavedEmail())){
            emailField.setText(AppSharedPrefs.getInstance(this).getSavedEmail());
        }

        final TextView tvNeedHelpMaths = findViewById(R.id.tvNeedHelpMaths);
        final TextView tvAboutAuthor = findViewById(R.id.tvDavneetInfo);
        final TextView tvWhyTake = findViewById(R.id.tvWhyTakeClasses);
        final TextView tvFees = findViewById(R.id.tvFees);

        // Html.fromHtml gets no image getter and a HtmlListTagHandler instance. Tags Html does not
        // handle itself go to that handler, which turns the list in the fees block into bulleted
        // lines.
        tvNeedHelpMaths.setText(Html.fromHtml("<div class=\"sub-heading\">\n" +
                "                <p>Learn personally from Alex Carter, the author of Learnsite Maths live. This coaching will help you clear any specific doubts which you have in any chapter. You can ask about any specific question or personally and clear them faster.</p>\n" +
                "                <p>We will also give you tips and guidance to help you score good marks in Maths. Assignments to be completed before next class would also be given on request to the interested students</p>\n" +
                "              </div>", null, new HtmlListTagHandler()));

        tvAboutAuthor.setText(Html.fromHtml("<div class=\"aboutAuthor_content\">\n" +
                "          <div class=\"aboutAuthor_text\">Alex Carter is an alumni of IIT Kanpur, having scored 99% in CBSE Maths Class 12. He is the author and content creator of Learnsite Maths. All maths content and videos at www.learnsite.example has been prepared by his help\n" +
                "          </div>\n" +
                "        </div>", null, new HtmlListTagHandler()), TextView.BufferType.SPANNABLE);

        tvWhyTake.setText(Html.fromHtml("<div class=\"premiumDescription col-md-8 col-md-offset-2\" style=\"font-size: 16px;line-height: 2;\">\n" +
                "            <hr>\n" +
                "            <h2>Why take the class?</h2>\n" +
                "            <p>Is there any topic which you are not understanding?</p>\n" +
                "            <p>Have doubts in some questions? Don't know how to approach them?</p>\n" +
                "            <p>The tution teacher/class teacher doesn't answer your doubts?</p>\n" +
                "            <p>Want more marks in your exams?</p>\n" +
                "            <p>Then take the <a href=\"#register\">class now.</a></p>\n" +
                "        </div>", null, new HtmlListTagHandler()), TextView.BufferType.SPANNABLE);

        tvFees.setText(Html.fromHtml("<article class=\"col-lg-10\">\n" +
                "        <h2>Fees for class?</h2>\n" +
                "        <ul>\n" +
                "          <li>Rs 1000 per hour for Class 6-10 Maths</li>\n" +
                "          <li>Rs 1500 per hour for Class 11, 12 Maths</li>\n" +
                "        </ul>\n" +
                "        <p>Classes can be taken online or in our center at Elm Grove, Springfield</p>\n" +
                "      </article>", null, new HtmlListTagHandler()), TextView.BufferType.SPANNABLE);

        // Applied after setText, so the font, size and spacing override whatever the spans or
        // layout set on the view.
        applyTextStyle(tvNeedHelpMaths);
        applyTextStyle(tvAboutAuthor);
        applyTextStyle(tvWhyTake);
        applyTextStyle(tvFees);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks form an else-if chain. Only the first failing rule is reported, and
                // toProceed stays true only when every check passes.
                boolean toProceed = true;
                if (TextInputUtils.isTextEmpty(nameField)) {
                    toProceed = false;
                    ToastUtils.showToast(MathsRegisterActivity.this, R.string.name_empty, MathsRegisterActivity.this, Toast.LENGTH_LONG);

                } else if (TextInputUtils.isTextEmpty(emailField)) {
                    toProceed = false;
                    ToastUtils.showToast(MathsRegisterActivity.this, R.string.email_empty, MathsRegisterActivity.this, Toast.LENGTH_LONG);

                } else if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches()) {
                    toProceed = false;
                    ToastUtils.showToast(MathsRegisterActivity.this, R.string.invalid_email, MathsRegisterActivity.this, Toast.LENGTH_LONG);

                } else if (TextInputUtils.isTextEmpty(phoneField)) {
                    toProceed = false;
                    ToastUtils.showToast(MathsRegisterActivity.this, R.string.phone_empty, MathsRegisterActivity.this, Toast.LENGTH_LONG);

                } else if (phoneField.getText().toString().trim().length() != 10) {
                    toProceed = false;
                    ToastUtils.showToast(MathsRegisterActivity.this, R.string.numer_error, MathsRegisterActivity.this, Toast.LENGTH_LONG);

                } else if (TextUtils.isEmpty(selectedClass)) {
                    toProceed = false;
                    ToastUtils.showToast(MathsRegisterActivity.this, R.string.select_class, MathsRegisterActivity.this, Toast.LENGTH_LONG);
                } else if (TextUtils.isEmpty(selectedClassType) || selectedClassType.equalsIgnoreCase("---------")) {
                    toProceed = false;
                    ToastUtils.showToast(MathsRegisterActivity.this, R.string.select_class_type, MathsRegisterActivity.this, Toast.LENGTH_LONG);
                } else if (TextUtils.isEmpty(topicsField.getText().toString())) {
                    toProceed = false;
                    ToastUtils.showToast(MathsRegisterActivity.this, R.string.enter_topics, MathsRegisterActivity.this, Toast.LENGTH_LONG);
                }

                if (toProceed) {
                    final LoadingDialog dialog = new LoadingDialog(23);
                    dialog.show(MathsRegisterActivity.this, null, null);

                    // The payload nests the saved user pk under "user" as {"pk": ...}, next to the
                    // flat form values.
                    final JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("topics", topicsField.getText().toString());
                        jsonData.put("classes", selectedClass);
                        jsonData.put("type_of_class", selectedClassType);
                        jsonData.put("email", emailField.getText().toString());
                        jsonData.put("mobile_number", phoneField.getText().toString());
                        jsonData.put("name", nameField.getText().toString());
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pk", AppSharedPrefs.getInstance(MathsRegisterActivity.this).getUserPk());
                        jsonData.put("user", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    final ServerHit.Companion client = ServerHit.Companion;
                    // prepare() is called on the companion before each send from this screen.
                    client.prepare();

                    final ServerHit.ResponseListener listener = new ServerHit.ResponseListener() {
                        @Override
                        public void onResponse(final boolean success, final String errorResponse) {
                            // The dialog is dismissed first in both outcomes, so it never outlives
                            // the request.
                            dialog.dismiss();
                            if (success) {
                                //launch a thankyou activity.
                                final Intent intent = new Intent(getApplicationContext(), ThankYouActivity.class);
                                final Bundle bundle = new Bundle();
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // finish removes the form from the back stack, so Back from the
                                // thank-you screen does not return to the submitted form.
                                finish();
                            } else {
                                ToastUtils.showToast(MathsRegisterActivity.this, R.string.something_went_wrong, MathsRegisterActivity.this, Toast.LENGTH_LONG);
                            }

                        }
                    };
                    Logger.log(new StringBuilder("URL HIT: "), AppConstants.REGISTER_URL, AppConstants.LOG_TAG);

                    // URL and payload are passed twice. The plain listener and both callbacks are
                    // built around the same listener instance.
                    client.send(new ServerRequest(
                            MathsRegisterActivity.this,
                            AppConstants.REGISTER_URL,
                            jsonData, listener, Request.Method.POST,
                            AppConstants.REGISTER_URL,
                            jsonData,
                            new SuccessCallback<>(listener),
                            new ErrorCallback(listener)), MathsRegisterActivity.this);


                }
            }
        });

    }

    /*
    * Apply text style
    * @param textView
    * */
    public final void applyTextStyle(final TextView textView) {
        // The font is loaded from assets on every call. A missing NotoSans-Regular.ttf asset makes
        // createFromAsset throw.
        Typeface font = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        textView.setTypeface(font);
        textView.setTextSize(16f);
        // setLineSpacing takes an extra amount, then a multiplier: 1.68 pixels are added to each
        // line and the height is multiplied by 1, so it stays unscaled.
        textView.setLineSpacing(1.68f, 1);
    }

    /**
     * Non-static inner class. It only inserts text at list tags and leaves all other tags to
     * Html's defaults.
     */
    public class HtmlListTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            // For "<ul><li>A</li><li>B</li></ul>" the output becomes "\n\t•A\n\t•B\n": a newline,
            // tab and bullet before each item, and one newline after the list.
            if (tag.equals("ul") && !opening) output.append("\n");
            if (tag.equals("li") && opening) output.append("\n\t•");
        }
    }

    /**
     * The View parameter fits the onClick signature that layout XML can name and is otherwise
     * unused. The call jumps the scroll view to its bottom.
     */
    public void registerScroll(View view){
        ScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}

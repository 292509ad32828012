/*
 * Shows a course registration screen and sends the filled-in form to a server. onCreate finds the
 * layout views and fills the name and email from the stored shared preferences when they are
 * present. It builds one checkbox per entry of a fixed course map and fills several text views
 * with static HTML. That HTML is parsed by Html.fromHtml together with ListItemTagHandler, which
 * turns list items into bullet lines. The submit listener checks the fields one by one and gathers
 * the labels of the checked courses into selectedCourses, then posts a JSON body through the
 * shared ServerHit client while a loading dialog is shown. A successful reply opens
 * ThankYouActivity and closes this screen; a failed one shows a toast and leaves the form in
 * place, while registerScroll jumps the scroll view to its bottom.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.utils.ServerRequest;
import com.telsaza.telsaza.utils.ServerHit;

import app.helpers.AppConstants;
import app.helpers.AppSharedPrefs;
import helpers.ResponseErrorListener;
import helpers.ResponseSuccessListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

import app.dialogs.LoadingDialog;

import app.drawer.ToastUtils;
import app.drawer.RegisterBrochureListener;
import app.drawer.TextInputUtils;

import logging.Logger;

public class RegisterActivity extends BaseActivity {

    /**
     * Course ids mapped to their display labels; a LinkedHashMap keeps insertion order, so the
     * checkboxes appear in exactly the order of the put calls in onCreate.
     */
    public LinkedHashMap<String, String> courseMap;
    /**
     * Form fields read by the submit listener; all four must be non-empty, and the email and phone
     * values also pass format and length checks before anything is sent.
     */
    public EditText nameInput, emailInput, phoneInput, locationInput;
    public Button submitButton;
    /**
     * Parent view that receives the generated course checkboxes; the submit listener walks its
     * children to find which courses were ticked.
     */
    public ViewGroup courseContainer;
    /**
     * Labels of the ticked courses, rebuilt on every valid-looking submit and then serialised as
     * the "courses" JSON array; it is a field, so it keeps its contents between clicks until
     * cleared.
     */
    public List<String> selectedCourses = new ArrayList<>();

    /**
     * Gives a text view the shared look: a typeface loaded from the app assets, a 16 sp size (the
     * one-argument setTextSize uses scaled pixels), and 1.68 extra pixels of line spacing with a
     * multiplier of 1.0. A new Typeface is created from the asset on each call, so every styled
     * view triggers its own load.
     */
    public final void applyTextStyle(TextView view) {
        view.setTypeface(Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf"));
        view.setTextSize(16.0F);
        view.setLineSpacing(1.68F, 1.0F);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below; called earlier, they would
        // return null and the casts and listener setup would fail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        nameInput = (EditText) findViewById(R.id.etName);
        emailInput = (EditText) findViewById(R.id.etEmail);
        phoneInput = (EditText) findViewById(R.id.etPhone);
        locationInput = (EditText) findViewById(R.id.etLocation);
        submitButton = (Button) findViewById(R.id.btnSubmitForm);
        // The cast to ViewGroup is required because checkboxes are added to this view and later
        // read back through getChildCount and getChildAt.
        courseContainer = (ViewGroup) findViewById(R.id.llCoursesCheckBox);


        // Prefills name and email only when the stored values are non-empty, so an empty
        // preference leaves the layout's own hint or default text in place. The preference
        // singleton is fetched again for each get, rather than being held in a local.
        if (!TextUtils.isEmpty(AppSharedPrefs.getInstance(this).getName())) {
            nameInput.setText(AppSharedPrefs.getInstance(this).getName());
        }
        if (!TextUtils.isEmpty(AppSharedPrefs.getInstance(this).getEmail())) {
            emailInput.setText(AppSharedPrefs.getInstance(this).getEmail());
        }

        // Each key becomes a checkbox id through Integer.parseInt, so every key must be a numeric
        // string; a non-numeric key would throw NumberFormatException and stop onCreate.
        courseMap = new LinkedHashMap<>();
        courseMap.put("1", "GST");
        courseMap.put("3", "TDS");
        courseMap.put("4", "Payroll");
        courseMap.put("5", "Income Tax");
        courseMap.put("6", "Balance Sheet Finalization");
        courseMap.put("7", "Advanced Excel and MIS");
        courseMap.put("8", "Tally ERP9");

        // Makes one checkbox per map entry, in map order. For example, the entry "4" → "Payroll"
        // yields a checkbox with id 4 and the text "Payroll". The submit listener sends the text,
        // not the id.
        for (Map.Entry<String, String> entry : courseMap.entrySet()) {
            CheckBox cb = new CheckBox(this);
            cb.setId(Integer.parseInt(entry.getKey()));
            cb.setText(entry.getValue());
            courseContainer.addView(cb);
        }

        // Text views for the static marketing and information sections; each is filled from an
        // HTML string below and then styled with applyTextStyle.
        TextView tvAboveFaceToFace = (TextView) findViewById(R.id.tvAboveFaceToFace);
        TextView tvBelowFaceToFace = (TextView) findViewById(R.id.tvBelowFaceToFace);
        TextView tvBrochure = (TextView) findViewById(R.id.tvBrochure);
        TextView tvBelowBrochure = (TextView) findViewById(R.id.tvBelowBrochure);
        TextView tvCADetails = (TextView) findViewById(R.id.tvCADetails);
        TextView tvBottom = (TextView) findViewById(R.id.tvBottom);
        TextView tvRegisterNow = (TextView) findViewById(R.id.tvRegisterNow);

        // Text views for the heading and the per-course topic blocks, which are filled the same
        // way: an HTML heading in a colored font, followed by bullet lists.
        TextView tvTopicsCoveredHeading = (TextView) findViewById(R.id.tvTopicsCoveredHeading);
        TextView tvGSTPart1 = (TextView) findViewById(R.id.tvGSTPart1);
        TextView tvTDSNonSallary = (TextView) findViewById(R.id.tvTDSNonSallary);
        TextView tvPayroll = (TextView) findViewById(R.id.tvPayroll);
        TextView tvIncomeTax = (TextView) findViewById(R.id.tvIncomeTax);
        TextView tvBasicAndAdvExcel = (TextView) findViewById(R.id.tvBasicAndAdvExcel);
        TextView tvBalanceSheetFin = (TextView) findViewById(R.id.tvBalanceSheetFin);
        TextView tvAccounting = (TextView) findViewById(R.id.tvAccounting);

        // Every fromHtml call in this method passes a null image getter, so no images are loaded,
        // and a new ListItemTagHandler, so each li item starts on its own bulleted line.
        tvTopicsCoveredHeading.setText(Html.fromHtml("<h2 ><font color=\"#428bca\">Topics Covered</font></h2>\n", null, new ListItemTagHandler()));
        // Topic block for the first course. The BufferType.SPANNABLE argument keeps the parsed
        // spans in a spannable buffer rather than a plain one.
        tvGSTPart1.setText(Html
                .fromHtml("<div class=\"topicList_box\">\n" +
                                "            <h4  class=\"topicList_heading\">\n" +
                                "              <span   class=\"topicList_heading_icon\"><i class=\"fa fa-chevron-down\" aria-hidden=\"true\"></i></span>\n" +
                                "              <font color=\"#428bca\">GST</font>\n" +
                                "            </h4>\n" +
                                "            <div class=\"topicList_description\" style=\"display: none;\">\n" +
                                "                <p>Practical Assignments in GST Basics, GST Accounting and making GST Tax Computations incorporating</p>\n" +
                                "                <ul>\n" +
                                "                  <li>Accounting in Tally GST</li>\n" +
                                "                  <li>Making GST Tax Computations in Excel</li>\n" +
                                "                  <li>Applicability oF CGST, IGST, SGST, UTGST on Different Transactions</li>\n" +
                                "                  <li>Understanding GST Input Tax Credit Implications</li>\n" +
                                "                  <li>Adjustment of CGST,SGST,IGST Credit Amongst Each other</li>\n" +
                                "                  <li>Preparation of GST PMT Registers</li>\n" +
                                "                  <li>Concept of Jobworker in GST</li>\n" +
                                "                  <li>Concept of Input Service Distributor in GST</li>\n" +
                                "                  <li>Reverse Charge Mechanism in Case of Purchase from Unregisterred Dealers</li>\n" +
                                "                  <li>TCS and Reverse Charge Implications in case of E Commerce Transactions in GST</li>\n" +
                                "                  <li>Billing and Invoicing in GST</li>\n" +
                                "                  <li>Invoicing In GST</li>\n" +
                                "                  <li>TDS Implications in GST</li>\n" +
                                "                  <li>Composition Scheme in GST</li>\n" +
                                "                  <li>Time of Supply in GST</li>\n" +
                                "                  <li>Place of Supply in GST</li>\n" +
                                "                </ul>\n" +
                                "                <p><strong>This course will be taught in GST Demo Website <br> <a href=\"https://www.taxcourses.example/gst/demo/dashboard/\">https://www.taxcourses.example/gst/demo/dashboard/</a></strong></p>\n" +
                                "                <p>Practical Efiling Practice of Different GST Challan and Returns like</p>\n" +
                                "                <ul>\n" +
                                "                  <li><span class=\"sub_heading\">GSTR 3B</span> - Monthly Return for July 2017 to March 2018</li>\n" +
                                "                  <li><span class=\"sub_heading\">GSTR 1</span> - Details of outward supplies of taxable goods and/or services effected</li>\n" +
                                "                  <li><span class=\"sub_heading\">GSTR 2</span> - Details of inward supplies of taxable goods and/or services effected claiming input tax credit</li>\n" +
                                "                  <li><span class=\"sub_heading\">GSTR 3</span> - Monthly return on the basis of finalization of details of outward supplies and inward supplies along with the payment of amount of tax.</li>\n" +
                                "                  <li><span class=\"sub_heading\">GSTR 4</span> - Quarterly return for Composition Dealers</li>\n" +
                                "                  <li><span class=\"sub_heading\">GSTR 9</span> - Annual Return to be filed by All Dealers</li>\n" +
                                "                  <li><span class=\"sub_heading\">GST Challan</span> E-payment Procedure</li>\n" +
                                "                  <li><span class=\"sub_heading\">Use of GST Offline Utility</span> to create JSON File</li>\n" +
                                "                  <li><span class=\"sub_heading\">Interest and Late Fees Calculation</span> and Deposit at GST Portal</li>\n" +
                                "                  <li><span class=\"sub_heading\">Electronic Cash and Credit Ledger</span> Online Checking</li>\n" +
                                "                </ul>\n" +
                                "            </div>\n" +
                                "          </div>",
                        null, new ListItemTagHandler()),
                TextView.BufferType.SPANNABLE);
        // Same block structure as above: a colored h4 heading followed by an introductory
        // paragraph and a bulleted list of topics.
        tvTDSNonSallary.setText(Html.fromHtml("<div class=\"topicList_box\">\n" +
                        "            <h4  class=\"topicList_heading\">\n" +
                        "              <span class=\"topicList_heading_icon\"><i class=\"fa fa-chevron-down\" aria-hidden=\"true\"></i></span>\n" +
                        "              <font color=\"#428bca\">TDS Non-Salary</font>\n" +
                        "            </h4>\n" +
                        "            <div class=\"topicList_description\" style=\"display: block;\">\n" +
                        "                <p>Practical Assignments in</p>\n" +
                        "                <ul>\n" +
                        "                  <li>Accounting for TDS Receivable and Payable in Tally ERP 9</li>\n" +
                        "                  <li>TDS Rates and E-Payment of Challan 281</li>\n" +
                        "                  <li>Filing TDS Return Form 26Q</li>\n" +
                        "                  <li>Checking of Form 26AS</li>\n" +
                        "                  <li>Procedure of Form 15CB and 15CA and Form 27Q </li>\n" +
                        "                  <li>Issue of TDS Certificates </li>\n" +
                        "                  <li>Concept of 15G and 15H Form </li>\n" +
                        "                  <li>Certificate of Lower Deduction </li>\n" +
                        "                  <li>Issue of TAN No </li>\n" +
                        "                  <li>TDS Late payment Interest and Penalty Calculation</li>\n" +
                        "                </ul>\n" +
                        "            </div>\n" +
                        "          </div>",
                null, new ListItemTagHandler()), TextView.BufferType.SPANNABLE);
        // Topic block for payroll, built in the same heading, paragraph and list layout.
        tvPayroll.setText(Html.fromHtml("<div class=\"topicList_box\">\n" +
                        "            <h4   class=\"topicList_heading\">\n" +
                        "              <span class=\"topicList_heading_icon\"><i class=\"fa fa-chevron-down\" aria-hidden=\"true\"></i></span>\n" +
                        "              <font color=\"#428bca\">Payroll Processing</font>\n" +
                        "            </h4>\n" +
                        "            <div class=\"topicList_description\" style=\"display: block;\">\n" +
                        "                <p>Practical Assignments in</p>\n" +
                        "                <ul>\n" +
                        "                  <li>Deduction of TDS with Salary, Allowances, Perquisites</li>\n" +
                        "                  <li>Treatment of Deductions under Chapter VIA</li>\n" +
                        "                  <li>Computation and Online deposit of PF ECR</li>\n" +
                        "                  <li>Computation and Online deposit of ESI</li>\n" +
                        "                  <li>Making Salary Structure for Employees</li>\n" +
                        "                  <li>Making Salary Sheet and Disbursement of Salary</li>\n" +
                        "                  <li>Important forms/records to be maintained for handling Payroll</li>\n" +
                        "                  <li>Understanding Treatment of PF/TDS/ESI in case of Leave /New Joinings</li>\n" +
                        "                  <li>Using Relevant Advanced Excel formulas for Payrol Processing</li>\n" +
                        "                </ul>\n" +
                        "            </div>\n" +
                        "          </div>",
                null, new ListItemTagHandler()), TextView.BufferType.SPANNABLE);
        // This block has no introductory paragraph, so its list follows the heading directly.
        tvIncomeTax.setText(Html.fromHtml("<div class=\"topicList_box\">\n" +
                        "            <h4   class=\"topicList_heading\">\n" +
                        "            <span class=\"topicList_heading_icon\"><i class=\"fa fa-chevron-down\" aria-hidden=\"true\"></i></span>\n" +
                        "           <font color=\"#428bca\"> Income Tax</font>\n" +
                        "          </h4>\n" +
                        "          <div class=\"topicList_description\" style=\"display: block;\">\n" +
                        "              <ul>\n" +
                        "                <li>EFiling ITR For Salaried Business</li>\n" +
                        "                <li>Advance Tax Computation and Deposit</li>\n" +
                        "                <li>EFiling ITR For Small Proprietorship</li>\n" +
                        "                <li>Deduction and EFiling ITR For Patnership Business</li>\n" +
                        "                <li>Practical implications of Important Points of Different Incomes</li>\n" +
                        "                <li>Understanding Expense Disallowed</li>\n" +
                        "                <li>Current Tax and Deferred Tax Computation for Companies</li>\n" +
                        "                <li>Challan 280 Online and Offline Procedure</li>\n" +
                        "              </ul>\n" +
                        "          </div>\n" +
                        "          </div>",
                null, new ListItemTagHandler()), TextView.BufferType.SPANNABLE);
        // The escaped &amp; in the list text becomes a plain ampersand once Html.fromHtml parses
        // it.
        tvBalanceSheetFin.setText(Html.fromHtml("<div class=\"topicList_box\">\n" +
                        "            <h4  class=\"topicList_heading\">\n" +
                        "              <span class=\"topicList_heading_icon\"><i class=\"fa fa-chevron-down\" aria-hidden=\"true\"></i></span>\n" +
                        "              <font color=\"#428bca\">Balance Sheet Finalization</font>\n" +
                        "            </h4>\n" +
                        "            <div class=\"topicList_description\" style=\"display: block;\">\n" +
                        "                <p>Practical Assignments incorporating</p>\n" +
                        "                <ul>\n" +
                        "                  <li>Passing Routine and Book Closure Entries in Tally ERP 9</li>\n" +
                        "                  <li>Provisioning for Different Expenses and Payables</li>\n" +
                        "                  <li>Preparing Depreciation Chart as Per Companies Act and Income Tax Act</li>\n" +
                        "                  <li>Current and Deferred Tax Computation and its Provisioning</li>\n" +
                        "                  <li>Preparation of Bank Reconciliation Statement (BRS) in Tally ERP 9</li>\n" +
                        "                  <li>Exporting Data in Excel</li>\n" +
                        "                  <li>Preparation of P &amp; L Balance Sheet as per Revised Schedule III</li>\n" +
                        "                </ul>\n" +
                        "            </div>\n" +
                        "          </div>",
                null, new ListItemTagHandler()), TextView.BufferType.SPANNABLE);
        // Topic block whose list covers spreadsheet formulas, in the same layout as the others.
        tvBasicAndAdvExcel.setText(Html.fromHtml("<div class=\"topicList_box\">\n" +
                        "            <h4   class=\"topicList_heading\">\n" +
                        "              <span class=\"topicList_heading_icon\"><i class=\"fa fa-chevron-down\" aria-hidden=\"true\"></i></span>\n" +
                        "            <font color=\"#428bca\">  Basic and Advanced Excel</font>\n" +
                        "            </h4>\n" +
                        "            <div class=\"topicList_description\" style=\"display: block;\">\n" +
                        "                <p>Practical Assignments in Application of Advanced Excel formulas in different situations</p>\n" +
                        "                <ul>\n" +
                        "                  <li>Basic Excel and Excel Shortcuts</li>\n" +
                        "                  <li>Vlook up and Hlook up</li>\n" +
                        "                  <li>Pivot tables, Goal Seek and Macros</li>\n" +
                        "                  <li>If Command, Nested if</li>\n" +
                        "                  <li>Countif, Sumif etc</li>\n" +
                        "                  <li>Index and Match</li>\n" +
                        "                  <li>Concantenate and Data Validation formulas</li>\n" +
                        "                </ul>\n" +
                        "            </div>\n" +
                        "          </div>",
                null, new ListItemTagHandler()), TextView.BufferType.SPANNABLE);
        // Last topic block; it has the same structure, so its bullets come from ListItemTagHandler
        // like the rest.
        tvAccounting.setText(Html.fromHtml("<div class=\"topicList_box\">\n" +
                        "            <h4  class=\"topicList_heading\">\n" +
                        "              <span class=\"topicList_heading_icon\"><i class=\"fa fa-chevron-down\" aria-hidden=\"true\"></i></span>\n" +
                        "             <font color=\"#428bca\"> Accounting in Tally ERP 9</font>\n" +
                        "            </h4>\n" +
                        "            <div class=\"topicList_description\" style=\"display: block;\">\n" +
                        "                <p>Practical Assignments in</p>\n" +
                        "                <ul>\n" +
                        "                  <li>Accounting in Tally ERP 9 of Different Expenses and Income Bills with Different Taxes like Vat, Service Tax, TDS, Excise</li>\n" +
                        "                  <li>Billing from Tally</li>\n" +
                        "                  <li>Bank Reconciliation in Tally</li>\n" +
                        "                  <li>Debtor Aging in Tally</li>\n" +
                        "                  <li>Cost Center Reporting in Tally</li>\n" +
                        "                  <li>Inventory Features in Tally</li>\n" +
                        "                  <li>Exporting Data from Tally</li>\n" +
                        "                  <li>Using Tally Shortcuts</li>\n" +
                        "                  <li>AP AR Process</li>\n" +
                        "                  <li>Petty Cash handling Process</li>\n" +
                        "                </ul>\n" +
                        "            </div>\n" +
                        "          </div>",
                null, new ListItemTagHandler()), TextView.BufferType.SPANNABLE);

        // Styling is applied after setText; it changes only the typeface, size and spacing, so the
        // colors and spans from the HTML stay in place.
        applyTextStyle(tvTopicsCoveredHeading);
        applyTextStyle(tvGSTPart1);
        applyTextStyle(tvTDSNonSallary);
        applyTextStyle(tvPayroll);
        applyTextStyle(tvIncomeTax);
        applyTextStyle(tvBasicAndAdvExcel);
        applyTextStyle(tvBalanceSheetFin);
        applyTextStyle(tvAccounting);

        // Introductory section made of several paragraphs; each p tag becomes its own block of
        // text in the parsed result.
        tvAboveFaceToFace.setText(Html.fromHtml("    <div id=\"fullpage\">\n" +
                        "        <div class=\"section-top row\">\n" +
                        "          <div id=\"home\" class=\"col-md-8 col-md-offset-2\">\n" +
                        "            <div class=\"premiumDescription\">\n" +
                        "              <p>Attend our Accounts Tax GST E-filing Course to get practical knowledge of various taxes like GST, TDS, Income Tax, Payroll, Balance Sheet Finalization, Tally and Advanced Excel</p>\n\n" +
                        "              <p>Here we do not teach you on board or projector like other institutes</p>\n\n" +
                        "              <p>Instead, we provide you practical assignments, data and software and help you to pass entries in tally, make computations in excel, Fill challans and Returns</p>\n\n" +
                        "              <p>For GST Course, we will also provide you <a href=\"/gst/demo/dashboard/\">GST Demo Website</a> where you can file and\n" +
                        "              practice various returns just like government portal</p>\n\n" +
                        "              <p>This will help you get good technical knowledge of various taxes and you will do well in Interviews and get good job offers</p>\n\n" +
                        "              <p>You will also receive a Certificate of Professional Training after the completion of course.</p>\n\n" +
                        "              <p>Attend our&nbsp;face to face classes at Sample Nagar, Sample City</p>\n\n" +
                        "              <!-- <p>If you want to do online, we will help you with video access of various assignments which you have to do and submit</p> -->\n\n" +
                        "              <p>For more details, contact us at 9800000000</p>\n" +
                        "            </div>" +
                        "          </div>\n" +
                        "\n",
                null, new ListItemTagHandler()));
        tvBelowFaceToFace.setText(Html.fromHtml("", null, new ListItemTagHandler()));
        // The anchor gives styled text only, because no movement method is set on this view in
        // this code. Taps on the whole view are instead handled by the listener set further down.
        tvBrochure.setText(Html.fromHtml("<p>You can also <a target=\"_blank\" href=\"https://files.taxcourses.example/brochures/accounts-tax-practical-training-brochure.pdf\"><strong>Download our brochure</strong></a></p>",
                null, new ListItemTagHandler()));
        // Fee and batch-timing section: h2 headings in a colored font, paragraphs, and two
        // bulleted timing lists separated by a br line break.
        tvBelowBrochure.setText(Html
                .fromHtml("\n" +
                                "      <article class=\"col-lg-10\">\n" +
                                "          <h2 > <font color=\"#428bca\">Fees for Regular Batch (Monday to Friday)</font></h2>\n" +
                                "          <p>Rs 5000 per month</p>\n" +
                                "          <p>(5 days a week 2 hours batch)</p>\n" +
                                "          <p>Average time for GST is 1 month and for whole course is 3 months</p>\n" +
                                "      </article>\n" +
                                "      <article class=\"col-lg-10\">\n" +
                                "          <h2 ><font color=\"#428bca\">Fees for Sunday Batch</font></h2>\n" +
                                "          <p>Rs 2000 per month</p>\n" +
                                "          <p>(Only sundays, 2.5 hour batch)</p>\n" +
                                "          <p>Average time for GST is 2-3 month and for whole course is 7-8 months)</p>\n" +
                                "      </article>\n" +
                                "      <article class=\"col-lg-10\">\n" +
                                "          <h2 ><font color=\"#428bca\">Batch Timings</font></h2>\n" +
                                "          <p><b>Monday to Friday</b></p>\n" +
                                "          <ul>\n" +
                                "            <li>8 am to 10 am</li>\n" +
                                "            <li>10 am to 12 pm</li>\n" +
                                "            <li>12 pm to 2 pm</li>\n" +
                                "            <li>2 pm to 4pm</li>\n" +
                                "          </ul>\n" +
                                "          <br>\n" +
                                "          <p><b>Sunday</b></p>\n" +
                                "          <ul>\n" +
                                "            <li>9 am to 11:30 am</li>\n" +
                                "            <li>11:30 am to 2 pm</li>\n" +
                                "            <li>2 pm to 4:30 pm</li>\n" +
                                "          </ul>\n" +
                                "<h2><font color=\"#428bca\">Who will train?</font></h2>" +
                                "      </article>",
                        null, new ListItemTagHandler()));
        // Short trainer profile, shown as two div blocks with no list items.
        tvCADetails.setText(Html
                .fromHtml("        <div class=\"aboutAuthor_content\">\n" +
                                "          <div class=\"aboutAuthor_name\">CA Arjun Mehta</div>\n" +
                                "          <div class=\"aboutAuthor_text\">    CA Arjun Mehta is a Chartered Accountant for the past 6 years. He provides courses for Practical Accounts, Taxation and Efiling.\n" +
                                "          </div>\n" +
                                "        </div>\n",
                        null, new ListItemTagHandler()));

        // Section with an ordered description of the process as a bullet list, followed by a
        // contact block; its itemprop and itemscope attributes have no effect on the parsed text.
        tvBottom.setText(Html.fromHtml("    <div class=\"premiumDescription col-md-9 col-md-offset-2\">\n" +
                        "      <article class=\"col-lg-10 \">\n" +
                        "          <h2 ><font color=\"#428bca\">How does it work?</font></h2>\n" +
                        "        <ul>\n" +
                        "          <li>We Provide you Assignments for Tax Filing,Accounting,Challan and Return</li>\n" +
                        "          <li>We also provide you videos and Tax Softwares /Utilities which help you do assignments</li>\n" +
                        "          <li>You email Asignments for us to Check</li>\n" +
                        "          <li>We point out your mistakes and you resend</li>\n" +
                        "          <li>We help in developing your resume</li>\n" +
                        "          <li>We take tests and Certify you in Professional Accounts and Taxation</li>\n" +
                        "          <li>We also help you if you face any problem in any work in your Job</li>\n" +
                        "        </ul>\n" +
                        "      </article>\n\n\n" +
                        "<article class=\"col-lg-10\">\n" +
                        "          <h2 ><font color=\"#428bca\">Contact us</font></h2>\n" +
                        "          <p>For more details, contact us at\n          </p><div itemscope=\"\" itemtype=\"http://schema.org/LocalBusiness\">\n" +
                        "              <h3 itemprop=\"name\">CA Arjun Mehta Classes</h3>\n" +
                        "              <div itemprop=\"address\" itemscope=\"\" itemtype=\"http://schema.org/PostalAddress\">\n" +
                        "                  <p itemprop=\"streetAddress\">12 Example Arcade, Main Road, Sample Nagar</p>\n" +
                        "                  <p itemprop=\"addressLocality\">Sample City</p>\n" +
                        "                  <p itemprop=\"addressRegion\">Sample State</p>\n" +
                        "                  <p itemprop=\"postalCode\">000000</p>\n" +
                        "              </div>\n" +
                        "              <p itemprop=\"telephone\">9800000000</p>\n" +
                        "          </div>\n\n" +
                        "",
                null, new ListItemTagHandler()));
        // Heading shown above the form; the hr tag is part of the HTML passed to the parser along
        // with the heading.
        tvRegisterNow.setText(Html.fromHtml("  <hr>\n" +
                        "  <div id=\"register\" class=\"col-md-8 col-md-offset-2\">\n" +
                        "          <h2 > <font color=\"#428bca\">Register Now</font></h2>\n" +
                        "  </div>\n",
                null, new ListItemTagHandler()));


        // Styles the six section views; tvRegisterNow is filled above but is not among them.
        applyTextStyle(tvAboveFaceToFace);
        applyTextStyle(tvBelowFaceToFace);
        applyTextStyle(tvBrochure);
        applyTextStyle(tvBelowBrochure);
        applyTextStyle(tvCADetails);
        applyTextStyle(tvBottom);

        // The brochure view's click is handed to RegisterBrochureListener, which is given this
        // activity.
        tvBrochure.setOnClickListener(new RegisterBrochureListener(this));
        // Each click runs the checks in a fixed order: name, email present, email format, phone
        // present, phone length, location, and then at least one course. Only the first failure
        // shows a toast, because each later check sits in an else branch. A request is sent only
        // when valid is still true at the end.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity context = RegisterActivity.this;
                boolean valid = true;

                if (TextInputUtils.isTextEmpty(nameInput)) {
                    ToastUtils.showToast(context, R.string.name_empty, context, Toast.LENGTH_LONG);
                    valid = false;
                } else if (TextInputUtils.isTextEmpty(emailInput)) {
                    ToastUtils.showToast(context, R.string.email_empty, context, Toast.LENGTH_LONG);
                    valid = false;
                } else {
                    String email = emailInput.getText().toString().trim();
                    Boolean isEmailValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                    if (!isEmailValid) {
                        ToastUtils.showToast(context, R.string.invalid_email, context, Toast.LENGTH_LONG);
                        valid = false;
                    } else if (TextInputUtils.isTextEmpty(phoneInput)) {
                        ToastUtils.showToast(context, R.string.phone_empty, context, Toast.LENGTH_LONG);
                        valid = false;
                    } else if (phoneInput.getText().toString().trim().length() != 10) {
                        ToastUtils.showToast(context, R.string.numer_error, context, Toast.LENGTH_LONG);
                        valid = false;
                    } else if (TextInputUtils.isTextEmpty(locationInput)) {
                        ToastUtils.showToast(context, R.string.location_empty, context, Toast.LENGTH_LONG);
                        valid = false;
                    } else {
                        // Clearing matters because the list is a field. Without it, a second
                        // submit after a failed server reply would send each course label twice.
                        selectedCourses.clear();
                        boolean isChecked = false;

                        // Walks every child of the course container and keeps only CheckBox
                        // children that are checked, in on-screen order. For example, ticking TDS
                        // and Payroll gives ["TDS", "Payroll"]. The instanceof guard means any
                        // other child view is skipped instead of causing a cast error.
                        for (int i = 0; i < courseContainer.getChildCount(); i++) {
                            View view = courseContainer.getChildAt(i);
                            if (view instanceof CheckBox) {
                                CheckBox cb = (CheckBox) view;
                                if (cb.isChecked()) {
                                    selectedCourses.add(cb.getText().toString());
                                    isChecked = true;
                                }
                            }
                        }

                        // The course check is reached only after every text field has passed, so
                        // the course toast never appears together with a field toast.
                        if (!isChecked) {
                            ToastUtils.showToast(context, R.string.at_lease_one_course, context, Toast.LENGTH_LONG);
                            valid = false;
                        }
                    }
                }

                if (valid) {
                    // The dialog is shown before the request is built and sent, and it is
                    // dismissed only inside the response listener, on both success and failure.
                    final LoadingDialog loadingDialog = new LoadingDialog(23);
                    loadingDialog.show(RegisterActivity.this, null, null);
                    // Request body shape: {"email", "mobile_number", "name", "location",
                    // "courses": [labels], "user": {"pk": stored pk}}. The values are read from
                    // the fields again here, so the trimming done during validation applies only
                    // to the checks.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("email", emailInput.getText().toString());
                        json.put("mobile_number", phoneInput.getText().toString());
                        json.put("name", nameInput.getText().toString());
                        json.put("location", locationInput.getText().toString());
                        json.put("courses", new JSONArray(selectedCourses));

                        JSONObject user = new JSONObject();
                        // The stored primary key links the registration to the current user; it is
                        // nested under "user" rather than placed at the top level.
                        user.put("pk", AppSharedPrefs.getInstance(RegisterActivity.this).getPk());
                        json.put("user", user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // ServerHit.client is a static field, so one client is shared by every caller;
                    // reset is called on it before this request is sent.
                    ServerHit.Client client = ServerHit.client;
                    client.reset();
                    RegisterActivity activity = RegisterActivity.this;

                    // Receives the outcome for both the success and error paths, because both
                    // wrappers passed to the request get this same listener.
                    ServerHit.ResponseListener listener = new ServerHit.ResponseListener() {
                        @Override
                        public void onResponse(boolean success, String message) {
                            loadingDialog.dismiss();
                            if (success) {

                                // On success it opens the thank-you screen with an empty extras
                                // bundle. It then finishes this activity, so Back from the
                                // thank-you screen does not return to the filled-in form.
                                Intent intent = new Intent(getApplicationContext(), ThankYouActivity.class);
                                Bundle bundle = new Bundle();
                                startActivity(intent.putExtras(bundle));
                                RegisterActivity.this.finish();
                            } else {
                                // On failure the form and the collected courses stay as they are,
                                // so the user can tap submit again; that tap rebuilds
                                // selectedCourses from scratch.
                                ToastUtils.showToast(RegisterActivity.this, R.string.something_went_wrong, RegisterActivity.this, Toast.LENGTH_LONG);
                            }
                        }
                    };
                    // Logs the target URL under the app's log tag before sending, which ties each
                    // send to a log line.
                    String logTag = AppConstants.LOG_TAG;
                    Logger.log(new StringBuilder("URL HIT: "), AppConstants.API_URL, logTag);
                    String url = AppConstants.API_URL;
                    // Sends a POST to the API URL with the JSON body. Success and error callbacks
                    // are wrapped separately, and both forward to the listener above; the activity
                    // is passed both to the request and to send.
                    client.send(new ServerRequest<String>(activity, url, json, listener, Request.Method.POST, url, json,
                            new ResponseSuccessListener<>(listener), new ResponseErrorListener(listener)), activity);
                }
            }
        });
    }

    /**
     * Its signature (public, void, a single View parameter) is the form that android:onClick
     * layout attributes require; the view argument is not read.
     */
    public void registerScroll(View view) {
        // Scroll to the bottom of the page
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

        // FOCUS_DOWN moves the scroll view to the end of its content, wherever the user currently
        // is in the page.
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    // Starts each list item on a new line with a bullet
    public class ListItemTagHandler implements Html.TagHandler {
        /**
         * The parser calls this for both opening and closing tags that it hands to the handler,
         * and the output holds the text parsed so far. Only an opening li has any effect: it
         * appends a newline, a tab and a bullet. For example, "<li>A</li><li>B</li>" ends up as
         * "\n\t• A\n\t• B". Closing li tags and every other tag add nothing.
         */
        @Override
        public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
            if (tag.equals("li") && opening)
                output.append("\n\t\u2022 ");
        }
    }

}

/*
 * Collects a referral (name, phone, email, sales rep and comment) and submits it to the server
 * together with the current user's profile details. A contact picker (request 11) fills the name,
 * phone and email, and SelectSalesRepresentative (request 12) fills the sales rep field and
 * returns a list position. onClick validates the form, submitReferral builds a JSON request and
 * sends it through ServerRequestTask, and the reply returns through onResponse to
 * handleSubmitResponse. Two int preferences track the rep: ref_sales_rep_temp_position holds the
 * pending choice, and ref_sales_rep_position holds the one committed after a successful submit.
 */
package com.valdanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.RegexValidator;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.zalvorio.util.TitleCaser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralActivity extends Activity implements View.OnClickListener,
        View.OnFocusChangeListener, ResponseCallback {
    /**
     * Snapshot of the form taken when Submit is pressed, after emptyIfNull; submitReferral sends
     * these values as they stand.
     */
    private String refereeName, refereePhone, refereeEmail, salesRep,
            referrerComments;
    private String screenName;
    private Button homeButton, cancelButton, submitButton;
    private RelativeLayout headerLayout;
    private DealershipApplication application;
    private TextView titleView;

    private EditText nameField;
    private EditText phoneField;
    private EditText emailField;
    private EditText salesRepField;
    private EditText commentsField;
    private ImageButton pickRefereeButton, pickRepButton;
    /**
     * Referrer details read from the user's profile row in submitReferral, each passed through
     * emptyIfNull.
     */
    private String referrerName, referrerEmail, referrerPhone;
    private DealerDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private Cursor userCursor;
    private String userId;
    private SharedPreferences prefs;
    private boolean emailValid;
    private JSONObject jsonObj;
    /**
     * Staff names grouped by type in loadStaffLists and handed to the staff picker as string list
     * extras; allStaffNames holds every accepted name whatever its type.
     */
    private ArrayList salesStaff, serviceStaff, managementStaff,
            partsStaff, allStaffNames;
    /**
     * Position returned by the staff picker, counted over its list including heading rows; it is
     * only written to preferences once a submit succeeds.
     */
    private int selectedRepPosition;
    private TitleCaser textFormatter;
    private ArrayList staffList;

    /**
     * Initialize views of referral screen
     * */
    private void initViews() {
        // The screen name is set as a custom dimension here and cleared again in onDestroy.
        screenName = getResources().getString(
                R.string.referrl_information_screen);
        DealershipApplication.setDealerCustomDimension(screenName);
        application = (DealershipApplication) getApplicationContext();
        textFormatter = new TitleCaser();

        headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
        headerLayout.setBackgroundResource(R.drawable.topbg_referral);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.referral_screen_title));

        application.applyRegularFontToViews(titleView);

        nameField = (EditText) findViewById(R.id.refereral_name);
        phoneField = (EditText) findViewById(R.id.refereral_phoneno);
        emailField = (EditText) findViewById(R.id.refereral_email);
        salesRepField = (EditText) findViewById(R.id.refereral_sales_rep);
        commentsField = (EditText) findViewById(R.id.refereral_comments);
        charCountView = (TextView) findViewById(R.id.textcount);
        // The watcher writes to charCountView, so that view is looked up just before the watcher
        // is attached.
        commentsField.addTextChangedListener(new CharacterCountWatcher(this));

        submitButton = (Button) findViewById(R.id.btn_submit_refferal);
        cancelButton = (Button) findViewById(R.id.btn_cancel_refferal);
        homeButton = (Button) findViewById(R.id.home);
        // The home button is made visible on this screen, whereas the staff picker hides its own.
        homeButton.setVisibility(View.VISIBLE);

        pickRefereeButton = (ImageButton) findViewById(R.id.pick_refereral_name);
        pickRepButton = (ImageButton) findViewById(R.id.btn_pick_rep_name);

        // Losing focus on these fields triggers the formatting in onFocusChange; the comments
        // field is registered too but has no case there, so it is left as typed.
        nameField.setOnFocusChangeListener(this);
        phoneField.setOnFocusChangeListener(this);
        emailField.setOnFocusChangeListener(this);
        salesRepField.setOnFocusChangeListener(this);
        commentsField.setOnFocusChangeListener(this);

        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        pickRefereeButton.setOnClickListener(this);
        pickRepButton.setOnClickListener(this);
        // Runs last because it changes pickRepButton's visibility, so the button must already be
        // looked up.
        loadStaffLists();
    }

    // Maximum comment length and the view showing the characters left,
    // both read by CharacterCountWatcher
    static int maxCommentLength = 250;
    TextView charCountView;

    /**
     * Open the staff list page
     * */
    private void openStaffPicker() {
        try {
            Intent salesIntent = new Intent(ReferralActivity.this,
                    SelectSalesRepresentative.class);
            // The current field text lets the picker mark a row as preselected when it matches a
            // known staff name, ignoring case.
            salesIntent.putExtra("staff_name", salesRepField.getText()
                    .toString());
            salesIntent.putStringArrayListExtra("all_staffs", allStaffNames);
            salesIntent.putStringArrayListExtra("mgmt_staffs", managementStaff);
            salesIntent.putStringArrayListExtra("parts_staffs", partsStaff);
            salesIntent.putStringArrayListExtra("sales_staffs", salesStaff);
            salesIntent.putStringArrayListExtra("service_staffs", serviceStaff);
            // Request code 12 is matched in onActivityResult: result 99 carries the chosen rep,
            // and RESULT_OK closes this screen as well.
            startActivityForResult(salesIntent, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change null values to empty
     * */
    private String emptyIfNull(final String text) {
        // Returns "" for null or empty input and the input unchanged otherwise, so whitespace-only
        // text is kept as it is.
        String resultString = text;
        if (text != null) {
            if (TextUtils.isEmpty(text)) {
                resultString = "";
            }
        } else {
            resultString = "";
        }
        return resultString;
    }

    /**
     * Load all staffs in different lists based on their type like sales,
     * management, parts & service to display in the list.
     * */
    private void loadStaffLists() {
        try {
            int i;
            // The lists are recreated on each call, so loading again never duplicates names.
            managementStaff = new ArrayList();
            serviceStaff = new ArrayList();
            salesStaff = new ArrayList();
            partsStaff = new ArrayList();
            allStaffNames = new ArrayList();
            staffList = DealerDatabaseHelper.getTableRows("staff");
            boolean loadStaffs = false;
            // The rep picker button is shown only when the staff table returns at least one row; a
            // null or empty result hides it and skips the loop.
            if (staffList != null) {
                if (staffList.size() > 0) {
                    pickRepButton.setVisibility(View.VISIBLE);
                    loadStaffs = true;
                } else {
                    loadStaffs = false;
                    pickRepButton.setVisibility(View.INVISIBLE);
                }
            } else {
                loadStaffs = false;
                pickRepButton.setVisibility(View.INVISIBLE);
            }
            if (loadStaffs) {
                for (i = 0; i < staffList.size(); i++) {
                    String type = (String) ((HashMap) staffList.get(i))
                            .get("type");
                    String name = (String) ((HashMap) staffList.get(i))
                            .get("name");
                    // Rows whose type or name is missing, empty or the literal text "null" are
                    // skipped. Each remaining name goes into allStaffNames, and also into one
                    // typed list when its type matches one of the four below, ignoring case. For
                    // example, type "SALES" lands in salesStaff, while type "finance" lands only
                    // in allStaffNames.
                    if (type != null && name != null) {
                        if (!TextUtils.isEmpty(type)
                                && !type.equalsIgnoreCase("null")
                                && !TextUtils.isEmpty(name)
                                && !name.equalsIgnoreCase("null")) {
                            allStaffNames.add(name);
                            if (type.equalsIgnoreCase("management")) {
                                managementStaff.add(name);
                            } else if (type.equalsIgnoreCase("service")) {
                                serviceStaff.add(name);
                            } else if (type.equalsIgnoreCase("sales")) {
                                salesStaff.add(name);
                            } else if (type.equalsIgnoreCase("parts")) {
                                partsStaff.add(name);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure hides the picker button, but names added before the failure stay in the
            // lists.
            pickRepButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Request the server for referral submit
     * */
    private void submitReferral() {
        try {
            // The user id comes from the app's private preferences, and the matching profile row
            // supplies the referrer's name, phone and email.
            database = DealershipApplication.getDatabase(this);
            dbHelper = DealershipApplication.getDatabaseHelper(this);
            prefs = getSharedPreferences("com.dealership",
                    MODE_PRIVATE);
            userId = prefs.getString("user_id", null);
            userCursor = dbHelper.queryUserProfileByUserId(database, userId);
            // When the profile query returns no row, nothing is sent and no message is shown.
            if (userCursor != null && userCursor.getCount() > 0) {
                if (userCursor.moveToNext()) {
                    // First and last name are joined with a space before the empty check, so the
                    // result always has at least one character.
                    referrerName = emptyIfNull(userCursor
                            .getString(userCursor.getColumnIndex("fname"))
                            + " "
                            + userCursor.getString(userCursor
                                    .getColumnIndex("lname")));
                    referrerPhone = emptyIfNull(userCursor
                            .getString(userCursor.getColumnIndex("phone")));
                    referrerEmail = emptyIfNull(userCursor
                            .getString(userCursor.getColumnIndex("email")));
                    // The network check happens after the profile lookup, so the no-internet toast
                    // appears only when a profile row was found.
                    if (DealershipApplication.isNetworkAvailable(ReferralActivity.this)) {
                        // The request names the SubmitReferral service and carries the user id,
                        // the referrer and referee fields, the rep and the notes;
                        // ServerRequestTask passes the reply back to onResponse.
                        jsonObj = new JSONObject();
                        jsonObj.put("userId", userId);
                        jsonObj.put("webservice", "SubmitReferral");
                        jsonObj.put("referrer_name", referrerName);
                        jsonObj.put("referrer_phone", referrerPhone);
                        jsonObj.put("referrer_email", referrerEmail);
                        jsonObj.put("referee_name", refereeName);
                        jsonObj.put("referee_phone", refereePhone);
                        jsonObj.put("referee_email", refereeEmail);
                        jsonObj.put("sales_rep", salesRep);
                        jsonObj.put("referrer_notes", referrerComments);
                        new ServerRequestTask(ReferralActivity.this,
                                ReferralActivity.this)
                                .execute(new String[] { jsonObj.toString() });
                    } else {
                        new CustomToast(ReferralActivity.this,
                                getResources().getString(R.string.no_internet));
                    }
                }
            }
        } catch (final Exception e) {
            // Any exception, including a JSON error, is only logged, and the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Open contacts to pick a name, phone & email
     * */
    private void pickContact() {
        try {
            // Request code 11 routes the picked contact back to onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            startActivityForResult(intent, 11);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refferal submit alert dailog
     * */
    private void showSuccessAlert() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.refferal_alert_title));
            alert.setMessage(getString(R.string.refferal_alert_message));
            // Pressing OK finishes this activity through FinishOnClickListener.
            alert.setPositiveButton(getString(R.string.ok),
                    new FinishOnClickListener(this));
            alert.create().show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide keyboard if it is open
     * */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the exception that follows is
            // caught and only logged.
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Server Response
     * */
    public void handleSubmitResponse(final String result) {
        try {
            // The reply must be a JSON object with a resultCode string that parses as an int;
            // anything else is caught and logged without informing the user.
            int code = Integer.parseInt(new JSONObject(result).getString("resultCode"));
            switch (code) {

            // Code 0 is the only success: it commits the chosen position to both preferences, so
            // the staff picker shows that row checked next time, and then shows the success alert.
            case 0:
                // submit referral success
                DealershipApplication.putIntPreference(
                        "ref_sales_rep_position", selectedRepPosition);
                DealershipApplication.putIntPreference(
                        "ref_sales_rep_temp_position", selectedRepPosition);
                showSuccessAlert();
                break;

            // Every other result code is ignored with no message.
            default:
                break;
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the pending rep position is reset to the committed one,
        // so an unsubmitted choice is dropped.
        super.onBackPressed();
        DealershipApplication.putIntPreference(
                "ref_sales_rep_temp_position",
                DealershipApplication.getIntPreference("ref_sales_rep_position"));
        hideKeyboard();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.pick_refereral_name:
            // log the contacts button click
            DealershipApplication.sendEvent("button_click",
                    getResources().getString(R.string.contacts_btn_clicked));
            hideKeyboard();
            pickContact();
            break;

        case R.id.btn_pick_rep_name:
            // log the staffs button click
            DealershipApplication.sendEvent("button_click",
                    getResources().getString(R.string.staffs_btn_clicked));
            hideKeyboard();
            openStaffPicker();
            break;

        case R.id.btn_submit_refferal:
            // submit the filled details if the fields are valid
            hideKeyboard();
            // Each field is read and passed through emptyIfNull before any check.
            refereeName = emptyIfNull(nameField.getText().toString());
            refereePhone = emptyIfNull(phoneField.getText().toString());
            refereeEmail = emptyIfNull(emailField.getText().toString());
            salesRep = emptyIfNull(salesRepField.getText().toString());
            referrerComments = emptyIfNull(commentsField.getText().toString());
            // The pattern check runs on every submit, but its result matters only once the email
            // is known to be non-empty.
            emailValid = new RegexValidator().matchPattern(DealershipApplication.emailFieldType, refereeEmail);
            // The checks run in order and stop at the first failure: name required, phone digits
            // only, email required, email must match the pattern. An empty phone passes
            // isDigitsOnly, which is what keeps the phone optional.
            if (TextUtils.isEmpty(refereeName)) {
                new CustomToast(ReferralActivity.this,
                        getString(R.string.enter_valid_username));
            } else if (!TextUtils.isDigitsOnly(refereePhone)) {
                new CustomToast(ReferralActivity.this,
                        getString(R.string.enter_valid_phone_no));
            } else if (TextUtils.isEmpty(refereeEmail)) {
                new CustomToast(ReferralActivity.this, getString(R.string.please_check)
                        + " " + getString(R.string.email));
            } else if (!emailValid) {
                new CustomToast(ReferralActivity.this, getString(R.string.invalid));
            } else {
                DealershipApplication.sendEvent("button_click",
                        getResources().getString(R.string.send_clicked));
                // the phone is optional, but needs at least 5 digits if given
                boolean phoneLengthValid = refereePhone.length() == 0
                        | refereePhone.length() >= 5;
                // Example: "1234" gets the minimum-length toast, while "12345" or an empty phone
                // goes on to submitReferral.
                if (phoneLengthValid) {
                    submitReferral();
                } else {
                    new CustomToast(ReferralActivity.this,
                            getString(R.string.min_phone_no));
                }
            }
            break;
        case R.id.btn_cancel_refferal:
            // Cancel referral activity & log the click
            DealershipApplication.sendEvent("button_click",
                    getResources().getString(R.string.cancel_btn_clicked));
            // Copies the committed rep position back into the pending one before closing, so an
            // unsubmitted choice is not shown as checked next time.
            DealershipApplication.putIntPreference("ref_sales_rep_temp_position",
                    DealershipApplication.getIntPreference("ref_sales_rep_position"));
            hideKeyboard();
            finish();
            break;
        case R.id.home:
            // Cancel referral activity & log the home click
            DealershipApplication.sendEvent("button_click", getResources()
                    .getString(R.string.home_clicked));
            // Same reset as Cancel, so leaving through home also drops an unsubmitted rep choice.
            DealershipApplication.putIntPreference("ref_sales_rep_temp_position",
                    DealershipApplication.getIntPreference("ref_sales_rep_position"));
            hideKeyboard();
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is handled whatever the result code; the code relies on data being null when
        // nothing was picked.
        if (requestCode == 11) {
            // Contact picked for referral name, email & phone
            if (data != null) {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null,
                        null, null);
                if (cursor != null) {
                    // Only the first row returned for the picked contact is read.
                    cursor.moveToFirst();
                    int hasNumberColumnIndex;
                    String id = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    hasNumberColumnIndex = cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                    String hasNumber = cursor.getString(hasNumberColumnIndex);
                    String num = "";
                    // HAS_PHONE_NUMBER is compared as the string "1"; phone rows are queried only
                    // in that case.
                    if (hasNumber.equalsIgnoreCase("1")) {
                        Cursor numbers = getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                + " = ?", new String[] { id }, null);
                        if (numbers.getCount() > 0) {
                            numbers.moveToFirst();
                            // The loop walks every phone row but keeps only the last number read.
                            for (int numberCount = 0; numberCount < numbers
                                    .getCount(); numberCount++) {
                                num = numbers
                                        .getString(numbers
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                numbers.moveToNext();
                            }
                        }
                        numbers.close();
                    }
                    Cursor emails = getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                            + " = ?", new String[] { id }, null);
                    String emailString = "";
                    // Likewise, only the last email address found is kept; a contact with no email
                    // leaves it empty.
                    while (emails.moveToNext()) {
                        emailString = emails
                                .getString(emails
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    }
                    emails.close();
                    cursor.close();
                    // Strips whitespace and the characters ( ) - # . +, then - + . ^ : and ,
                    // again. Example: "+1 (555) 123-4567" becomes "15551234567", which passes the
                    // digits-only check on submit.
                    String phone = num.replaceAll("\\s", "");
                    phone = phone.replace("(", "").replace(")", "")
                            .replace("-", "").replace("#", "").replace(".", "")
                            .replace("+", "");
                    String cleanedPhone = phone.replaceAll("[\\-\\+\\.\\^:,]", "");
                    String email = emptyIfNull(emailString);
                    String refName = emptyIfNull(name);
                    String refPhone = emptyIfNull(cleanedPhone);
                    // The picked values overwrite whatever was typed in the three fields.
                    nameField.setText(refName);
                    phoneField.setText(refPhone);
                    emailField.setText(email);
                }
            }
        } else if ((resultCode == 99) && (requestCode == 12)) {
            // Staff picked for sales rep in referral
            if (data != null) {
                if (data.hasExtra("rep_name")) {
                    String result = data.getStringExtra("rep_name");
                    // The position defaults to 0 when the extra is absent, and it stays only in
                    // memory until a submit succeeds.
                    selectedRepPosition = data.getIntExtra("position", 0);
                    result = emptyIfNull(result);
                    salesRepField.setText(result);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 12) {
            // The picker sends RESULT_OK from its home handler; this screen then closes too and
            // passes RESULT_OK up to its caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refferal_view);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the custom dimension that initViews set from the screen name.
        DealershipApplication.clearDealerCustomDimension();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a screen view each time the activity becomes visible.
        DealershipApplication.sendScreenView();
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        // Formatting runs only when a field loses focus while it holds text.
        switch (v.getId()) {
        case R.id.refereral_name:
            // format the name with first letter uppercase
            if (!hasFocus && !TextUtils.isEmpty(nameField.getText().toString())) {
                nameField.setText(textFormatter.toTitleCase(nameField
                        .getText().toString()));
            }
            break;
        case R.id.refereral_phoneno:
            // format the phone with first letter uppercase
            if (!hasFocus && !TextUtils.isEmpty(phoneField.getText().toString())) {
                phoneField.setText(textFormatter.toTitleCase(phoneField
                        .getText().toString()));
            }
            break;
        case R.id.refereral_email:
            // format the email to lowercase fields
            if (!hasFocus && !TextUtils.isEmpty(emailField.getText().toString())) {
                // Lowercasing uses the default locale's rules.
                emailField.setText(emailField.getText().toString()
                        .toLowerCase());
            }
            break;
        case R.id.refereral_sales_rep:
            // format the sales rep name with first letter uppercase
            if (!hasFocus && !TextUtils.isEmpty(salesRepField.getText().toString())) {
                salesRepField.setText(textFormatter.toTitleCase(salesRepField
                        .getText().toString()));
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onResponse(final String response) {
        // Null or empty replies are dropped silently; anything else is parsed by
        // handleSubmitResponse.
        if (response != null) {
            if (!TextUtils.isEmpty(response)) {
                handleSubmitResponse(response);
            }
        }
    }

}

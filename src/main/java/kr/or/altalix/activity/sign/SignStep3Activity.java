/*
 * Runs the third sign-up step, where the user picks a login ID and fills in account and contact
 * details before the fourth step opens. It requires the name and birth extras from step 2, showing
 * the name for editing and the first six characters of birth as a formatted date. The ID must pass
 * a server duplicate check (command BIS_0030) through the check button; the idChecked flag records
 * that pass, and any edit to the ID field clears it. The next button runs validateInput, then
 * demands idChecked, and only then starts SignStep4Activity with the fields as extras. The call
 * button dials a fixed number under the same permission flow as the earlier steps.
 */
package kr.or.altalix.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import kr.or.altalix.R;
import kr.or.altalix.util.PermissionUtil;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.RequestVolley;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SignStep3Activity extends AppCompatActivity {

    private String tag = SignStep3Activity.class.getSimpleName();

    /**
     * Set in onCreate to the instance being created.
     */
    public static Activity Activity;

    private FrameLayout nextButton = null;
    private Button checkButton = null;
    private EditText idInput = null;
    private EditText pwdInput = null;
    private EditText pwdConfirmInput = null;
    private EditText nameInput = null;
    private EditText birthInput = null;
    private Spinner genderSpinner = null;
    private EditText phoneInput = null;
    private EditText mobileInput = null;
    private EditText emailInput = null;
    private EditText addressInput = null;
    private EditText levelInput = null;

    /**
     * True only after a successful duplicate check for the ID now in the field; the text watcher
     * resets it on every edit, so the next button cannot go on with an unchecked ID.
     */
    private boolean idChecked = false;

    /**
     * name and birth come from the launching intent; birth holds step 2's trimmed ID number, at
     * least 6 characters long.
     */
    private String name = "";
    private String birth = "";
    /**
     * Spinner position plus one, as a string; stays empty until the spinner reports a selection.
     */
    private String gender = "";

    /**
     * Starts a direct call, which needs the call permission; failures are caught and printed.
     */
    private void dialNumber() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:021234567"));

        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 2 must match the one tested in onRequestPermissionsResult.
     */
    private void callWithPermission() {
        if (PermissionUtil.checkPermission(this, PermissionUtil.CALL_PERMISSION)) {
            dialNumber();
        } else {
            PermissionUtil.requestPermission(this, PermissionUtil.CALL_PERMISSION, 2);
        }
    }

    /**
     * Checks the required fields in screen order and stops at the first empty one with its own
     * alert; phone and email are optional and birth is not checked. The password match is tested
     * last, so an empty confirm field gets the empty-field message, not the mismatch one.
     */
    private boolean validateInput() {
        if (idInput.getText().toString().trim().equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_id));
            return false;
        }
        if (pwdInput.getText().toString().trim().equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_pwd));
            return false;
        }
        if (pwdConfirmInput.getText().toString().trim().equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_pwd_confirm));
            return false;
        }
        if (nameInput.getText().toString().trim().equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_name));
            return false;
        }
        if (mobileInput.getText().toString().trim().equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_phone));
            return false;
        }
        if (addressInput.getText().toString().trim().equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_address));
            return false;
        }
        if (levelInput.getText().toString().trim().equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_level));
            return false;
        }
        // Both sides are trimmed, so "abc " and "abc" count as a match.
        if (!pwdInput.getText().toString().trim().equals(pwdConfirmInput.getText().toString().trim())) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_pwd_error));
            return false;
        }

        return true;
    }

    private void checkIdDuplicate() {
        try {
            // An empty ID is rejected before any request is made, with the same message
            // validateInput uses.
            if (idInput.getText().toString().trim().equals("")) {
                Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_id));
            } else {
                HashMap<String, String> param = new HashMap<>();
                param.put("command", "BIS_0030");
                param.put("member_id", idInput.getText().toString().trim());
                RequestVolley.makeRequest(this, param, new VolleyCallback() {
                    @Override
                    public void onSuccess(JSONObject response) throws JSONException {
                        String resultCode = response.getString("result");
                        // "555555" marks the ID as available, if it is still the ID that was sent;
                        // other codes show the server's resMsg and leave idChecked unchanged.
                        if (resultCode.equals("555555")) {
                            // For example, sending "kim" and then typing "kim2" before the reply
                            // leaves idChecked false, though the success alert below still
                            // appears.
                            idChecked = param.get("member_id").equals(idInput.getText().toString().trim());
                            Util.showAlertDialog(SignStep3Activity.this, getString(R.string.info), getString(R.string.check_sign_step3_id_check_success));
                        } else {
                            Util.showAlertDialog(SignStep3Activity.this, getString(R.string.info), response.getString("resMsg"));
                        }
                    }

                    @Override
                    public void onError(String error) throws Exception {
                        Util.showAlertDialog(SignStep3Activity.this, getString(R.string.info), getString(R.string.error_http_res));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_step3);
        Util.applySystemInsets((RelativeLayout)findViewById(R.id.activity_intro));

        Activity = this;

        idInput = (EditText)findViewById(R.id.editId);
        // Fires on any change, deletions included, and clears idChecked so a changed ID must be
        // checked again.
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idChecked = false;
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        pwdInput = (EditText)findViewById(R.id.editPwd);
        pwdConfirmInput = (EditText)findViewById(R.id.editPwdConfirm);
        nameInput = (EditText)findViewById(R.id.editName);
        birthInput = (EditText)findViewById(R.id.editBirth);
        genderSpinner = (Spinner)findViewById(R.id.spinnerGender);
        phoneInput = (EditText)findViewById(R.id.editPhone);
        mobileInput = (EditText)findViewById(R.id.editMobile);
        emailInput = (EditText)findViewById(R.id.editEmail);
        addressInput = (EditText)findViewById(R.id.editAddress);
        levelInput = (EditText)findViewById(R.id.editLevel);
        // The duplicate check runs only from this button; nothing checks the ID automatically.
        checkButton = (Button)findViewById(R.id.btnCheck);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIdDuplicate();
            }
        });

        nextButton = (FrameLayout)findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // validateInput runs first, so field errors are reported before a missing
                    // duplicate check.
                    if (idChecked) {
                        Intent intent = new Intent(SignStep3Activity.this, SignStep4Activity.class);
                        // Both passwords are sent trimmed, as validateInput compared them and as
                        // the login screen sends them.
                        intent.putExtra("pwd1", pwdInput.getText().toString().trim());
                        intent.putExtra("pwd2", pwdConfirmInput.getText().toString().trim());
                        intent.putExtra("gender", gender);
                        // The text fields from here on are sent as typed, without trimming.
                        intent.putExtra("phone_no", phoneInput.getText().toString());
                        intent.putExtra("mobile_no", mobileInput.getText().toString());
                        intent.putExtra("email", emailInput.getText().toString());
                        intent.putExtra("addr", addressInput.getText().toString());
                        intent.putExtra("member_id", idInput.getText().toString());
                        intent.putExtra("member_name", nameInput.getText().toString());
                        // res_no is the trimmed ID number from step 2, not the formatted date
                        // shown in birthInput.
                        intent.putExtra("res_no", birth);
                        intent.putExtra("h_level", levelInput.getText().toString());
                        startActivity(intent);
                    } else {
                        Util.showAlertDialog(SignStep3Activity.this, getString(R.string.info), getString(R.string.check_sign_step3_id_check));
                    }
                }
            }
        });

        // The activity must be launched with extras holding name and birth; without them these
        // lines throw.
        Bundle extras = getIntent().getExtras();
        name = extras.getString("name");
        birth = extras.getString("birth");
        nameInput.setText(name);
        // Cuts birth into three two-character parts, each followed by a unit label; for example
        // "901231" shows as 90, 12 and 31 with a label after each. Anything beyond the sixth
        // character is not shown.
        birthInput.setText(birth.substring(0, 2) + "년" + birth.substring(2, 4) + "월" + birth.substring(4, 6) + "일");
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 gives "1", position 1 gives "2", and so on; the value is sent as the
                // gender extra.
                gender = String.valueOf(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        FrameLayout callButton = (FrameLayout)findViewById(R.id.flCall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callWithPermission();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, as one permission is requested; a denial does
        // nothing.
        if (requestCode == 2 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialNumber();
            }
        }
    }
}

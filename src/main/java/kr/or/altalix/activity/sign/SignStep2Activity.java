/*
 * Runs the second sign-up step, where the user enters a name and an ID number that the server must
 * accept before the third step opens. The next button first runs validateInput, which stops at the
 * first missing or too-short field with an alert, and only then calls verifyMember. verifyMember
 * sends both trimmed values with the command BIS_0029 and, when the response's result is 555555,
 * starts SignStep3Activity carrying them as name and birth; any other result shows the server's
 * resMsg. The call button works as on the first step, asking for the call permission under request
 * code 2 if needed.
 */
package kr.or.altalix.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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

public class SignStep2Activity extends AppCompatActivity {

    private String tag = SignStep2Activity.class.getSimpleName();

    /**
     * Set in onCreate to the instance being created.
     */
    public static Activity Activity;

    private FrameLayout nextButton = null;

    private EditText nameInput = null;
    private EditText idNumberInput = null;

    /**
     * Starts a direct call, which needs the call permission; a failure to start it is caught and
     * printed.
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
     * Checks, in order, that the name is present, that the ID number is present, and that the ID
     * number is long enough, showing one alert for the first failure. The length rule guarantees
     * at least 6 characters after trimming, which step 3 relies on when it cuts the value into
     * three pairs; for example "12345" fails here with the size message.
     */
    private boolean validateInput() {
        if (nameInput.getText().toString().trim().equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step2_name));
            return false;
        } else {
            if (idNumberInput.getText().toString().trim().equals("")) {
                Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step2_idnumber));
                return false;
            } else if (idNumberInput.getText().toString().trim().length() < 6) {
                Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step2_idnumber_size));
                return false;
            } else {
                return true;
            }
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

    private void verifyMember () {
        // Exceptions thrown while building or handing off the request are logged here, with no
        // alert shown to the user.
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("command", "BIS_0029");
            param.put("res_no", idNumberInput.getText().toString().trim());
            param.put("member_name", nameInput.getText().toString().trim());
            // The server and step 3 get the trimmed values. Step 3 reads the first 6 characters of
            // "birth" as a date, so leading spaces would shift it.
            RequestVolley.makeRequest(this, param, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    String resultCode = response.getString("result");
                    if (resultCode.equals("555555")) {
                        // The extras are read again from the fields when the response arrives, not
                        // taken from param.
                        Intent intent = new Intent(SignStep2Activity.this, SignStep3Activity.class);
                        intent.putExtra("name", nameInput.getText().toString().trim());
                        intent.putExtra("birth", idNumberInput.getText().toString().trim());
                        startActivity(intent);
                    } else {
                        Util.showAlertDialog(SignStep2Activity.this, getString(R.string.info), response.getString("resMsg"));
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    Util.showAlertDialog(SignStep2Activity.this, getString(R.string.info), getString(R.string.error_http_res));
                }
            });
        } catch (Exception e) {
            Log.e(tag, getString(R.string.error_http_req));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_step2);
        Util.applySystemInsets((RelativeLayout)findViewById(R.id.activity_intro));

        Activity = this;

        nameInput = (EditText)findViewById(R.id.editName);
        idNumberInput = (EditText)findViewById(R.id.editIdNumber);

        nextButton = (FrameLayout)findViewById(R.id.btnNext);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    verifyMember();
                }
            }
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

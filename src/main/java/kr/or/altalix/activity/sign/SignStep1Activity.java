/*
 * Shows the first sign-up screen, where the user must tick two agreement boxes before moving to
 * the second step. Tapping either checkbox row flips its box, and tapping either policy text opens
 * a web view with a fixed title and address. The next button runs validateAgreement and starts
 * SignStep2Activity only when both boxes are ticked. The call button dials a fixed number, first
 * asking for the call permission under request code 2 when it is not yet held;
 * onRequestPermissionsResult places that call once the grant comes back.
 */
package kr.or.altalix.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import kr.or.altalix.R;
import kr.or.altalix.activity.WebViewActivity;
import kr.or.altalix.util.PermissionUtil;
import kr.or.altalix.util.Util;

public class SignStep1Activity extends AppCompatActivity {

    private String tag = SignStep1Activity.class.getSimpleName();

    /**
     * Set in onCreate to the instance being created, so it refers to the latest one.
     */
    public static Activity Activity;

    private FrameLayout nextButton = null;
    private CheckBox checkBox1 = null;
    private CheckBox checkBox2 = null;
    private LinearLayout layoutCheck1 = null;
    private LinearLayout layoutCheck2 = null;
    private TextView policyText1 = null;
    private TextView policyText2 = null;

    /**
     * One listener serves both checkbox rows and both policy texts, telling them apart by view id;
     * a tap on a row toggles its box, so the whole row acts as the checkbox's touch area.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.lLayoutCheck1) {
                checkBox1.setChecked(!checkBox1.isChecked());
            } else if (v.getId() == R.id.lLayoutCheck2) {
                checkBox2.setChecked(!checkBox2.isChecked());
            } else if (v.getId() == R.id.txvPolicy1 || v.getId() == R.id.txvPolicy2) {
                Intent intent = new Intent(SignStep1Activity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.policy));
                intent.putExtra("url", "http://www.signup-policy.example/Member/PrvPolicy.asp?mcode=7&dcode=3");
                startActivity(intent);
            }
        }
    };

    /**
     * Starts a direct call, which needs the call permission; any failure to start it is caught and
     * printed rather than crashing the screen.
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
     * Both boxes must be ticked; if either is not, one alert is shown and false is returned, so
     * the caller does not move on.
     */
    private boolean validateAgreement() {
        boolean valid = true;

        if (checkBox1.isChecked() == false) {
            valid = false;
        }

        if (checkBox2.isChecked() == false) {
            valid = false;
        }

        if (valid) {
            return true;
        } else {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_agree));
            return false;
        }
    }

    /**
     * Request code 2 here must match the code checked in onRequestPermissionsResult.
     */
    private void callWithPermission() {
        if (PermissionUtil.checkPermission(this, PermissionUtil.CALL_PERMISSION)) {
            dialNumber();
        } else {
            PermissionUtil.requestPermission(this, PermissionUtil.CALL_PERMISSION, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_step1);
        Util.applySystemInsets((RelativeLayout)findViewById(R.id.activity_intro));

        Activity = this;

        checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
        // Both boxes start unticked on every creation, so agreement must be given again after the
        // screen is rebuilt.
        checkBox1.setChecked(false);
        checkBox2 = (CheckBox)findViewById(R.id.checkBox2);
        checkBox2.setChecked(false);

        layoutCheck1 = (LinearLayout)findViewById(R.id.lLayoutCheck1);
        layoutCheck1.setOnClickListener(clickListener);
        layoutCheck2 = (LinearLayout)findViewById(R.id.lLayoutCheck2);
        layoutCheck2.setOnClickListener(clickListener);
        policyText1 = (TextView)findViewById(R.id.txvPolicy1);
        policyText1.setOnClickListener(clickListener);
        policyText2 = (TextView)findViewById(R.id.txvPolicy2);
        policyText2.setOnClickListener(clickListener);

        nextButton = (FrameLayout)findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateAgreement()) {
                    Intent intent = new Intent(SignStep1Activity.this, SignStep2Activity.class);
                    startActivity(intent);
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
        // Only the first result is checked, since a single permission is requested; a denial or an
        // empty result after a cancelled dialog does nothing.
        if (requestCode == 2 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialNumber();
            }
        }
    }
}

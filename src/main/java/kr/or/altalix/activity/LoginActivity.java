/*
 * Presents the login form and turns a tap on the login button into one POST through RequestVolley
 * carrying the command, the trimmed id and the trimmed password. The answer arrives later in the
 * VolleyCallback. The one accepted result value stores member_token and member_name in shared
 * preferences, then replaces this screen with MainActivity. Any other result value shows the
 * server's resMsg, and a transport failure shows a fixed error text. The sign-up button opens the
 * first sign-up step on top of this screen.
 */
package kr.or.altalix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import kr.or.altalix.R;
import kr.or.altalix.activity.sign.SignStep1Activity;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.RequestVolley;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인 화면
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Log tag, used only when building or queueing the request throws.
     */
    private String tag = "LoginActivity";
    private EditText idInput = null;
    private EditText pwdInput = null;

    private void login() {
        String id = idInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty; the id is
        // checked before the password, so with both empty only the id message shows.
        if (id.equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_id));
            return;
        }
        if (pwd.equals("")) {
            Util.showAlertDialog(this, getString(R.string.info), getString(R.string.check_sign_step3_pwd));
            return;
        }
        try {
            HashMap<String, String> param = new HashMap<>();
            param.put("command", "BIS_0019");
            param.put("member_id", id);
            param.put("member_pwd", pwd);
            // Returns at once; Volley runs the callback later on the main thread, after this
            // method has finished.
            RequestVolley.makeRequest(this, param, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    // A missing result, member_token, member_name or resMsg key throws
                    // JSONException, which CustomJSONObjectRequest.deliverResponse catches and
                    // logs, so the user then sees no dialog and stays on this screen.
                    if (result.getString("result").equals("555555")) {
                        Util.setSharedPreferences(LoginActivity.this, "member_token", result.getString("member_token"));
                        Util.setSharedPreferences(LoginActivity.this, "member_name", result.getString("member_name"));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing removes the login screen, so Back from the main screen does
                        // not return here.
                        finish();
                    } else {
                        Util.showAlertDialog(LoginActivity.this, getString(R.string.info), result.getString("resMsg"));
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    // The error text from the request is not shown; the user always gets the same
                    // message.
                    Util.showAlertDialog(LoginActivity.this, getString(R.string.info), getString(R.string.error_http_res));
                }
            });
        } catch (Exception e) {
            // Catches only failures while the request is built and queued; exceptions thrown
            // inside the callbacks never reach here.
            Log.e(tag, getString(R.string.error_http_req));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Util.applySystemInsets(findViewById(R.id.root));

        idInput = findViewById(R.id.editId);
        pwdInput = findViewById(R.id.editPwd);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        //회원가입: 가입 단계가 끝나면 로그인 화면으로 돌아옴
        findViewById(R.id.btnSign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignStep1Activity.class));
            }
        });
    }
}

/*
 * Runs member sign-up against the server under Robolectric. It covers the full path from login
 * through four steps and back to login, and the refusals each step gives. It also covers a photo
 * from the camera or gallery saved with the registration, the policy link opened in a WebView, and
 * the call button. Screens are built directly with intent extras when a test needs a later step
 * alone: step 3 takes name and birth, and step 4 takes the member fields. Ids are made from
 * System.nanoTime so each run registers a new member instead of hitting "already used".
 */
package kr.or.altalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static kr.or.altalix.Device.message;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import kr.or.altalix.activity.LoginActivity;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.WebViewActivity;
import kr.or.altalix.activity.sign.SignStep1Activity;
import kr.or.altalix.activity.sign.SignStep2Activity;
import kr.or.altalix.activity.sign.SignStep3Activity;
import kr.or.altalix.activity.sign.SignStep4Activity;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Test
    public void newMemberSignsUpInFourStepsAndLogsIn() {
        // Masking with 0xFFFFFFF keeps 28 bits, a value of at most 268435455. The id is therefore
        // "new" followed by at most nine digits.
        String id = "new" + (System.nanoTime() & 0xFFFFFFFL);
        Device.allow();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSign).performClick();
        SignStep1Activity step1 = Device.next(SignStep1Activity.class);
        // Both agreement rows must be ticked; the refusal test shows that one tick alone gives
        // check_agree.
        step1.findViewById(R.id.lLayoutCheck1).performClick();
        step1.findViewById(R.id.lLayoutCheck2).performClick();
        step1.findViewById(R.id.btnNext).performClick();
        SignStep2Activity step2 = Device.next(SignStep2Activity.class);
        // The name is built from the unique id, so step 2 does not report an existing member for
        // the name and birth pair.
        type(step2, R.id.editName, "가입" + id);
        type(step2, R.id.editIdNumber, "950505");
        step2.findViewById(R.id.btnNext).performClick();
        SignStep3Activity step3 = Device.next(SignStep3Activity.class);
        fillForm(step3, id, "pw1234", "pw1234");
        step3.findViewById(R.id.btnCheck).performClick();
        // Step 3's Next is refused until the id check has succeeded, so the test waits for the
        // success message first.
        Device.waitUntil(() -> step3.getString(R.string.check_sign_step3_id_check_success).equals(message()));
        step3.findViewById(R.id.btnNext).performClick();
        SignStep4Activity step4 = Device.next(SignStep4Activity.class);
        // Saving without a photo asks pic_no. The positive button goes on and registers without a
        // photo.
        step4.findViewById(R.id.btnSave).performClick();
        assertEquals(step4.getString(R.string.pic_no), message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> "회원가입이 완료되었습니다. 로그인해 주세요.".equals(message()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the completion message finishes all four step screens, which leaves the
        // original login activity, whose fields are filled next.
        Device.waitUntil(() -> step1.isFinishing() && step2.isFinishing() && step3.isFinishing() && step4.isFinishing());

        type(login, R.id.editId, id);
        type(login, R.id.editPwd, "pw1234");
        login.findViewById(R.id.btnLogin).performClick();
        Device.next(MainActivity.class);
    }

    @Test
    public void cameraOrGalleryPhotoIsUploadedWithTheRegistration() throws Exception {
        Device.allow();
        // the device's part: the public folders lie under the external storage root
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        for (int source : new int[]{R.id.lLayoutCamera, R.id.lLayoutGallery}) {
            String id = "pic" + (System.nanoTime() & 0xFFFFFFFL);
            // Step 4 is built directly with the member fields as extras, skipping the earlier
            // screens.
            Intent form = new Intent().putExtra("member_id", id).putExtra("pwd1", "pw1234").putExtra("pwd2", "pw1234")
                    .putExtra("member_name", "사진" + id).putExtra("res_no", "950505");
            SignStep4Activity step4 = Robolectric.buildActivity(SignStep4Activity.class, form).setup().get();
            step4.findViewById(source).performClick();
            Intent asked = shadowOf(step4).getNextStartedActivity();
            // For the camera this is the URI the photo is written to. For the gallery it is
            // replaced below.
            Uri picked = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // where the camera saves its photo
            if (source == R.id.lLayoutGallery) {
                ContentValues image = new ContentValues();
                image.put(MediaStore.Images.Media.DISPLAY_NAME, id + ".jpg");
                image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // Inserting into MediaStore yields a content URI like one a gallery pick would
                // return.
                picked = step4.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);   // the gallery's photo
            }
            // Resolves the URI to a file path through the activity and creates the parent folders.
            // It writes four bytes so a non-empty file exists when it is uploaded.
            File photo = new File(step4.getRealPathFromURI(picked));
            photo.getParentFile().mkdirs();
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            // Delivers RESULT_OK with the URI as data to the request the activity started. The
            // photo result label must then read pic_result_ok.
            shadowOf(step4).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(step4.getString(R.string.pic_result_ok), ((TextView) step4.findViewById(R.id.txvPicResult)).getText().toString());
            step4.findViewById(R.id.btnSave).performClick();
            Device.waitUntil(() -> "회원가입이 완료되었습니다. 로그인해 주세요.".equals(message()));
            // The completion dialog is dismissed before the loop builds a fresh step 4 for the
            // next source.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    @Test
    public void stepsRefuseWhatIsMissingOrWrong() {
        // Each step is built on its own, so every refusal can be checked without passing the steps
        // before it.
        Device.allow();
        SignStep1Activity step1 = Robolectric.buildActivity(SignStep1Activity.class).setup().get();
        step1.findViewById(R.id.lLayoutCheck1).performClick();
        // Only the first agreement is ticked, which is refused with check_agree.
        step1.findViewById(R.id.btnNext).performClick();
        assertEquals(step1.getString(R.string.check_agree), message());

        SignStep2Activity step2 = Robolectric.buildActivity(SignStep2Activity.class).setup().get();
        type(step2, R.id.editName, "홍길동");
        type(step2, R.id.editIdNumber, "900115");
        step2.findViewById(R.id.btnNext).performClick();
        // The pair 홍길동 and 900115 belongs to an existing member, so the server refuses step 2.
        Device.waitUntil(() -> "이미 가입된 회원입니다.".equals(message()));

        Intent checked = new Intent().putExtra("name", "김철수").putExtra("birth", "950505");
        SignStep3Activity step3 = Robolectric.buildActivity(SignStep3Activity.class, checked).setup().get();
        // Step 3 checks in this order: an empty id first, then mismatched passwords, then an id
        // not yet checked.
        step3.findViewById(R.id.btnNext).performClick();
        assertEquals(step3.getString(R.string.check_sign_step3_id), message());
        fillForm(step3, "tester", "pw1234", "pw9999");
        step3.findViewById(R.id.btnNext).performClick();
        assertEquals(step3.getString(R.string.check_sign_step3_pwd_error), message());
        type(step3, R.id.editPwdConfirm, "pw1234");
        step3.findViewById(R.id.btnNext).performClick();
        assertEquals(step3.getString(R.string.check_sign_step3_id_check), message());
        // "tester" is taken, so the check fails. Next still asks for an id check afterwards.
        step3.findViewById(R.id.btnCheck).performClick();
        Device.waitUntil(() -> "이미 사용 중인 아이디입니다.".equals(message()));
        step3.findViewById(R.id.btnNext).performClick();
        assertEquals(step3.getString(R.string.check_sign_step3_id_check), message());
    }

    @Test
    public void policyLinkOpensThePageInAWebView() {
        Device.allow();
        SignStep1Activity step1 = Robolectric.buildActivity(SignStep1Activity.class).setup().get();
        step1.findViewById(R.id.txvPolicy1).performClick();
        WebViewActivity page = Device.next(WebViewActivity.class);
        assertEquals(step1.getString(R.string.policy), ((TextView) page.findViewById(R.id.txvTitle)).getText().toString());
        // The WebView must load exactly the URL that was passed in the intent, and that URL must
        // point at the privacy policy page.
        assertEquals(page.getIntent().getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(page.getIntent().getStringExtra("url").contains("/Member/PrvPolicy.asp"));
    }

    @Test
    public void callButtonDialsTheCallCentre() {
        Device.allow();
        // Step 1 and step 4 each have the call button. Each must start ACTION_CALL with a tel URI;
        // the number itself is not checked.
        for (Class<? extends Activity> screen : new Class[]{SignStep1Activity.class, SignStep4Activity.class}) {
            Robolectric.buildActivity(screen).setup().get().findViewById(R.id.flCall).performClick();
            Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel", call.getData().getScheme());
        }
    }

    /**
     * Fills every step 3 field. Only id and the two passwords vary; mobile, address and level are
     * fixed.
     */
    private static void fillForm(SignStep3Activity step3, String id, String pwd, String pwdConfirm) {
        type(step3, R.id.editId, id);
        type(step3, R.id.editPwd, pwd);
        type(step3, R.id.editPwdConfirm, pwdConfirm);
        type(step3, R.id.editMobile, "01012345678");
        type(step3, R.id.editAddress, "서울시 종로구");
        type(step3, R.id.editLevel, "1");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

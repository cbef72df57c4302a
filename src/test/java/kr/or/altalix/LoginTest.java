/*
 * Drives the login screen under Robolectric. An accepted login must save the member's name and a
 * non-empty token. Blank fields must be refused on the device before any request is queued. A
 * refused login must show the server's message, start nothing and leave the token empty.
 */
package kr.or.altalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static kr.or.altalix.Device.message;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.altalix.activity.LoginActivity;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.RequestVolley;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void acceptedLoginStoresMemberAndOpensMain() {
        MainActivity main = Device.login("reader2", "read5678");
        assertEquals("김영희", Util.getSharedPreferences(main, "member_name"));
        assertFalse(Util.getSharedPreferences(main, "member_token").isEmpty());
    }

    @Test
    public void emptyFieldsAreNotSentAndRefusalShowsServerMessage() {
        Device.allow();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RequestQueue queue = RequestVolley.getRequestQueue(login);
        int sent = queue.getSequenceNumber();
        // The test expects an id of a single space to be refused with the id message, just like an
        // empty one.
        assertEquals(login.getString(R.string.check_sign_step3_id), tryLogin(login, " ", "test1234"));
        assertEquals(login.getString(R.string.check_sign_step3_pwd), tryLogin(login, "tester", ""));
        // Volley's getSequenceNumber increments its counter on each call, and every added request
        // takes a number too. A rise of exactly one therefore means only this read advanced it:
        // for example, 5 was read first and 6 is read now.
        assertEquals(sent + 1, queue.getSequenceNumber());   // nothing was added to the queue in between

        tryLogin(login, "tester", "wrong");
        Device.waitUntil(() -> "아이디 또는 비밀번호가 맞지 않습니다.".equals(message()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", Util.getSharedPreferences(login, "member_token"));
    }

    private static String tryLogin(LoginActivity login, String id, String pwd) {
        ((EditText) login.findViewById(R.id.editId)).setText(id);
        ((EditText) login.findViewById(R.id.editPwd)).setText(pwd);
        login.findViewById(R.id.btnLogin).performClick();
        return message();
    }
}

/*
 * Sends real requests through the app's two Volley helpers: a GET by URL through
 * CustomJSONObjectRequest and a POST of a command map through RequestVolley. Each helper waits
 * through Device.waitUntil until one callback has set done. The tests check that a missing path
 * and an HTML page both reach onError with a non-empty message. They also check that an exception
 * thrown from onSuccess does not stop a later post from succeeding, and that the JSESSIONID held
 * by MyApplication stays the same over two posts.
 */
package kr.or.altalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import kr.or.altalix.common.MyApplication;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.RequestVolley;
import kr.or.altalix.volley.VolleyCallback;

@RunWith(RobolectricTestRunner.class)
public class VolleyTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a request's callback got: the answer, or the error message. */
    private static class Answer implements VolleyCallback {
        volatile JSONObject result;
        volatile String error;
        /**
         * Each callback writes done after its value and all three are volatile, so once the
         * waiting thread sees done, result or error is already visible.
         */
        volatile boolean done;
        boolean throwing;

        @Override
        public void onSuccess(JSONObject result) {
            this.result = result;
            // done is set before the throw, so the waiting test still ends when the callback
            // fails.
            done = true;
            if (throwing) {
                throw new IllegalStateException("callback fails");
            }
        }

        @Override
        public void onError(String error) {
            this.error = error;
            done = true;
        }
    }

    /**
     * Returns only after a callback has run, so the caller can read result or error at once.
     */
    private Answer get(String url) {
        Answer answer = new Answer();
        CustomJSONObjectRequest.makeRequest(context, url, answer);
        Device.waitUntil(() -> answer.done);
        return answer;
    }

    private Answer post(String command, boolean throwing) {
        HashMap<String, String> params = new HashMap<>();
        params.put("command", command);
        Answer answer = new Answer();
        answer.throwing = throwing;
        RequestVolley.makeRequest(context, params, answer);
        Device.waitUntil(() -> answer.done);
        return answer;
    }

    @Test
    public void errorsReachOnErrorWithAMessage() {
        Answer missing = get("http://api.example:8888/nothing/here.do");
        assertEquals(null, missing.result);
        assertFalse(missing.error.isEmpty());   // not null, as a screen's Log.e needs
        Answer html = get("http://www.signup-policy.example/Member/PrvPolicy.asp");
        assertEquals(null, html.result);
        assertFalse(html.error.isEmpty());
    }

    @Test
    public void aFailingCallbackIsCaughtAndLaterRequestsWork() throws Exception {
        // This answer is not checked; the test only asks that the next post on the same helper
        // still gets result 555555.
        post("BIS_0000", true);
        assertEquals("555555", post("BIS_0000", false).result.getString("result"));
    }

    @Test
    public void sessionCookieIsSentBack() {
        MyApplication.setJsessionId("");   // a new client
        post("BIS_0000", false);
        String session = MyApplication.getJsessionId();
        // The first post of a new client must have left a session value in MyApplication.
        assertFalse(session.isEmpty());
        post("BIS_0000", false);
        assertEquals(session, MyApplication.getJsessionId());   // a cookie not sent back would get a new one
    }
}

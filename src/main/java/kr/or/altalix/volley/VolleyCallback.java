package kr.or.altalix.volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버 응답 콜백 (메인 스레드에서 호출)
 */
public interface VolleyCallback {
    /**
     * This is called for any parsed JSON, whatever its result code.
     */
    void onSuccess(JSONObject result) throws JSONException;

    void onError(String error) throws Exception;
}

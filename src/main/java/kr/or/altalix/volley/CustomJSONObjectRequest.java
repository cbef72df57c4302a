/*
 * Sends one Volley request, with form-encoded params for POST, and delivers the reply body as a
 * JSONObject to a VolleyCallback. The session id lives in MyApplication and is shared by every
 * request. Each outgoing request carries it as a cookie, and each reply that sets a new one
 * overwrites it before the body is parsed. Exceptions thrown by the callback are logged under tag
 * instead of reaching Volley.
 */
package kr.or.altalix.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import kr.or.altalix.common.MyApplication;

import org.json.JSONObject;

/**
 * JSON 객체 응답 요청. 세션 쿠키(JSESSIONID)를 저장하고 다음 요청에 다시 보낸다.
 */
public class CustomJSONObjectRequest extends Request<JSONObject> {
    private static final String tag = "CustomJSONObjectRequest";
    private final Map<String, String> params;
    private final VolleyCallback callback;

    CustomJSONObjectRequest(int method, String url, Map<String, String> params, VolleyCallback callback) {
        // The error listener is null because deliverError is overridden to route failures to the
        // callback.
        super(method, url, null);
        this.params = params;
        this.callback = callback;
    }

    // 파라미터가 모두 포함된 GET URL
    public static void makeRequest(Context context, String url, VolleyCallback callback) {
        // Params are null, so the request has no body and everything must already be in the URL.
        RequestVolley.getRequestQueue(context).add(new CustomJSONObjectRequest(Method.GET, url, null, callback));
    }

    @Override
    protected Map<String, String> getParams() {
        // For POST, Volley encodes this map as the url-encoded form body; null means no body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The first request, before any session id is stored, goes without a cookie.
        if (!MyApplication.getJsessionId().equals("")) {
            headers.put("Cookie", "JSESSIONID=" + MyApplication.getJsessionId());
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response.allHeaders != null) {
                for (Header header : response.allHeaders) {
                    // The 11 characters cut are the length of JSESSIONID=, so for a value such as
                    // JSESSIONID=abc; Path=/ the stored id is abc. If several headers match, the
                    // last wins, and the id is kept even when the body below fails to parse.
                    if (header.getName().equalsIgnoreCase("Set-Cookie") && header.getValue().startsWith("JSESSIONID=")) {
                        MyApplication.setJsessionId(header.getValue().substring(11).split(";")[0]);
                    }
                }
            }
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // A body that is not a JSON object throws here, becoming a ParseError that reaches
            // onError.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        try {
            callback.onSuccess(response);
        } catch (Exception e) {
            Log.e(tag, "onSuccess", e);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        try {
            // Passes the error's string form, not a message meant for users.
            callback.onError(String.valueOf(error));
        } catch (Exception e) {
            Log.e(tag, "onError", e);
        }
    }
}

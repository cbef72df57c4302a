/*
 * Keeps one lazily created Volley queue for the process and posts form params to the single server
 * URL. The command travels among the params, so every call goes to the same address.
 */
package kr.or.altalix.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import kr.or.altalix.common.Constant;

/**
 * 앱 하나의 RequestQueue, 폼 POST 요청 (command 는 params 에 포함)
 */
public class RequestVolley {
    private static RequestQueue requestQueue;

    /**
     * Synchronized so concurrent first calls create only one queue; the application context keeps
     * the queue from holding an activity.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void makeRequest(Context context, HashMap<String, String> params, VolleyCallback callback) {
        getRequestQueue(context).add(new CustomJSONObjectRequest(Request.Method.POST, Constant.SERVER_URL, params, callback));
    }
}

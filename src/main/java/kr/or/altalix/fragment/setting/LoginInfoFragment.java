/*
 * Shows the signed-in member's name and a logout button on a settings screen. Pressing logout
 * sends the stored member token and device id to the server. When the reply carries the success
 * result code, the current activity closes and the app restarts at the splash screen in a fresh
 * task; otherwise a failure toast appears. The home link in the host layout pops this fragment off
 * the back stack.
 */
package kr.or.altalix.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.activity.SplashActivity;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoFragment extends Fragment {
    private String logTag = "LoginInfoFragment";

    private TextView userNameText = null;
    private Button logoutButton = null;
    JSONArray items = null;

    private void logout() {
        try {
            // Both query values are read from shared preferences when the button is pressed, so
            // the request uses whatever token and device id are stored at that moment.
            String tempUrl = "http://api.transit.example:8888/svt/v2/api.controller.do?command=BIS_0015&member_token=" + Util.getSharedPreferences(getContext(), "member_token") + "&device_id=" + Util.getSharedPreferences(getContext(), "uuid");

            CustomJSONObjectRequest.makeRequest(getContext(), tempUrl, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    // Only an exact match on the result string counts as logged out. Any other
                    // code, like a transport error in onError, just shows the failure toast and
                    // leaves this screen open.
                    if (response.getString("result").equals("555555")) {
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), SplashActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the existing task, so Back
                        // from the splash screen cannot return to the settings screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Searched from the root of the whole view hierarchy rather than only this fragment's
        // layout, so it reaches the home link of the host screen and makes it visible.
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        userNameText = view.findViewById(R.id.txvUser);
        // The label is the localized prefix followed directly by the stored member name, with no
        // separator added here.
        userNameText.setText(getString(R.string.user) + Util.getSharedPreferences(getContext(), "member_name"));

        logoutButton = view.findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }
}

/*
 * Shows the member's name, this month's mileage, total mileage and grade. onViewCreated binds the
 * four labels, then calls requestMileage, which sends the stored member_token to BIS_0014. On a
 * success result showMileage fills the labels from the reply, taking the name from stored
 * preferences instead.
 */
package kr.or.altalix.fragment.mydoc;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import kr.or.altalix.R;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMileageFragment extends Fragment {
    private String logTag = "MyMileageFragment";
    private TextView userText = null; // 사용자
    private TextView currentMileageText = null; // 이달의 마일리지
    private TextView totalMileageText = null; // 총 마일리지
    private TextView gradeText = null; // 회원등급

    JSONArray items = null;

    private void showMileage(JSONObject response){
        try{
            // Labels are set one by one, so a missing key stops the rest: with no grade_name in
            // the reply, the first three labels update and the grade keeps its old text.
            userText.setText("이용자 | " + Util.getSharedPreferences(getContext(), "member_name"));
            currentMileageText.setText("이달의 총 마일리지 | " + response.getString("m_mileage"));
            totalMileageText.setText("총 마일리지 | " + response.getString("mileage"));
            gradeText.setText("회원등급 | " + response.getString("grade_name"));
        }catch(JSONException je){
            Log.e(logTag, getString(R.string.error_json_error));
        }
    }

    private void requestMileage(){
        try{
            String makeUrl = "http://api.example:8888/svt/v2/api.controller.do?" +
                    "command=BIS_0014&member_token=" + Util.getSharedPreferences(getContext(), "member_token");
            CustomJSONObjectRequest.makeRequest(getContext(), makeUrl, new VolleyCallback(){
                @Override
                public void onSuccess(JSONObject JResponse) throws JSONException {
                    // Only "555555" fills the labels; other codes show the fail_result toast, and
                    // onError does nothing.
                    if(JResponse.getString("result").equals("555555")){
                        showMileage(JResponse);
                    } else
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onError(String error) throws Exception {

                }
            });
        }catch(Exception ex){
            Log.e(logTag, getString(R.string.error_http_req));
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_mymileage, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Home button in the host window, found through getRootView; tapping it pops this fragment
        // off the back stack.
        TextView goHomeText = view.getRootView().findViewById(R.id.txvGoHome); // 전광판 홈 버튼
        goHomeText.setVisibility(View.VISIBLE);
        goHomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        userText = view.findViewById(R.id.txvUser);
        currentMileageText = view.findViewById(R.id.txvCurrentMileage);
        totalMileageText = view.findViewById(R.id.txvTotalMileage);
        gradeText = view.findViewById(R.id.txvMemberLevel);

        final ScrollView scrollView = view.findViewById(R.id.scrollView);
        LinearLayout linearLayout = view.findViewById(R.id.llayout);

        // 레이아웃 터치 시 스크롤뷰가 터치 이벤트를 가로채지 않도록 설정
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Asks the scroll view and its ancestors not to intercept this touch sequence, so
                // the gesture stays with the layout.
                scrollView.requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the layout and its children
                // still handle it normally.
                return false;
            }
        });

        // Called after the labels are bound, since showMileage writes to them.
        requestMileage();
    }
}

/*
 * Builds the home screen: a search box with voice input, the all-menu icon in the host activity's
 * toolbar, and a list of home menu entries. Typed or spoken text goes through search(), which
 * opens SearchResultActivity with the query. Spoken text first comes back through onActivityResult
 * under request code 1234. List rows and the menu icon replace this fragment in R.id.container and
 * put the move on the back stack under FragmentInfo.HOME. Row 7 instead sends a mileage request
 * and shows the server's answer in a dialog. onViewCreated fills the view fields that every
 * listener here uses.
 */
package kr.or.altalix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import kr.or.altalix.R;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.common.Constant;
import kr.or.altalix.common.FragmentInfo;
import kr.or.altalix.fragment.allmenu.AllMenuFragment;
import kr.or.altalix.fragment.home.braille.BrailleNewsFragment;
import kr.or.altalix.fragment.home.dailypaper.DailyPaperCategoryFragment;
import kr.or.altalix.fragment.home.notice.NoticeListFragment;
import kr.or.altalix.fragment.home.onlineclass.OnlineClassFragment;
import kr.or.altalix.fragment.home.soribook.SoriBookListFragment;
import kr.or.altalix.fragment.home.sorimagazine.SoriMagazineMonthFragment;
import kr.or.altalix.fragment.home.sorimovie.SoriMovieFragment;
import kr.or.altalix.fragment.search.SearchResultActivity;
import kr.or.altalix.util.ListViewAdapter;
import kr.or.altalix.util.Util;
import kr.or.altalix.util.VoiceRecognition;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private String tag = HomeFragment.class.getSimpleName();
    TextView goHomeText = null;//홈 글자
    TextView closeText = null;//닫기 글자
    EditText searchEditText = null;
    ImageView voiceImage = null;
    ImageView searchImage = null;
    ImageView menuImage = null;
    Intent intent = null;
    private RequestQueue requestQueue;
    /**
     * A new instance is made on each voice icon tap; only startVoiceRecognition uses it.
     */
    private VoiceRecognition voiceRecognition;
    /**
     * Positions follow the order of R.array.home_list_menu, because onViewCreated fills the
     * adapter from that array in order. Reordering the array without this switch sends rows to the
     * wrong screens. Positions above 7 match no case and do nothing.
     */
    AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Fragment fragment = null;

            switch (pos) {
                case 0:
                    fragment = new NoticeListFragment();
                    break;
                case 1:
                    fragment = new SoriBookListFragment();
                    break;
                case 2:
                    fragment = new SoriMovieFragment();
                    break;
                case 3:
                    fragment = new SoriMagazineMonthFragment();
                    break;
                case 4:
                    fragment = new BrailleNewsFragment();
                    break;
                case 5:
                    fragment = new DailyPaperCategoryFragment();
                    break;
                case 6:
                    fragment = new OnlineClassFragment();
                    break;
                case 7:
                    requestMileage();
                    break;
            }
            if (fragment != null) {
                // The all-menu icon belongs to the activity's toolbar, so it is hidden here. The
                // home screen shows it again in onViewCreated when its view is recreated on Back.
                menuImage.setVisibility(View.GONE);
                // addToBackStack makes Back return to the home screen, while replace swaps out
                // this fragment's view in R.id.container.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FragmentInfo.HOME).replace(R.id.container, fragment).commit();
            }
        }
    };

    /**
     * One listener serves the voice, search and menu icons, told apart by view id. The menu icon
     * also makes the toolbar's close text visible before opening the all-menu screen.
     */
    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgVoice) {
                startVoiceRecognition();
            } else if (v.getId() == R.id.imgSearch) {
                search();
            } else if (v.getId() == R.id.imageMenu) {
                menuImage.setVisibility(View.GONE);
                closeText.setVisibility(View.VISIBLE);
                AllMenuFragment allMenuFragment = new AllMenuFragment();
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(FragmentInfo.HOME).replace(R.id.container, allMenuFragment).commit();
            }
        }
    };

    //검색수행
    private void search() {
        String content = searchEditText.getText().toString();
        // Whitespace-only input counts as empty and only shows a dialog. Otherwise the untrimmed
        // text is sent, so "  cat " goes out as typed.
        if (content.trim().equals("")) {
            Util.showAlertDialog(getContext(), getString(R.string.info), getString(R.string.search_no_word));
        } else {
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            Bundle bundle = new Bundle();
            // The fixed "det" value "total" and the query go to SearchResultActivity as intent
            // extras.
            bundle.putString("det", "total");
            bundle.putString("content", searchEditText.getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
            // The box is cleared after the results screen is started, so it is empty when the user
            // comes back.
            searchEditText.setText("");
        }
    }

    //마일리지 추가 요청
    private void requestMileage() {
        try {
            // The mileage amount and the mm_cd value are fixed in the URL; only the member token,
            // read from shared preferences, varies.
            String url = Constant.SERVER_URL + "command=BIS_0013&member_token=" + Util.getSharedPreferences(getContext(), "member_token") + "&mileage=" + "5" + "&mm_cd=" + "10000";
            CustomJSONObjectRequest.makeRequest(getContext(), url, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    if (!isAdded()) return; // 화면을 떠난 뒤 온 응답
                    // Only a result of "555555" gets the first message; every other result value
                    // gets the second one.
                    if (result.getString("result").equals("555555")) {
                        Util.showAlertDialog(getContext(), getString(R.string.info), getString(R.string.success_msg_bis0013));
                    } else {
                        Util.showAlertDialog(getContext(), getString(R.string.info), getString(R.string.success_msg_already_bis0013));
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are only logged, and the
            // user sees nothing.
            Log.e(tag, getString(R.string.error_http_req));
        }
    }

    //음성인식하기
    private void startVoiceRecognition() {
        voiceRecognition = new VoiceRecognition(getContext());
        if (voiceRecognition.recognitionAvailable()) {
            Intent intent = voiceRecognition.getVoiceRecognitionIntent(getString(R.string.voice_recode));
            // 1234 is the request code that onActivityResult checks, so changing one means
            // changing the other.
            startActivityForResult(intent, 1234);
        } else {
            Toast.makeText(getContext(), "Voice recognition is not available.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled recognition and results for other request codes are skipped here but are still
        // passed to super.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first candidate is used. It is written into the box and searched at once,
            // so a spoken query follows the same path as a typed one, including clearing the box.
            String firstResult = results.get(0);
            searchEditText.setText(firstResult);
            search();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
        //뒤로가기 2연속누를경우 종료 기능 추가
        Util.exitApp(rootView, getContext(), getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //액션바 타이틀 변경
        ((MainActivity) getActivity()).changeTitle(getString(R.string.app_name));//타이틀 앱 이름으로 변경
        // The tabs, home text, close text and menu icon are looked up from the root view because
        // they sit in the activity layout, not in fragment_home. This screen resets their
        // visibility each time its view is created.
        TabLayout tabs = view.getRootView().findViewById(R.id.tabs);
        tabs.setVisibility(View.VISIBLE);
        //검색창
        searchEditText = view.findViewById(R.id.editSearch);
        // The keyboard's search action runs the same search as the icon. Returning true consumes
        // that action, and other actions fall through to the default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        //음성인식
        voiceImage = view.findViewById(R.id.imgVoice);
        voiceImage.setOnClickListener(iconClickListener);
        //검색
        searchImage = view.findViewById(R.id.imgSearch);
        searchImage.setOnClickListener(iconClickListener);
        //홈
        goHomeText = view.getRootView().findViewById(R.id.txvGoHome);
        goHomeText.setVisibility(View.GONE);
        //닫기
        closeText = view.getRootView().findViewById(R.id.txvClose);
        closeText.setVisibility(View.GONE);
        //전체메뉴
        menuImage = view.getRootView().findViewById(R.id.imageMenu);
        menuImage.setVisibility(View.VISIBLE);
        menuImage.setOnClickListener(iconClickListener);
        //홈 메뉴
        ListViewAdapter adapter = new ListViewAdapter(getContext(), Constant.LISTVIEW_TYPE_2);
        int length = getResources().getStringArray(R.array.home_list_menu).length;
        // Rows are added in array order, and that order gives menuItemClickListener its positions.
        for (int i = 0; i < length; i++) {
            adapter.addItem_type2(getResources().getStringArray(R.array.home_list_menu)[i]);
        }
        ListView listView = view.findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(menuItemClickListener);
        adapter.notifyDataSetChanged();
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        // The cast assumes the ScrollView's parent is a RelativeLayout. The 100 is in pixels, so
        // the actual gap varies with screen density.
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) scrollView.getLayoutParams());
        layoutParams.bottomMargin = 100;
        scrollView.setLayoutParams(layoutParams);
        //리스트 사이즈 맞추기
        Util.settingListView(tabs, listView);
        // Both helpers run only after the adapter is filled and attached, so they see every row.
        Util.settingScrollView(scrollView, listView);
    }
}

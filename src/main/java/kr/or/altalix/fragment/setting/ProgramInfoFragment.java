/*
 * Shows the installed app version next to the newest published one. When a newer version exists,
 * the close button becomes a link to the app's store page. After the view is created, the
 * installed version is read from the package manager and the server is asked for per-store
 * versions. If the server reply lacks the success code, a background task scrapes the store web
 * page instead. The fields hold the installed version string, its digits-only number and the
 * package name, which the callbacks read when replies arrive. A loading indicator is shown before
 * each lookup and hidden when it ends.
 */
package kr.or.altalix.fragment.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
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
import kr.or.altalix.util.CLoading;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class ProgramInfoFragment extends Fragment {
    private String logTag = "ProgramInfoFragment";

    /**
     * Bound to the close button. It pops this screen until a newer version is found, after which
     * its click opens the store listing instead.
     */
    private Button updateButton = null;
    private TextView currentVersionText = null;
    private TextView lastVersionText = null;

    private String packageName = "";
    private String appVersion = "";
    /**
     * The installed version with its dots removed, read as an integer, e.g. "1.2.3" becomes 123.
     * It is compared against the server's version converted the same way.
     */
    private int versionNumber = 0;
    private String latestVersion = "";

    private JSONArray storeList = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_program_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        currentVersionText = view.findViewById(R.id.txvCurrent);
        lastVersionText = view.findViewById(R.id.txvLast);

        updateButton = view.findViewById(R.id.btnClose);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        try {
            // Flag 0 asks for no extra package data, since only versionName is used. If the lookup
            // throws NameNotFoundException, it is only logged and no version check runs.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

            currentVersionText.setText(getString(R.string.current_version) + packageInfo.versionName);

            appVersion = packageInfo.versionName;
            versionNumber = Integer.parseInt(appVersion.replace(".", ""));

            packageName = getActivity().getPackageName();

            // Runs only after versionNumber and packageName are set, because both reply handlers
            // read them.
            checkLatestVersion();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void checkLatestVersion() {
        try {
            CLoading.showLoading(getActivity());
            CustomJSONObjectRequest.makeRequest(getActivity(), "http://api.transit.example:8888/svt/v2/api.controller.do?command=BIS_0038", new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) throws JSONException {
                    // Loading is hidden before the attachment check, so the indicator is dismissed
                    // even when the screen was already left.
                    CLoading.hideLoading();
                    if (!isAdded()) return; // 화면을 떠난 뒤 온 응답
                    if (response.getString("result").equals("555555")) {
                        storeList = null;
                        storeList = response.getJSONArray("list");

                        // Walks every store entry but acts only on "googlestore". If none match,
                        // the latest-version text stays unchanged and the button keeps closing the
                        // screen.
                        for (int i = 0; i < storeList.length(); i++) {
                            JSONObject obj = storeList.getJSONObject(i);
                            if (obj.getString("store_name").equals("googlestore")) {
                                lastVersionText.setText(getString(R.string.last_version) + obj.getString("version"));
                                latestVersion = obj.getString("version");
                                int lastVerNumber = Integer.parseInt(latestVersion.replace(".", ""));
                                // Worked example: installed "1.2.3" gives 123 and server "1.3.0"
                                // gives 130. Since 123 < 130, the update link is set; an equal or
                                // smaller number keeps the close action.
                                if (versionNumber < lastVerNumber) {
                                    // 업데이트 버튼 처리
                                    updateButton.setText(R.string.update);
                                    updateButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // 구글스토어에 연결해서 버전 가져와서 비교하기
                        VersionFetchTask task = new VersionFetchTask();
                        task.execute("");
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    // On a transport error there is no store-page fallback, only the toast.
                    CLoading.hideLoading();
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameters passed to execute are ignored. The result is the version text scraped from the
     * store page, or null when it is not found or the fetch throws.
     */
    private class VersionFetchTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            Document doc;
            String newVersion = null;
            try {
                // Downloads and parses the store page on the background thread, keeping network
                // I/O off the main thread.
                doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName).get();
                Elements bgc_nfc = doc.select(".BgcNfc");
                Elements htlgb = doc.select("div.hAyfc div span.htlgb");
                // Labels and values are paired by position: the label equal to "Current Version"
                // at index i takes the value span at index i. An index past the end of the value
                // list throws and ends in null.
                for (int i = 0; i < bgc_nfc.size(); i++) {
                    if (bgc_nfc.get(i).text().equals("Current Version")) {
                        newVersion = htlgb.get(i).text();
                        break;
                    }
                }
                return newVersion;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String newVersion) {
            super.onPostExecute(newVersion);
            CLoading.hideLoading();
            if (!isAdded()) return; // 화면을 떠난 뒤 끝난 작업
            lastVersionText.setText(getString(R.string.last_version) + newVersion);
            latestVersion = newVersion;
            // Unlike the server path, this compares the raw strings, so any difference from the
            // installed version, not only a higher one, shows the update link.
            if (!appVersion.equals(latestVersion)) {
                // 업데이트 버튼 처리
                updateButton.setText(R.string.update);
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the indicator appears before the
            // download starts.
            CLoading.showLoading(getActivity());
        }
    }
}

/*
 * Shows one requested book and lets the user download it, then open it. When the view is created
 * it requests the book's detail by the "det_seq" argument; a successful response stores enkey and
 * file_path, and drawDesc checks whether that file already exists under mStoragePath. The download
 * button reads bDown: if it is true, the button opens ViewActivity on the local file; otherwise it
 * checks file permission and runs DownloadTask. DownloadTask fetches the file with enkey, writes
 * it beside the target, then renames it into place and calls drawDesc again. The download depends
 * on the detail response having filled enkey and file_path first.
 */
package kr.or.altalix.fragment.mydoc;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import kr.or.altalix.R;
import kr.or.altalix.activity.ViewActivity;
import kr.or.altalix.util.CLoading;
import kr.or.altalix.util.PermissionUtil;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBooksDetailFragment extends Fragment {

    private Button btnClose = null;
    private Button btnDownLoad = null;
    private TextView txvTitleSub = null;
    private TextView txvTitleBook = null;
    /**
     * Filled from the detail response. Enkey goes into the download URL, and file_path names the
     * file under mStoragePath; both stay empty until requestDetail succeeds.
     */
    private String enkey = "";
    private String file_path = "";
    private String seq = "";
    /**
     * Computed once when the fragment is constructed: the external storage root plus "/BIS". Every
     * downloaded file is placed under it.
     */
    private String mStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BIS";
    /**
     * Set to true only by drawDesc once the file is found on disk. It switches the download button
     * from downloading to opening the viewer.
     */
    private boolean bDown = false;


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // The close button and txvGoHome share this branch. It pops this fragment off the
                // back stack, returning to whatever pushed it.
                case R.id.btnClose :
                case R.id.txvGoHome :
                    getActivity().getSupportFragmentManager().popBackStack();
                    break;

                case R.id.btnDownLoad:
                    if (bDown) {
                        Intent intent = new Intent(getActivity(), ViewActivity.class);
                        intent.putExtra("det_title",getArguments().getString("det_title"));
                        // The viewer receives the same full path that drawDesc checked for
                        // existence.
                        intent.putExtra("file_path",mStoragePath +"/" +file_path);
                        startActivity(intent);

                    } else {
                        startDownload();
                    }
                    break;
            }

        }
    };

    /**
     * Called after the detail response and again after a successful download. Both title views
     * show det_title from the arguments, and an existing file flips bDown and relabels the button.
     * Any exception, such as missing arguments, is only logged.
     */
    private void drawDesc() {
        try {
            txvTitleSub.setText(getArguments().getString("det_title"));
            txvTitleBook.setText(getArguments().getString("det_title"));

            File downloadedFile = new File(mStoragePath + "/" + file_path);
            if (downloadedFile.exists()){
                bDown = true;
                btnDownLoad.setText(getString(R.string.play_watch));

            }

        } catch (Exception e) {
            Log.e(TAG, "drawDesc " + getString(R.string.fail_result));
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. The separator is appended so
     * the target must lie strictly inside base. For example, with base /sdcard/BIS, "../x"
     * resolves to /sdcard/x and returns false, /sdcard/BIS2/x also returns false, and
     * /sdcard/BIS/a.pdf returns true.
     */
    private boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Downloads only if file permission is already held. Otherwise it asks with request code 2,
     * and onRequestPermissionsResult starts the download once permission is granted.
     */
    private void startDownload() {
        if(PermissionUtil.checkPermission(getContext(), PermissionUtil.FILE_PERMISSION())) {
            DownloadTask task = new DownloadTask();
            task.execute("");
        } else {
            PermissionUtil.requestPermission(getActivity(), PermissionUtil.FILE_PERMISSION(), 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled, and only the first grant result is checked. A denial
        // does nothing.
        if(requestCode == 2 && grantResults.length > 0) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DownloadTask task = new DownloadTask();
                task.execute("");
            }
        }
    }

    /**
     * Fetches the detail for one request sequence number, authenticated with the member_token
     * saved in shared preferences. The response is handled asynchronously in the callback.
     */
    private void requestDetail(String input) {

        try {

            String strUrl = "http://api.books.example:8888/svt/v2/api.controller.do?" +
                    "command=BIS_0028&" +
                    "member_token="+ Util.getSharedPreferences(getContext(), "member_token") + "&" +
                    "seq="+input;

            VolleyCallback callback = new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject obj) throws JSONException {
                    if (!isAdded()) return; // 화면을 떠난 뒤 온 응답

                    // Only the literal result "555555" counts as success. Any other value shows
                    // the failure toast and leaves enkey and file_path empty.
                    if(obj.getString("result").equals("555555")) {
                        enkey = obj.getString("enkey");
                        file_path = obj.getString("file_path");
                        drawDesc();
                    } else {
                        Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                        return ;
                    }
                }

                @Override
                public void onError(String err) throws Exception {
                    Toast.makeText(getContext(), R.string.fail_result, Toast.LENGTH_LONG).show();
                }
            };


            CustomJSONObjectRequest.makeRequest(getContext(), strUrl, callback);

        } catch (Exception e) {
            Log.e(TAG, getString(R.string.error_http_req));
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_request_book_detail, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up from the window's root view rather than this fragment's layout, so it can be a
        // view outside the inflated layout.
        TextView txvGoHome = view.getRootView().findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(clickListener);

        btnClose = (Button) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(clickListener);

        btnDownLoad = (Button) view.findViewById(R.id.btnDownLoad);
        btnDownLoad.setOnClickListener(clickListener);

        txvTitleSub = view.findViewById(R.id.txvTitleSub);
        txvTitleBook = view.findViewById(R.id.txvBookName);

        // The detail request starts as soon as the views are bound. A download tapped before it
        // returns uses empty enkey and file_path.
        requestDetail(getArguments().getString("det_seq"));
    }

    /**
     * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on it. The
     * result string is either "suc" or "fail".
     */
    private class DownloadTask extends AsyncTask<String,Integer,String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays "fail" when a MalformedURLException or IOException is caught, including the
            // path-check and rename failures thrown below.
            String rtn = "fail";
            try {
                URL downloadUrl = new URL("http://files.books.example/MyLib/Lend/m_download.asp?enkey=" + enkey);
                HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(false); // true면 GET이 POST로 바뀜
                conn.connect();

                File dir = new File(mStoragePath);
                if(!dir.exists()){
                    dir.mkdir();
                }


                File file = new File(dir, file_path);
                // A file_path that resolves outside mStoragePath is rejected before any file is
                // opened for writing.
                if (!isInsideDir(dir, file)) {
                    throw new IOException("Invalid file path: " + file_path);
                }
                File part = new File(file.getPath() + ".part"); // 다 받은 뒤에만 제 이름으로 바꿈
                FileOutputStream fos = new FileOutputStream(part);


                InputStream is = conn.getInputStream();
                int fileLength = conn.getContentLength();
                byte[] buffer = new byte[1024];
                int length = 0;
                // read returns -1 at end of stream, which ends the loop. Data is copied in chunks
                // of up to 1024 bytes.
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.close();
                is.close();
                conn.disconnect();
                // The rename happens only after every byte is written and both streams are closed.
                // A failed rename is turned into an IOException, so the result stays "fail".
                if (!part.renameTo(file)) throw new IOException("rename failed: " + file_path);
                rtn = "suc";
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return rtn;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The loading indicator is hidden before the isAdded check, so it does not stay up
            // after the fragment has left the screen.
            CLoading.hideLoading();
            if (!isAdded()) return; // 화면을 떠난 뒤 끝난 다운로드
            if (s.equals("suc")){

                // drawDesc finds the new file and sets bDown, so the next tap opens the viewer
                // instead of downloading again.
                drawDesc();

            } else {
                Util.showAlertDialog(getActivity(),getString(R.string.info),getString(R.string.download_fail));
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts, and paired with hideLoading
            // in onPostExecute.
            CLoading.showLoading(getActivity());

        }
    }

}

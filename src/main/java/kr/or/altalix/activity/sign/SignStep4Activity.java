/*
 * Final screen of a multi-step sign-up: the user may attach a photo from the camera or gallery,
 * then the save button submits the registration fields carried in this activity's launching Intent
 * extras. Save always runs UploadTask: with no image it hands off to submitRegistration (a
 * RequestVolley call), and with an image it builds a multipart POST by hand over HttpURLConnection
 * and streams the file from imagePath. Both paths show the server's resMsg, and on the success
 * code they close this and the three earlier step activities. Permission requests use code 1000
 * for the image source and 1001 for the support call, and onRequestPermissionsResult resumes
 * whichever action was blocked.
 */
package kr.or.altalix.activity.sign;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import kr.or.altalix.R;
import kr.or.altalix.util.CLoading;
import kr.or.altalix.util.PermissionUtil;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.RequestVolley;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SignStep4Activity extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
     * whether the image Uri comes from cameraUri or from the returned Intent's data.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 1;
    private String TAG = "SignStep4Activity";
    /**
     * MediaStore entry the camera writes into; set in captureCameraImage and read back in
     * onActivityResult for REQUEST_CAMERA.
     */
    private Uri cameraUri;
    /**
     * Filesystem path of the chosen image, which UploadTask opens as the upload source; being
     * static, it is shared by every instance of this activity.
     */
    private static String imagePath = "";


    private LinearLayout cameraLayout = null;
    private LinearLayout galleryLayout = null;
    private TextView resultText = null;
    private FrameLayout saveButton = null;



    private boolean imagePicked = false;
    /**
     * View id of the last tapped image source; it is 0 until a tap, and any value other than the
     * camera layout's id opens the gallery.
     */
    private int selectedSourceId = 0;
    /**
     * Stays null until a camera or gallery result arrives; the save button and UploadTask treat
     * null as registration without a photo.
     */
    private File imageFile = null;
    private boolean pending = false;

    /**
     * ACTION_CALL places the call directly and needs the call permission; any exception from
     * startActivity is only printed, so a failure shows nothing to the user.
     */
    private void callSupportNumber() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:0255501234"));
        try {
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Calls at once when the permission is held; otherwise it requests the permission with code
     * 1001, and onRequestPermissionsResult places the call once it is granted.
     */
    private void dialWithPermission() {
        if (PermissionUtil.checkPermission(this, PermissionUtil.CALL_PERMISSION)) {
            callSupportNumber();
        } else {
            PermissionUtil.requestPermission(this, PermissionUtil.CALL_PERMISSION, 1001);
        }
    }

    /**
     * Opens the source recorded in selectedSourceId only when the camera permission is held, and
     * the gallery path is gated on it too; otherwise it requests that permission with code 1000,
     * and the callback reopens the same source.
     */
    private void pickImageWithPermission() {
        if (PermissionUtil.checkPermission(this, PermissionUtil.CAMERA_PERMISSION())) {
            if (selectedSourceId == R.id.lLayoutCamera) {
                captureCameraImage();
            } else {
                pickGalleryImage();
            }
        } else {
            PermissionUtil.requestPermission(this, PermissionUtil.CAMERA_PERMISSION(), 1000);
        }
    }

    /**
     * Shared by the camera, gallery and save views, and dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.lLayoutCamera || v.getId() == R.id.lLayoutGallery){
                // Stored before the permission check because the permission callback runs later
                // and needs to know which source to open.
                selectedSourceId = v.getId();
                pickImageWithPermission();
            }else if(v.getId() == R.id.btnSave){
                // With no photo the user must confirm first; choosing yes still runs UploadTask,
                // which then takes its no-image branch.
                if(imageFile == null){
                    new AlertDialog.Builder(SignStep4Activity.this)
                            .setTitle(getString(R.string.info))
                            .setMessage(getString(R.string.pic_no))
                            .setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    // The loading indicator shown here is hidden in onPostExecute,
                                    // which runs after both UploadTask branches.
                                    CLoading.showLoading(SignStep4Activity.this);
                                    new UploadTask().execute(null, null, null);
                                }
                            })
                            .setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }else{

                    CLoading.showLoading(SignStep4Activity.this);
                    new UploadTask().execute(null, null, null);
                }
            }
        }
    };

    /**
     * Finishes the earlier three steps through their static Activity fields, then this activity;
     * each of those fields must be non-null here, or the cast and finish call throw.
     */
    private void finishSignSteps() {
        ((SignStep1Activity)SignStep1Activity.Activity).finish();
        ((SignStep2Activity)SignStep2Activity.Activity).finish();
        ((SignStep3Activity)SignStep3Activity.Activity).finish();
        this.finish();
    }

    /**
     * Sends the same fields as the multipart branch but with no image, through RequestVolley;
     * every value is read from this activity's Intent extras.
     */
    private void submitRegistration() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("command", "BIS_0031");
            // The extras pwd1 and pwd2 are sent as member_pwd1 and member_pwd2, while every other
            // key is sent under its extras name.
            params.put("member_pwd1", getIntent().getExtras().getString("pwd1"));
            params.put("member_pwd2", getIntent().getExtras().getString("pwd2"));
            params.put("gender", getIntent().getExtras().getString("gender"));
            params.put("phone_no", getIntent().getExtras().getString("phone_no"));
            params.put("mobile_no", getIntent().getExtras().getString("mobile_no"));
            params.put("email", getIntent().getExtras().getString("email"));
            params.put("addr", getIntent().getExtras().getString("addr"));
            params.put("h_level", getIntent().getExtras().getString("h_level"));
            params.put("member_id", getIntent().getExtras().getString("member_id"));
            params.put("member_name", getIntent().getExtras().getString("member_name"));
            params.put("res_no", getIntent().getExtras().getString("res_no"));
            RequestVolley.makeRequest(SignStep4Activity.this, params, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject json) throws JSONException {
                    // Only this result code counts as success: it shows a non-cancelable dialog
                    // whose OK button ends the whole sign-up chain, while any other code shows
                    // resMsg and leaves the user on this step.
                    if (json.getString("result").equals("555555")) {
                        new AlertDialog.Builder(SignStep4Activity.this)
                                .setTitle(getString(R.string.info))
                                .setMessage(json.getString("resMsg"))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        finishSignSteps();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        Util.showAlertDialog(SignStep4Activity.this, getString(R.string.info), json.getString("resMsg"));
                    }
                }

                @Override
                public void onError(String error) throws Exception {
                    // A request error shows a fixed failure message, because no server message is
                    // available.
                    Util.showAlertDialog(SignStep4Activity.this, getString(R.string.info), getString(R.string.sign_regist_fail));
                }
            });
        } catch (Exception e) {
            // Any exception while building the request, such as a missing extras bundle, is only
            // printed, and the user sees no message from here.
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new MediaStore image row under DCIM, passes its content Uri to the camera as
     * EXTRA_OUTPUT so the photo is written into that row, and keeps the Uri in cameraUri for
     * onActivityResult.
     */
    private void captureCameraImage() {
        Intent callCameraApplicationIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        callCameraApplicationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, "tmp_bis.jpg");
        cameraUri = FileProvider.getUriForFile(this, "kr.or.altalix", file);
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, "tmp_bis.jpg");
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        Uri cu = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        cameraUri = cu; // 같은 이름이 이미 있으면 저장소가 새 이름을 정하므로, 결과는 이 항목에서 읽는다
        callCameraApplicationIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cu);
        startActivityForResult(callCameraApplicationIntent, REQUEST_CAMERA);
    }

    /**
     * ACTION_PICK on the external images collection, wrapped in a chooser; the picked item's Uri
     * comes back as data.getData() under REQUEST_GALLERY.
     */
    private void pickGalleryImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_GALLERY);
    }

    private static final String CRLF = "\r\n";

    /**
     * Builds only the Content-Disposition line of a file part, ending in CRLF, and the caller adds
     * the blank line before the bytes; for example, setFile("img_file", "bis.jpg") yields
     * form-data; name="img_file"; filename="bis.jpg" and then CRLF.
     */
    public static String setFile(String var, String filename) {
        StringBuffer str = new StringBuffer();
        str.append("Content-Disposition: form-data; name=\"" + var + "\"; filename=\"" + filename + "\"" + CRLF);
        return str.toString();
    }

    /**
     * Builds a text part as a header line, CRLF, then CRLF plus the value, so the value follows an
     * empty line; for example, setValue("gender", "x") yields the header, an empty line, then x,
     * and the caller's next boundary closes the part.
     */
    public static String setValue(String var, String value) {
        StringBuffer str = new StringBuffer();
        str.append("Content-Disposition: form-data; name=\"" + var + "\"" + CRLF);
        str.append(CRLF + value);
        return str.toString();
    }


    /**
     * Reads the DATA column of the Uri's first row to get a filesystem path; any exception,
     * including a null cursor or an empty result where getString fails, is logged and an empty
     * string is returned, which callers use as it is.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        try {
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return "";
        } finally {
            // The cursor is closed on every path, including the return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves imageFile and imagePath unchanged, so an earlier
        // choice stays in effect.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera writes to the EXTRA_OUTPUT target, so the photo is located through
                // the stored cameraUri rather than through data.
                case REQUEST_CAMERA: {
                    resultText.setText(getString(R.string.pic_result_ok));
                    imagePicked = true;
                    // The path lookup runs once for imageFile and once more for imagePath;
                    // UploadTask opens imagePath for the bytes.
                    imageFile = new File(getRealPathFromURI(cameraUri));
                    imagePath = getRealPathFromURI(cameraUri);
                }
                break;
                case REQUEST_GALLERY: {
                    resultText.setText(getString(R.string.pic_result_ok));
                    imagePicked = true;
                    Uri uri = data.getData();
                    imageFile = new File(getRealPathFromURI(uri));
                    imagePath = getRealPathFromURI(uri);
                }
                break;
            }
        }
    }

    /**
     * Runs the upload off the UI thread and returns the raw response body, which onPostExecute
     * parses as JSON; an empty string means no body was read here.
     */
    private class UploadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... param) {
            String response = "";
            DataOutputStream dos = null;

            String lineEnd = CRLF;
            String twoHyphens = "--";
            String boundary = "^******^";
            try {
                // The no-photo case hands off to the Volley request and returns an empty string,
                // so onPostExecute only hides the loading indicator.
                if (imageFile == null) {
                    submitRegistration();
                    return "";
                } else {
                    int bytesRead, bytesAvailable, bufferSize;
                    byte[] buffer;
                    // The image is copied at most 1024 bytes per read and write.
                    int maxBufferSize = 1024;

                    StringBuffer totBuffer = new StringBuffer();
                    // Layout: a leading boundary line, then each text part followed by another
                    // boundary line, so the last text field is closed before the file part's
                    // header begins.
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                /* 일반 폼값 전송 */
                    totBuffer.append(setValue("command", "BIS_0031"));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("member_pwd1", getIntent().getExtras().getString("pwd1")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("member_pwd2", getIntent().getExtras().getString("pwd2")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("gender", getIntent().getExtras().getString("gender")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("phone_no", getIntent().getExtras().getString("phone_no")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("mobile_no", getIntent().getExtras().getString("mobile_no")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("email", getIntent().getExtras().getString("email")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("addr", getIntent().getExtras().getString("addr")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("h_level", getIntent().getExtras().getString("h_level")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("member_id", getIntent().getExtras().getString("member_id")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("member_name", getIntent().getExtras().getString("member_name")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    totBuffer.append(setValue("res_no", getIntent().getExtras().getString("res_no")));
                    totBuffer.append(CRLF + twoHyphens + boundary + CRLF);
                    // 파일 전송
                    if (imageFile != null) {
                        totBuffer.append(setFile("img_file", "bis.jpg"));
                    }
                    // This CRLF is the empty line that ends the file part's headers, and the image
                    // bytes follow it directly.
                    totBuffer.append(CRLF);
                    URL connectUrl = new URL("http://server.example:8888/svt/v2/api.controller.do?");
                    HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(20 * 1000);
                    conn.setReadTimeout(20 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    // The boundary declared here must match the one in every separator line and in
                    // the closing --boundary-- line written after the file.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    // An empty or missing path throws FileNotFoundException, which is caught
                    // below, so the task returns an empty response and onPostExecute shows the
                    // failure message.
                    FileInputStream mFileInputStream = new FileInputStream(imagePath);

                    dos = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
                    dos.writeUTF(totBuffer.toString());
                    // Each read is sized by available(), capped at maxBufferSize, and the loop
                    // stops when read returns 0 or -1; for example, a 2500-byte file is sent as
                    // 1024, 1024 and 452 bytes, after which available() is 0 and the next read
                    // returns 0.
                    bytesAvailable = mFileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    buffer = new byte[bufferSize];
                    bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                    while (bytesRead > 0) {
                        dos.write(buffer, 0, bytesRead);
                        bytesAvailable = mFileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                    }
                    dos.writeBytes(lineEnd);
                    // Two hyphens, the boundary, then two more hyphens end the multipart body.
                    dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    dos.flush();
                    dos.close();

                    mFileInputStream.close();
                    InputStream is = null;
                    // Only HTTP 200 reads the body; any other status shows an alert and leaves
                    // response empty.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        response = "";
                        String line = null;
                        while ((line = rd.readLine()) != null) {
                            // Lines are joined without separators, which leaves a single-object
                            // JSON reply parsable.
                            response += line;
                        }
                    } else {
                        // Dialogs must be shown on the UI thread, so this block is posted from the
                        // background thread with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Util.showAlertDialog(SignStep4Activity.this, getString(R.string.info), getString(R.string.sign_regist_fail));
                            }
                        });
                    }
                    conn.getInputStream();
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            CLoading.hideLoading();
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("result").equals("555555")) {
                    new AlertDialog.Builder(SignStep4Activity.this)
                            .setTitle(getString(R.string.info))
                            .setMessage(json.getString("resMsg"))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    finishSignSteps();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    Util.showAlertDialog(SignStep4Activity.this, getString(R.string.info), json.getString("resMsg"));
                }
            } catch (JSONException e) {
                if (imageFile != null) { // 사진 없이 보낸 경우는 submitRegistration이 결과를 알린다
                    Util.showAlertDialog(SignStep4Activity.this, getString(R.string.info), getString(R.string.sign_regist_fail));
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires the camera, gallery and save views to the shared clickListener, clears the result
     * text, and hooks the call button to the permission-gated dial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_step4);
        Util.applySystemInsets((RelativeLayout) findViewById(R.id.activity_intro));
        cameraLayout = findViewById(R.id.lLayoutCamera);
        cameraLayout.setOnClickListener(clickListener);
        galleryLayout = findViewById(R.id.lLayoutGallery);
        galleryLayout.setOnClickListener(clickListener);
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(clickListener);
        resultText = findViewById(R.id.txvPicResult);
        resultText.setText("");

        FrameLayout supportButton = findViewById(R.id.flCall);
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialWithPermission();
            }
        });
    }

    /**
     * Resumes the action that was waiting for permission: code 1000 reopens the source in
     * selectedSourceId once PermissionUtil accepts the results, code 1001 places the call if the
     * first result is granted, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            if (PermissionUtil.checkPermissionsResult(permissions, grantResults)) {
                if (selectedSourceId == R.id.lLayoutCamera) {
                    captureCameraImage();
                } else {
                    pickGalleryImage();
                }
                return;
            }
        } else if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callSupportNumber();
            }
        }
    }

}

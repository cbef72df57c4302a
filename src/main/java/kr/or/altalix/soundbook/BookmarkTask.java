/*
 * Wraps one background step as an AsyncTask and reports around it on the UI thread:
 * onBookmarkConnectionStart before the step runs and onBookmarkConnectionEnd with its result
 * string after it finishes. The listener must be set before execute(), because onPreExecute reads
 * it at that moment; a null listener skips both callbacks.
 */
package kr.or.altalix.soundbook;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

public class BookmarkTask extends AsyncTask<Void, Void, String> {

    private final String tag = "SoundManager";

    final String url = "http://203.0.113.1:8888/svt/api.controller.do";

    private Context context;
    private OnBookmarkListener listener;

    private HashMap<String, String> params;

    private static final int TIMEOUT_MS = 30 * 1000;

    public BookmarkTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onBookmarkConnectionStart();
        }
    }

    public void setOnBookmarkListener(OnBookmarkListener listener) {
        this.listener = listener;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return "";
    }

    /**
     * Receives whatever doInBackground returned and passes it unchanged as the json argument.
     */
    @Override
    protected void onPostExecute(String str) {
        super.onPostExecute(str);
        if (listener != null) {
            listener.onBookmarkConnectionEnd(str);
        }
    }

    public interface OnBookmarkListener {
        public void onBookmarkConnectionEnd(String json);
        public void onBookmarkConnectionStart();
    }

}

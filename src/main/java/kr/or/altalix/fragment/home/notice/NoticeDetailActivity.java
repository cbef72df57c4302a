/*
 * Shows one notice as a list of text lines and turns tapped link lines into sound-book playback.
 * onCreate wires the views and calls requestNotice with the "seq" extra; on success, showNotice
 * cleans the first entry's HTML content and passes it to setRecyclerViewHTML. That method splits
 * the rendered text into lines, records in the static lineLinkIndex which link falls on each line,
 * and installs an RvAdapter whose click callback looks up that link. A link to one of two player
 * pages leads to requestPlaybackDetail, whose response openSoundBook turns into extras for
 * SoundBookActivity.
 */
package kr.or.altalix.fragment.home.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.or.altalix.R;
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends AppCompatActivity {
    private String logTag = NoticeDetailActivity.class.getSimpleName();
    private Button closeButton = null;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private TextView topInfoView = null;
    private TextView descView = null;
    private WebView webView = null;

    private int index = 0;
    private RvAdapter adapter;

    /**
     * Rows of the rendered notice, one per "\n"-separated line, handed to the adapter so row
     * positions match line numbers.
     */
    private ArrayList<String> lines;

    private HashMap<String, String> paramMap;

    private RecyclerView recyclerView;

    MotionEvent emptyTouchEvent = MotionEvent.obtain(
            SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);

    /**
     * Only the first element of "list" is shown; the plain text and web views are hidden so the
     * line list is the only visible body.
     */
    private void showNotice(JSONObject jsonObj) {
        try {

            descView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            JSONArray jsonArray = jsonObj.getJSONArray("list");
            titleView.setText(R.string.notice_detail);
            subtitleView.setText(jsonArray.getJSONObject(0).getString("title"));

            topInfoView.setText("작성일자" + " | " + jsonArray.getJSONObject(0).getString("reg_date"));

            String data = jsonArray.getJSONObject(0).getString("content");
            // Drops the opening anchor tag with a "#" target, so that text does not become a
            // URLSpan and stays out of the link numbering.
            data = data.replaceAll("<a href = \\\"#\\\">", "");
            // Html.fromHtml treats a raw CR LF as plain whitespace, so each line break becomes <br
            // /> and survives as a "\n" that setRecyclerViewHTML splits on.
            data = data.replaceAll("\\r\\n", "<br /> ");
            setRecyclerViewHTML(recyclerView, data);
        } catch (JSONException e) {
            Log.e(logTag, getString(R.string.error_json_error));
        }

    }

    /**
     * Splits the part after "?" on "&" and each pair on "=", URL-decoding both sides as UTF-8. A
     * key without "=" maps to "", and a URL without "?" gives an empty map. For example, "p?a=1&b"
     * gives {a=1, b=}.
     */
    public static Map<String, String> getUrlParameters(String url) throws UnsupportedEncodingException {
        if (url == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        String[] urlParams = url.split("\\?");
        if (urlParams.length > 1) {
            String[] query = urlParams[1].split("&");
            for (String param : query) {
                String[] pair = param.split("=");
                String key = URLDecoder.decode(pair[0], "UTF-8");
                String value = "";
                if (pair.length > 1) {
                    value = URLDecoder.decode(pair[1], "UTF-8");
                }
                params.put(key, value);
            }
        }
        return params;
    }

    private void openSoundBook(JSONObject jsonObj) {
        try {
            Intent intent = new Intent(this, SoundBookActivity.class);

            // Outer spaces are trimmed, then the string is split on commas, so "a.mp3,b.mp3"
            // becomes two names; spaces next to inner commas are kept.
            String det_file_name = jsonObj.getString("det_file_name").trim();
            String[] det_file_names = det_file_name.split(",");

            Bundle bundle = new Bundle();
            bundle.putString("GUBUN", getString(R.string.notice));        //상세 페이지 이동 시 화면에서 전달한 구분자
            bundle.putString("DET_SEQ", jsonObj.getString("det_seq"));
            bundle.putString("DET_TITLE", jsonObj.getString("det_title"));
            bundle.putStringArray("DET_FILE_NAME", det_file_names);
            bundle.putString("FILE_PATH", jsonObj.getString("file_path"));
            bundle.putString("DET_WRITER", jsonObj.getString("det_writer"));
            bundle.putString("GUBUN_CD", jsonObj.getString("gubun_cd"));
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (JSONException e) {
            Log.e(logTag, "itemClickListener error");
        }
    }

    private void requestNotice(String seq) {
        try {
            String strUrl = "http://api.soundbook.example:8888/svt/v2/api.controller.do?command=BIS_0009&member_token="
                    + Util.getSharedPreferences(NoticeDetailActivity.this, "member_token") + "&seq=" + seq;
            CustomJSONObjectRequest.makeRequest(this, strUrl, new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    String responseCode = result.getString("result");

                    // Only 555555 shows the notice; any other value shows the HTTP response error
                    // toast.
                    if (responseCode.equals("555555")) {
                        showNotice(result);
                    } else {
                        Toast.makeText(NoticeDetailActivity.this, R.string.error_http_res, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String error) throws Exception {

                }
            });
        } catch (Exception ee) {
            Log.e(logTag, getString(R.string.error_http_req));
        }

    }

    private void requestPlaybackDetail(String seq) {
        try {
            String strUrl = "http://api.soundbook.example:8888/svt/v2/api.controller.do?command=BIS_0037&member_token="
                    + Util.getSharedPreferences(NoticeDetailActivity.this, "member_token") + "&det_seq=" + seq;
            CustomJSONObjectRequest.makeRequest(this, strUrl, new VolleyCallback() {
                @Override
                public void onError(String error) throws Exception {
                    Log.e(logTag, error);
                }

                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    String responseCode = result.getString("result");
                    if (responseCode.equals("555555")) {
                        // The playback details sit under "entity", which openSoundBook reads field
                        // by field; any other result code only shows a toast.
                        openSoundBook(result.getJSONObject("entity"));
                    } else {
                        Toast.makeText(NoticeDetailActivity.this, R.string.fail_result, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception ee) {
            Log.e(logTag, getString(R.string.error_http_req));
        }
    }

    private Spannable stripLinks(String input) {
        Spannable spannable = new SpannableString(input);
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            spannable.removeSpan(span);
        }
        return spannable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Util.applySystemInsets(findViewById(R.id.root));

        titleView = findViewById(R.id.txvTitle);

        subtitleView = findViewById(R.id.txvTitleSub);
        topInfoView = findViewById(R.id.txvTopInfo);
        descView = findViewById(R.id.txvDesc);
        webView = findViewById(R.id.webview);

        TextView txvGoHome = findViewById(R.id.txvGoHome);
        txvGoHome.setVisibility(View.VISIBLE);
        txvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Expects the launching Intent to carry a "seq" extra.
        requestNotice(getIntent().getExtras().getString("seq"));
        recyclerView = findViewById(R.id.rv_txt);
    }


    public void setRecyclerViewHTML(RecyclerView recyclerView, String value) {
        // Html.fromHtml turns each <br /> into a "\n", so splitting the result on "\n" gives one
        // list row per source line.
        Spanned text = Html.fromHtml(value);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);

        URLSpan[] spans = ssBuilder.getSpans(0, text.length(), URLSpan.class);
        String[] spanData = ssBuilder.toString().split("\n");
        lines = new ArrayList<>(Arrays.asList(spanData));
        lineLinkIndex = new HashMap<>();
        // 줄마다 그 줄에 든 링크 번호를 적어 둔다 (링크 없는 줄은 -1, 그려지는 차례와 상관없음)
        for (int i = 0; i < lines.size(); i++) lineLinkIndex.put(i, -1);
        for (int i = 0; i < spans.length; i++) {
            lineLinkIndex.put(ssBuilder.toString().substring(0, ssBuilder.getSpanStart(spans[i])).split("\n", -1).length - 1, i);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the same lines list and span array, so row positions and lineLinkIndex
        // share one numbering.
        adapter = new RvAdapter(getApplicationContext(), lines, spans);
        adapter.setItemClick(new RvAdapter.ItemClick() {
            @Override
            public void onClick(View view, int position) {
                // Every line position was given an entry above, -1 for no link, so this lookup
                // finds a value for each row.
                if (lineLinkIndex.get(position) >= 0) {
                    // Only links whose URL contains one of these two page names start playback;
                    // other links are ignored on tap.
                    if (spans[lineLinkIndex.get(position)].getURL().contains("playbook_view.asp")
                            || spans[lineLinkIndex.get(position)].getURL().contains("Listen.asp")) {
                        // The id is the text after the last "=", so a URL ending in
                        // "Listen.asp?seq=42" yields "42".
                        requestPlaybackDetail(spans[lineLinkIndex.get(position)].getURL().substring(spans[lineLinkIndex.get(position)].getURL().lastIndexOf("=") + 1));
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds each line to a simple_list_item_1 row. Quoted lines are drawn underlined in red and
     * forward taps to the ItemClick callback; other lines are drawn in black with no click
     * handling. It reads, and may add to, the outer class's static lineLinkIndex.
     */
    static class RvAdapter extends RecyclerView.Adapter<RvAdapter.ViewHolder> {
        Context context;
        ArrayList<String> items = new ArrayList<>();
        private URLSpan[] links;
        private int nextIndex = 0;
        private int linkColor;

        public RvAdapter(Context context, ArrayList<String> items, URLSpan[] spans) {
            this.context = context;
            this.items = items;
            this.links = spans;
            this.linkColor = Color.parseColor("#d93941");


        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            String text = items.get(position);

            // Set on every row, then cleared again for unquoted and empty lines, because recycled
            // views keep the listener from their previous binding.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, position);
                    }
                }
            });

            // Empty lines skip all styling and go to the last branch, which leaves them
            // unclickable.
            if (!text.equals("")) {
                // Quoted lines are shown as links
                if ((text.startsWith("\"") || text.startsWith("“")) && (text.endsWith("\"") || text.endsWith("”"))) {
                    holder.textView.setText(text);

                    Spanned span = Html.fromHtml(text);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(span);

                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    ssb.setSpan(underlineSpan, 0, ssb.length(), 0);

                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                    ssb.setSpan(colorSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.textView.setText(ssb);


                    // Only a position with no entry yet takes the next link number. nextIndex
                    // stops at links.length - 1, so with three links it hands out 0, 1, 2, 2, and
                    // with none it stays 0.
                    if (!lineLinkIndex.containsKey(position)) {
                        lineLinkIndex.put(position, nextIndex);
                        if (nextIndex < links.length - 1) {
                            nextIndex += 1;
                        }

                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onClick(v, position);
                                }
                            }
                        });
                    }
                } else {
                    Spanned span = Html.fromHtml(text);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(span);

                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                    ssb.setSpan(colorSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.textView.setText(ssb);
                    // Clearing both the listener and the clickable flag undoes the handler set
                    // above and any click state left on a recycled view.
                    holder.textView.setOnClickListener(null);
                    holder.textView.setClickable(false);

                }
            } else {
                holder.textView.setText(text);
                holder.textView.setOnClickListener(null);
                holder.textView.setClickable(false);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new ViewHolder(itemView);
        }

        private ItemClick clickListener;

        public interface ItemClick {
            void onClick(View view, int position);
        }

        public void setItemClick(ItemClick clickListener) {
            this.clickListener = clickListener;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(android.R.id.text1);
            }
        }
    }

    /**
     * Line-to-link map written by setRecyclerViewHTML and read and extended by RvAdapter. It is
     * static so the nested adapter can reach it, and it is replaced on each call to
     * setRecyclerViewHTML.
     */
    public static HashMap<Integer, Integer> lineLinkIndex;
}

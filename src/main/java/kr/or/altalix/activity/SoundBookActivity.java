/*
 * Plays a book made of several audio files, one at a time, through the shared SoundPlayer, with a
 * spinner that selects which file is loaded. Most player commands are posted as messages to a
 * main-thread Handler. A selection goes to setPlayState, which queues the file; the player's
 * onPrepare callback then queues MSG_START_PLAY, and PlayTask starts playback off the main thread.
 * The onPlayEnd callback moves to the next file, or announces the end after the last one. Bookmark
 * mode seeks once to the saved time and changes which buttons are shown. Server requests log each
 * listen, save or delete bookmarks, and send the play time before the activity finishes.
 */
package kr.or.altalix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.or.altalix.R;
import kr.or.altalix.service.SoundPlayNotiService;
import kr.or.altalix.soundbook.SoundPlayer;
import kr.or.altalix.soundbook.TalkbackManager;
import kr.or.altalix.util.Util;
import kr.or.altalix.volley.CustomJSONObjectRequest;
import kr.or.altalix.volley.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 전자서적 재생 듣기
 */
public class SoundBookActivity extends Activity implements View.OnClickListener, SoundPlayer.OnSoundPlayer,
        SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, TextToSpeech.OnInitListener {

    /**
     * Intent extra key that initialize reads as a boolean; callers must use this constant, because
     * its string differs from the constant's name.
     */
    public static final String EXTRA_IS_BOOKMARK_PAGE = "IS_BOOKMART_PAGE";

    /**
     * Kept in a field so onDestroy can unregister this same instance with LISTEN_NONE.
     */
    private PhoneStateCheckListener phoneStateListener;
    /**
     * Taken from the DET_FILE_NAME extra; spinner index i always maps to fileNames[i], and the
     * path played is the FILE_PATH extra with that name appended.
     */
    private String[] fileNames;
    /**
     * Chooses the head text, which bookmark buttons are visible, the first file selected, and
     * whether onPlayStart seeks to the saved time.
     */
    private boolean isBookmarkPage;
    /**
     * Makes the bookmark seek happen only on the first onPlayStart, so resuming or moving to
     * another file does not jump back to the saved time.
     */
    private boolean playStarted;
    private TalkbackManager talkbackManager;
    private TextView testVersionText;
    /**
     * Intent for SoundPlayNotiService; the service is started on every MSG_START_PLAY and stopped
     * in onDestroy.
     */
    Intent serviceIntent;

    /**
     * Text To Speech (TTS) 엔진
     */
    TextToSpeech tts;

    /**
     * 뒤로 가기 버튼
     */
    private LinearLayout closeButton;

    /**
     * 전자서적 아이콘 및 카테고리 명
     */
    private TextView headText;

    /**
     * 전자서적 제목
     */
    private TextView titleText;

    /**
     * 전자서적 파일 명(페이지)
     */
    private Spinner fileSpinner;

    /**
     * 스피너 선택 시 문구
     */
    private TextView spinnerSelectText;

    /**
     * SEEK BAR
     */
    private SeekBar seekBar;

    /**
     * 재생 시간
     */
    private TextView playTimeText;

    /**
     * 전체 시간
     */
    private TextView finishTimeText;

    /**
     * 커버
     */
    private RelativeLayout coverView;

    /**
     * 재생버튼
     */
    private LinearLayout playButton;

    /**
     * -30초 버튼
     */
    private LinearLayout backSecButton;

    /**
     * +30초 버튼
     */
    private LinearLayout frontSecButton;

    /**
     * -5분 버튼
     */
    private LinearLayout backMinButton;

    /**
     * +5분 버튼
     */
    private LinearLayout frontMinButton;

    /**
     * 빠르기 버튼
     */
    private LinearLayout rateFastButton;

    /**
     * 기본 빠르기 버튼
     */
    private LinearLayout rateNormalButton;

    /**
     * 북마크 끝내기
     */
    private LinearLayout bookmarkEndButton;

    /**
     * 북마크 삭제
     */
    private LinearLayout bookmarkDeleteButton;

    /**
     * 북마크이 아닌 전체 듣기에서의 종료버튼
     */
    private LinearLayout bookmarkEndFullButton;

    /**
     * 빠르기 텍스트
     */
    private TextView tempoFastText;

    /**
     * 페이지 표시
     */
    private TextView pageText;
    /**
     * Steps to the previous file; nextPageButton steps to the next one, and both go through
     * onClick.
     */
    private Button prevPageButton;
    private Button nextPageButton;

    /**
     * 액티비티 컨텍스트
     */
    private Context activityContext;

    /**
     * 액티비티 표시 여부 플래그값
     */
    public static boolean IS_ACTIVITY_SHOW;

    /**
     * 사운드 플레이어
     */
    private SoundPlayer soundPlayer;

    /**
     * 로그 TAG
     */
    private final String logTag = "SoundManager";

    /**
     * 재생 속도
     */
    private float playRate = 1.0f;

    /**
     * 오디오 파일의 재생 시간
     */
    private int duration = 0;

    /**
     * 오디오 파일의 재생 위치
     */
    private int currentPosition = 0;

    /**
     * TalkBack 접근성 모드를 위한 델리게이트
     */
    private final View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate() {

        /**
         * 진행 시간 문자열을 반환
         *
         * @return 진행 시간 문자열
         */
        private String getSeekPlayDescription() {
            // Splits the "mm:ss" text that formatTime writes, for example "03:07" into "03" and
            // "07". It depends on the text containing a colon.
            String[] time = playTimeText.getText().toString().split(":");
            return activityContext.getString(
                    R.string.content_description_seek_time1, time[0], time[1]);
        }

        /**
         * 남은 시간 문자열을 반환
         *
         * @return 남은 시간 문자열
         */
        private String getSeekFinishDescription() {
            // The view holds the total length that onPrepare formats, so this describes that
            // value, split at the colon in the same way.
            String[] time = finishTimeText.getText().toString().split(":");
            return activityContext.getString(
                    R.string.content_description_seek_time2, time[0], time[1]);
        }

        /**
         * 페이지 정보 문자열을 반환
         *
         * @return 페이지 정보 문자열
         */
        private String getPageDescription() {
            String description = null;
            // The resource receives the file count and the 1-based index; with 5 files and
            // position 2 selected, the arguments are 5 and 3.
            description = activityContext.getString(R.string.content_description_file_page,
                    fileSpinner.getCount(), fileSpinner.getSelectedItemPosition() + 1);
            // Building the page description clears endNotified, so after TalkBack reads the page
            // the end-of-book announcement in onPlayEnd can fire again.
            endNotified = false;
            return description;
        }

        /* (non-Javadoc)
         * @see android.view.View.AccessibilityDelegate#onInitializeAccessibilityNodeInfo(android.view.View, android.view.accessibility.AccessibilityNodeInfo)
         */
        @Override
        public void onInitializeAccessibilityNodeInfo(
                View host,
                AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // Time views get a fresh content description; the page view instead has its node text
            // set, and its own description is left unchanged here.
            if (host.equals(playTimeText)) {
                host.setContentDescription(getSeekPlayDescription());
            } else if (host.equals(finishTimeText)) {
                host.setContentDescription(getSeekFinishDescription());
            } else if (host.equals(pageText)) {
                info.setText(getPageDescription());
            }
        }

        /* (non-Javadoc)
         * @see android.view.View.AccessibilityDelegate#onPopulateAccessibilityEvent(android.view.View, android.view.accessibility.AccessibilityEvent)
         */
        @Override
        public void onPopulateAccessibilityEvent(
                View host,
                AccessibilityEvent event) {
            // The description is updated before the super call, so the event built by super
            // carries the current text.
            if (host.equals(playTimeText)) {
                host.setContentDescription(getSeekPlayDescription());
            } else if (host.equals(finishTimeText)) {
                host.setContentDescription(getSeekFinishDescription());
            } else if (host.equals(pageText)) {
                host.setContentDescription(getPageDescription());
            }
            super.onPopulateAccessibilityEvent(host, event);
        }
    };

    /**
     * 다음 파일이 존재 하지 않을 경우 종료 메세지 통지
     */
    private boolean endNotified = false;

    /**
     * 다음 파일 선택 이벤트를 한 번 건너뛰기 위한 플래그
     */
    private boolean skipSelectionEvent = false;

    /**
     * 종료 처리 중 플래그
     */
    private boolean finishing = false;

    /**
     * MESSAGE
     */
    private final int MSG_SHOW_TOAST = 5000; // 토스트 메세지
    private final int MSG_SEEK_BOOKMARK = 5001; // 북마크 이동
    private final int MSG_STOP = 5002; // 정지
    private final int MSG_PLAY_FILE = 5003; // 파일플레이
    private final int MSG_SET_RATE = 5004; // 플레이속도변경
    private final int MSG_SEEK_RELATIVE = 5005; // 재생 시간 변경 요청
    private final int MSG_SEEK_ABSOLUTE = 5006; // 재생 시간 변경 요청
    /**
     * Posted by onPrepare once a file is loaded, and by setPlayState for the play button, to start
     * or resume the prepared file.
     */
    private final int MSG_START_PLAY = 5007; // 재생시작
    private final int MSG_RELEASE = 5008; // 정지 및 플레이어 해제
    private final int MSG_PAUSE = 5009; // 재생 일시 정지
    private final int MSG_PLAY_END = 5010; // 모든 재생 완료

    /**
     * HANDLER
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 특정 메시지에 따라 이벤트 지정
            int message = msg.what;
            // While the activity is not flagged as shown, every message is dropped except
            // MSG_RELEASE, so the player can still be freed after onDestroy clears the flag.
            if (IS_ACTIVITY_SHOW == false && message != MSG_RELEASE)
                return;

            if (message == MSG_SHOW_TOAST) {
                int messageId = msg.arg1;
                // arg1 carries a string resource id, not text.
                showToastAndResetPlay(messageId);

            } else if (message == MSG_SEEK_BOOKMARK) {
                seekToBookmark();

            } else if (message == MSG_STOP) {
                if (soundPlayer != null) {
                    soundPlayer.stop();
                }

            } else if (message == MSG_PAUSE) {
                if (soundPlayer != null) {
                    soundPlayer.pause();
                }

            } else if (message == MSG_PLAY_END) {
                if (soundPlayer != null) {
                    // setPlayState(false, …) only changes the button and pauses, and the type
                    // string is ignored in that branch; rewinding to 0 then makes the next play
                    // press restart the last file.
                    setPlayState(false, "AllPlayEnd");
                    soundPlayer.setPlayPosition(0);
                }

            } else if (message == MSG_PLAY_FILE) {
                // obj holds the full path built by setPlayState.
                String filePath = (String) msg.obj;
                try {
                    if (soundPlayer != null) {
                        // A playing file is stopped before the new one is prepared, so the new
                        // file replaces it instead of overlapping it.
                        if (soundPlayer.isPlay()) {
                            soundPlayer.stop();
                        }
                        // On success nothing more happens here; the player's onPrepare callback is
                        // what queues MSG_START_PLAY. On failure a toast is queued and the player
                        // is released.
                        boolean result = soundPlayer.prepare(filePath);
                        Log.d(logTag, "play req result : " + result);
                        if (!result) {
                            Message toastMsg = new Message();
                            toastMsg.what = MSG_SHOW_TOAST;
                            toastMsg.arg1 = R.string.msg_waiting_fail;
                            handler.sendMessage(toastMsg);
                            soundPlayer.release();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (message == MSG_SET_RATE) {
                if (soundPlayer != null) {
                    soundPlayer.setRate(playRate);
                }

            } else if (message == MSG_SEEK_RELATIVE) {
                int second = msg.arg1;
                // Relative seek adds the signed offset to the current position and clamps only
                // below. For example, 20 plus -30 gives -10, which becomes 0. No upper bound is
                // applied here.
                int seekPosition = soundPlayer.getPlayPosition();
                seekPosition += second;
                if (seekPosition < 0)
                    seekPosition = 0;
                if (soundPlayer != null) {
                    soundPlayer.setPlayPosition(seekPosition);
                }

            } else if (message == MSG_SEEK_ABSOLUTE) {
                int second = msg.arg1;
                if (soundPlayer != null) {
                    soundPlayer.setPlayPosition(second);
                }

            } else if (message == MSG_START_PLAY) {
                if (soundPlayer != null) {
                    // play() runs in an AsyncTask so it stays off the main thread; the
                    // notification service is started on each start.
                    new PlayTask().execute(null, null, null);
                    startSoundService(serviceIntent);

                    // A stored "tempo" other than "no" is parsed as a float and replaces playRate
                    // on every start, for example "1.4" becomes 1.4f. A value that does not parse
                    // throws here.
                    if (!Util.getSharedPreferences(SoundBookActivity.this, "tempo").equals("no")) {
                        playRate = Float.valueOf(Util.getSharedPreferences(SoundBookActivity.this, "tempo"));
                    }

                    // updateRateText also queues MSG_SET_RATE, which passes the rate to the
                    // player.
                    updateRateText(playRate);
                }

            } else if (message == MSG_RELEASE) {
                if (soundPlayer != null) {
                    // Stops the player, then releases it; this is the only message that still runs
                    // after onDestroy.
                    soundPlayer.stop();
                    soundPlayer.release();
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Used when prepare fails: it shows the toast and resets the play button to its idle look
     * without sending any command to the player.
     */
    private void showToastAndResetPlay(int messageId) {
        Toast.makeText(activityContext, messageId, Toast.LENGTH_SHORT).show();
        hideCover();
        View playIcon = findViewById(R.id.icon_play);
        TextView playText = (TextView) findViewById(R.id.text_play);
        playIcon.setBackgroundResource(R.drawable.sound_icon_play);
        playText.setText(R.string.text_soundbook_play);
        playButton.setBackgroundResource(R.drawable.btn_selector_ok);
        playButton.setContentDescription(activityContext.getString(R.string.content_description_play));
    }

    // 북마크된 위치로 시크
    private void seekToBookmark() {
        try {
            Bundle bundle = getIntent().getExtras();
            Log.e(logTag, "book_time get :: " + bundle.getString("LISTEN_FILE_TIME"));
            // LISTEN_FILE_TIME is a string of seconds. Only a positive value queues an absolute
            // seek. A missing extra or a non-numeric value throws and is caught below.
            int bookTime = Integer.valueOf(bundle.getString("LISTEN_FILE_TIME"));
            if (bookTime > 0) {
                Message msg = new Message();
                msg.what = MSG_SEEK_ABSOLUTE;
                msg.arg1 = bookTime;
                handler.sendMessageDelayed(msg, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 재생 종료
     */
    private void exitPlayer() {
        // Set first so that onPlayEnd neither advances nor announces while the activity is
        // closing.
        finishing = true;
        sendReleaseMessage();
        // The activity finishes only when the server accepts the play time. On any other result a
        // dialog appears and the activity stays open.
        sendPlayTimeAndFinish();
    }

    private void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    /**
     * 각 컴포넌트를 초기화 하는 메소드
     */
    private void initialize() {

        // The TTS engine is built on a background thread; onInit speaks once the engine is ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startTTS();
            }
        }).start();

        // Zero delay on the main looper defers the listen log until initialize has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sendListenLog();
            }
        }, 0);

        // 화면 기본값 설정
        activityContext = this;
        IS_ACTIVITY_SHOW = true;
        setTitle("");
        bindViews();
        hideCover();

        // 전화 리스너 추가(부드럽게 일시 정지)
        phoneStateListener = new PhoneStateCheckListener();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registers for call-state changes; PhoneStateCheckListener pauses playback during calls.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Log.e(logTag, "init getIntent() : " + bundle);
        isBookmarkPage = bundle.getBoolean(EXTRA_IS_BOOKMARK_PAGE, false);
        playStarted = false;

        if (!isBookmarkPage) {
            String gubun = bundle.getString("GUBUN");
            // The head text depends on GUBUN. "undefined" shows a fixed string. "recommendBook"
            // shows the text inside the parentheses of DET_TITLE, so "Title (Essay)" gives
            // "Essay", and the title must contain "(" before ")". Any other value is shown as it
            // is.
            if ("undefined".equals(gubun)) {
                String soundListen = this.getString(R.string.msg_find_lesten);
                headText.setText(soundListen);

            } else if ("recommendBook".equals(gubun)) {
                String DET_TITLE = bundle.getString("DET_TITLE");
                int startPos = DET_TITLE.indexOf("(");
                int endPos = DET_TITLE.indexOf(")");
                headText.setText(DET_TITLE.substring(startPos + 1, endPos));

            } else {
                headText.setText(gubun);
            }

        } else {
            String soundListen = this.getString(R.string.text_bookmark);
            headText.setText(soundListen);
        }

        String headContentDescription = this.getString(R.string.content_description_head, headText.getText().toString());
        headText.setContentDescription(headContentDescription);

        String title = bundle.getString("DET_TITLE");
        String titleContentDescription = activityContext.getString(R.string.content_description_title, title);
        titleText.setText(title);
        titleText.setContentDescription(titleContentDescription);

        // 파일 명
        fileNames = bundle.getStringArray("DET_FILE_NAME");
        List<String> fileNameList = new ArrayList<String>();
        // Labels are 1-based ordinals, one per file name, so spinner positions and array indexes
        // match.
        for (int inx = 0; inx < fileNames.length; inx++) {
            fileNameList.add(inx, (inx + 1) + "번째 파일");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fileNameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fileSpinner.setAdapter(adapter);

        // The player is a shared instance, and this activity registers as its callback listener.
        soundPlayer = SoundPlayer.getInstance(this);
        soundPlayer.setOnSoundPlayer(this);

        // 북마크 버튼 상태 설정
        updateBookmarkButtons(isBookmarkPage);

        // 북마크 페이지가 아닐경우 첫 파일, 북마크 페이지일 경우 북마크된 파일 선택
        if (!isBookmarkPage) {
            // The spinner delivers this selection to onItemSelected, which loads the first file.
            fileSpinner.setSelection(0);
        } else {
            String listenFileName = bundle.getString("LISTEN_FILE_NAME");
            selectFile(listenFileName);
        }

        talkbackManager = new TalkbackManager(activityContext);
    }

    /**
     * 뷰 컴포넌트를 초기화 하는 메소드
     */
    private void bindViews() {
        // Every view looked up here must exist in activity_soundbook, or the listener calls below
        // throw.
        closeButton = (LinearLayout) findViewById(R.id.btn_close);
        headText = (TextView) findViewById(R.id.text_head);
        titleText = (TextView) findViewById(R.id.text_title);
        fileSpinner = (Spinner) findViewById(R.id.spinner_file);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        spinnerSelectText = (TextView) findViewById(R.id.text_spinner_select);
        playTimeText = (TextView) findViewById(R.id.text_seek_play);
        finishTimeText = (TextView) findViewById(R.id.text_seek_finish);
        coverView = (RelativeLayout) findViewById(R.id.view_cover);
        playButton = (LinearLayout) findViewById(R.id.btn_play);
        backSecButton = (LinearLayout) findViewById(R.id.btn_back_sec);
        frontSecButton = (LinearLayout) findViewById(R.id.btn_front_sec);
        backMinButton = (LinearLayout) findViewById(R.id.btn_back_min);
        frontMinButton = (LinearLayout) findViewById(R.id.btn_front_min);
        rateFastButton = (LinearLayout) findViewById(R.id.btn_rate_fast);
        rateNormalButton = (LinearLayout) findViewById(R.id.btn_rate_nomal);
        bookmarkEndButton = (LinearLayout) findViewById(R.id.btn_bookmark_end);
        bookmarkDeleteButton = (LinearLayout) findViewById(R.id.btn_bookmakr_delete);
        bookmarkEndFullButton = (LinearLayout) findViewById(R.id.btn_bookmark_end_full);
        tempoFastText = (TextView) findViewById(R.id.txvTempoFast);
        pageText = (TextView) findViewById(R.id.text_page);
        prevPageButton = (Button) findViewById(R.id.btn_page_prev);
        nextPageButton = (Button) findViewById(R.id.btn_page_next);

        // All buttons share this activity's onClick, which tells them apart by comparing views.
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        backSecButton.setOnClickListener(this);
        frontSecButton.setOnClickListener(this);
        backMinButton.setOnClickListener(this);
        frontMinButton.setOnClickListener(this);
        rateFastButton.setOnClickListener(this);
        rateNormalButton.setOnClickListener(this);
        bookmarkEndButton.setOnClickListener(this);
        bookmarkDeleteButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        prevPageButton.setOnClickListener(this);
        bookmarkEndFullButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);
        // Once the bar has a height, the thumb is scaled to a square of 30% of the measured
        // height, so 100px gives 30px. The listener then removes itself, and returning true lets
        // drawing go on. The cast requires button_bar to be a bitmap drawable.
        seekBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (seekBar.getHeight() > 0) {
                    Resources resources = getResources();
                    Drawable seekDrawable = resources.getDrawable(R.drawable.button_bar);
                    int size = (int) (seekBar.getMeasuredHeight() * 0.3f);
                    Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) seekDrawable).getBitmap(), size, size, true);
                    seekDrawable = new BitmapDrawable(resources, bitmap);
                    seekDrawable.setBounds(0, 0, seekDrawable.getIntrinsicWidth(), seekDrawable.getIntrinsicHeight());
                    seekBar.setThumb(seekDrawable);
                    seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });

        fileSpinner.setOnItemSelectedListener(this);
    }

    /**
     * 다음 파일을 재생
     */
    private void playNextFile() {

        try {
            // The next index is the current selection plus one and is used only if it is below the
            // file count. With 3 files on index 2, index 3 fails the test and the finish message
            // is spoken.
            int fileCount = fileNames.length;

            final int nextIndex = fileSpinner.getSelectedItemPosition() + 1;

            if (nextIndex < fileCount) {
                // View changes go through runOnUiThread because this runs both from clicks and
                // from the player's onPlayEnd callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playTimeText.setText(formatTime(0));
                    }
                });
                currentPosition = 0;
                duration = 0;

                // With the screen off, or with another app's activity on top, the manual branch
                // below is used.
                boolean isScreenOn = ((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn();
                if (isScreenOn) {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    // Reads the top activity of the most recent task to check whether this app is
                    // in front.
                    ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;

                    //최상위 Activity의 Package 명을 가져옴.
                    String topPackageName = componentName.getPackageName();

                    // 앱이 화면 최상위에 있을 때는 파일 선택만 변경
                    if (topPackageName.equals("kr.or.altalix")) {
                        // With the app in front, only the selection changes; onItemSelected then
                        // announces the file, updates the page text and loads the file.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileSpinner.setSelection(nextIndex);
                            }
                        });

                    } else {
                        // 선택 이벤트를 건너뛰고 직접 안내 및 재생
                        skipSelectionEvent = true;
                        // skipSelectionEvent is set before the selection changes, so
                        // onItemSelected consumes the flag and does nothing. This runnable makes
                        // the announcement, and setPlayState below loads the file directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fileSpinner.setSelection(nextIndex);
                                String description = activityContext.getString(R.string.content_description_spinner_select, nextIndex + 1);
                                spinnerSelectText.setText("");
                                talkbackManager.speakText(description);
                                int page = nextIndex + 1;
                                int numOfFiles = fileSpinner.getCount();
                                pageText.setText(page + " / " + numOfFiles);
                            }
                        });

                        setPlayState(true, "");
                    }

                } else {
                    // 화면이 꺼져 있을 때는 선택 이벤트를 건너뛰고 직접 안내 및 재생
                    skipSelectionEvent = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fileSpinner.setSelection(nextIndex);
                            String description = activityContext.getString(R.string.content_description_spinner_select, nextIndex + 1);
                            spinnerSelectText.setText("");
                            talkbackManager.speakText(description);
                            int page = nextIndex + 1;
                            int numOfFiles = fileSpinner.getCount();
                            pageText.setText(page + " / " + numOfFiles);
                        }
                    });

                    setPlayState(true, "");

                }

            } else {
                // 다음 파일이 없으면 TTS 메시지를 출력
                talkbackManager.speakText(R.string.content_description_file_finish);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 이전 파일을 재생
     */
    private void playPrevFile() {
        // The previous file is the current index minus one. setSelection sends the change through
        // onItemSelected, which plays it, and the flag is not set here.
        int prevIndex = fileSpinner.getSelectedItemPosition();
        if (prevIndex > 0) {
            prevIndex--;

            playTimeText.setText(formatTime(0));
            fileSpinner.setSelection(prevIndex);

        } else {
            // 이전 파일이 없으면 TTS 메시지를 출력
            talkbackManager.speakText(R.string.content_description_file_first);
        }
    }

    private void selectFile(String LISTEN_FILE_NAME) {
        // Linear scan over the names. With duplicate names the last match wins; with no match the
        // spinner keeps its current selection.
        for (int inx = 0; inx < fileNames.length; inx++) {
            if (fileNames[inx].equals(LISTEN_FILE_NAME)) {
                fileSpinner.setSelection(inx);
            }
        }
    }

    /**
     * 서버에 듣기 실행 로그를 전달하는 메소드
     */
    private void sendListenLog() {
        // Builds a GET URL. Free-text values are URL-encoded as UTF-8, the others are appended
        // raw, and file_no reuses DET_SEQ. A missing extra throws and is only logged.
        try {
            Bundle bundle = getIntent().getExtras();
            StringBuffer buffer = new StringBuffer();
            buffer.append("http://api.example:8888/svt/v2/api.controller.do");
            buffer.append("?command=BIS_0012");
            buffer.append("&member_token=").append(Util.getSharedPreferences(SoundBookActivity.this, "member_token"));
            buffer.append("&gubun_cd=").append(bundle.getString("GUBUN_CD"));
            buffer.append("&ctcd=").append(URLEncoder.encode(bundle.getString("GUBUN"), "UTF-8"));
            buffer.append("&det_title=").append(URLEncoder.encode(bundle.getString("DET_TITLE"), "UTF-8"));
            buffer.append("&det_seq=").append(bundle.getString("DET_SEQ"));
            buffer.append("&file_no=").append(bundle.getString("DET_SEQ"));
            buffer.append("&det_writer=").append(URLEncoder.encode(bundle.getString("DET_WRITER"), "UTF-8"));
            buffer.append("&det_file_name=").append(URLEncoder.encode(TextUtils.join(",", bundle.getStringArray("DET_FILE_NAME")), "UTF-8"));
            buffer.append("&os_type=").append("A");

            CustomJSONObjectRequest.makeRequest(this, buffer.toString(), new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    String resultCode = result.getString("result");
                    // Any result other than the expected success code shows an error dialog that
                    // does not close the activity.
                    if (!resultCode.equals("555555")) {
                        showConfirmMessage(R.string.err_msg_count_save, false);
                    }
                }

                @Override
                public void onError(String message) throws Exception {
                    showConfirmMessage(R.string.err_msg_count_save, false);
                }
            });

        } catch (Exception e) {
            Log.e(logTag, getString(R.string.error_http_req));
        }
    }

    /**
     * 서버에 북마크된 항목을 삭제하는 메소드
     */
    private void deleteBookmark() {

        // Sends a bookmark delete for DET_SEQ. Success shows a dialog whose OK button calls
        // exitPlayer, and failure shows one that does nothing more.
        try {
            Bundle bundle = getIntent().getExtras();
            StringBuffer buffer = new StringBuffer();
            buffer.append("http://api.example:8888/svt/v2/api.controller.do");
            buffer.append("?command=BIS_0017");
            buffer.append("&member_token=").append(Util.getSharedPreferences(SoundBookActivity.this, "member_token"));
            buffer.append("&det_seq=").append(bundle.getString("DET_SEQ"));

            CustomJSONObjectRequest.makeRequest(this, buffer.toString(), new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    String resultCode = result.getString("result");
                    if (resultCode.equals("555555")) {
                        showConfirmMessage(R.string.success_msg_bookmark_delete, true);
                    } else {
                        showConfirmMessage(R.string.err_msg_bookmark_delete, false);
                    }
                }

                @Override
                public void onError(String message) throws Exception {
                    showConfirmMessage(R.string.err_msg_bookmark_delete, false);
                }
            });

        } catch (Exception e) {
            Log.e(logTag, getString(R.string.error_http_req));
        }

    }

    /**
     * 서버에 선택된 항목을 북마킹하는 요청을 전송하는 메소드
     */
    private void saveBookmark() {
        try {
            // Removing the colon and reading four digits turns "12:34" into 12*60+34 = 754
            // seconds. Only the first four digits are read, which covers times up to 99:59.
            String playTime = playTimeText.getText().toString().replace(":", "");
            String minString = playTime.substring(0, 2);
            String secsString = playTime.substring(2, 4);
            int bookMinute = Integer.valueOf(minString);
            int bookSecond = Integer.valueOf(secsString);
            int book_time = bookMinute * 60 + bookSecond;

            Bundle bundle = getIntent().getExtras();

            StringBuffer buffer = new StringBuffer();
            buffer.append("http://api.example:8888/svt/v2/api.controller.do");
            buffer.append("?command=BIS_0016");
            buffer.append("&member_token=").append(Util.getSharedPreferences(SoundBookActivity.this, "member_token"));
            buffer.append("&seq=").append(bundle.getString("DET_SEQ"));
            // The file name is taken from the current spinner position and appended without
            // encoding.
            buffer.append("&listen_file_name=").append(fileNames[fileSpinner.getSelectedItemPosition()]);
            buffer.append("&listen_file_time=").append(book_time);
            Log.d(logTag, "book_time send :: " + playTimeText.getText().toString().replace(":", ""));

            CustomJSONObjectRequest.makeRequest(this, buffer.toString(), new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    String resultCode = result.getString("result");
                    if (resultCode.equals("555555")) {
                        // The success dialog's OK button exits the player, which also sends the
                        // play time.
                        showConfirmMessage(R.string.success_msg_bookmark_save, true);
                    } else {
                        showConfirmMessage(R.string.err_msg_bookmark_save, false);
                    }
                }

                @Override
                public void onError(String message) throws Exception {
                    showConfirmMessage(R.string.err_msg_bookmark_save, false);
                }
            });


        } catch (Exception e) {
            Log.e(logTag, getString(R.string.error_http_req));
        }
    }

    /**
     * 서버에 현재 오디오의 재생 시간을 전송하고 성공 시 종료하는 메소드
     */
    private void sendPlayTimeAndFinish() {
        try {
            Bundle bundle = getIntent().getExtras();
            StringBuffer buffer = new StringBuffer();
            buffer.append("http://api.example:8888/svt/v2/api.controller.do");
            buffer.append("?command=BIS_0032");
            buffer.append("&member_token=").append(Util.getSharedPreferences(SoundBookActivity.this, "member_token"));
            buffer.append("&det_seq=").append(bundle.getString("DET_SEQ"));
            // The play time is sent as the digits with the colon removed, so "12:34" becomes
            // "1234", not a count of seconds as in saveBookmark.
            buffer.append("&play_time=").append(playTimeText.getText().toString().replace(":", ""));

            CustomJSONObjectRequest.makeRequest(this, buffer.toString(), new VolleyCallback() {
                @Override
                public void onSuccess(JSONObject result) throws JSONException {
                    String resultCode = result.getString("result");
                    if (resultCode.equals("555555")) {
                        // On success the result is RESULT_OK, the activity finishes and the slide
                        // animation runs.
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                    } else {
                        showConfirmMessage(R.string.err_msg_bookmark_save, false);
                    }
                }

                @Override
                public void onError(String message) throws Exception {
                    showConfirmMessage(R.string.err_msg_bookmark_save, false);
                }
            });

        } catch (Exception e) {
            Log.e(logTag, getString(R.string.error_http_req));
        }
    }

    /**
     * 재생 위치를 지정 시간 단위로 변경
     *
     * @param second 변경할 시간(초)
     */
    private void seekBy(int second) {
        // The offset is in seconds, matching formatTime; the seek itself runs in the handler.
        hideCoverView();
        Message msg = new Message();
        msg.what = MSG_SEEK_RELATIVE;
        msg.arg1 = second;
        handler.sendMessageDelayed(msg, 0);
    }

    /**
     * 재생 상태를 변경하는 메소드
     *
     * @param state 재생 상태
     */
    private void setPlayState(boolean state, String playBtnType) {
        // With state true, the button shows stop. "btnPlay" and "AllPlayEnd" resume the prepared
        // file through MSG_START_PLAY; any other string, such as "", loads the selected file. With
        // state false, the button shows play and the player is paused at once.
        View playIcon = findViewById(R.id.icon_play);
        TextView playText = (TextView) findViewById(R.id.text_play);
        if (state) {
            playIcon.setBackgroundResource(R.drawable.sound_icon_stop);
            playText.setText(R.string.text_soundbook_stop);
            playButton.setBackgroundResource(R.drawable.btn_selector_cancel);
            playButton.setContentDescription(activityContext.getString(R.string.content_description_stop));
            if (playBtnType.equals("btnPlay")) { //재생 버튼으로 재생할 때 처리하는 부분 입니다.
                handler.sendEmptyMessageDelayed(MSG_START_PLAY, 0);
            } else if (playBtnType.equals("AllPlayEnd")) {
                handler.sendEmptyMessageDelayed(MSG_START_PLAY, 0);
            } else { //파일을 바꾸어주기 위해서 처리되는 부분입니다.
                int inx = fileSpinner.getSelectedItemPosition();
                if (inx < fileNames.length) {
                    // The pause message is queued ahead of MSG_PLAY_FILE and the handler runs them
                    // in order, so the old file is silenced before the new one is prepared.
                    sendPauseMessage();
                    seekBar.setProgress(0);
                    playTimeText.setText(formatTime(0));
                    Intent intent = getIntent();
                    Bundle bundle = intent.getExtras();
                    String filePath = bundle.getString("FILE_PATH");
                    hideCoverView();
                    sendPlayMessage(filePath + fileNames[inx]);
                }
            }

        } else {
            playIcon.setBackgroundResource(R.drawable.sound_icon_play);
            playText.setText(R.string.text_soundbook_play);
            playButton.setBackgroundResource(R.drawable.btn_selector_ok);
            playButton.setContentDescription(activityContext.getString(R.string.content_description_play));
            // Paused directly, not through a message, so the pause does not depend on
            // IS_ACTIVITY_SHOW.
            soundPlayer.pause();
        }
    }

    /**
     * 재생 빠르기를 변경하는 메소드
     *
     * @param rate 빠르기 비율
     */
    private void updateRateText(float rate) {
        String buildText;
        // Rates below 1.2 still show 1.2; other rates show the first three characters, so an
        // accumulated float such as 1.4000001 shows as "1.4". MSG_SET_RATE reads the playRate
        // field, not this argument.
        if (rate < 1.2f) {
            buildText = String.valueOf(1.2d) + " " + getString(R.string.text_soundbook_rate_2);
            tempoFastText.setText(buildText);
        } else {
            buildText = String.valueOf(rate).substring(0, 3) + " " + getString(R.string.text_soundbook_rate_2);
            tempoFastText.setText(buildText);
        }

        Message msg = new Message();
        msg.what = MSG_SET_RATE;
        handler.sendMessageDelayed(msg, 0);
    }

    /**
     * 메시지를 출력 후 필요시에 재생을 중지하는 메소드
     *
     * @param messageId 출력할 메시지의 ID
     * @param doStop    재생을 중지할 지 여부
     */
    private void showConfirmMessage(int messageId, final boolean doStop) {
        // One OK button only; doStop true makes it exit the player. Dismissing the dialog in any
        // other way closes nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setMessage(messageId);

        // 확인 버튼 설정
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (doStop) {
                    exitPlayer();
                }
            }
        });

        // 대화상자 표시
        builder.create();
        builder.show();
    }

    /**
     * 북마크에서 시작한 전자책 인 경우 북마크 취소, 북마크 완료 버튼을 표시
     *
     * @param isBookmarkPage 북마크에서 시작했는지 여부
     */
    private void updateBookmarkButtons(boolean isBookmarkPage) {
        // Bookmark mode shows the end and delete buttons; full listening shows only the full-end
        // button.
        if (!isBookmarkPage) {
            bookmarkEndButton.setVisibility(View.GONE);
            bookmarkDeleteButton.setVisibility(View.GONE);
            bookmarkEndFullButton.setVisibility(View.VISIBLE);
        } else {
            bookmarkEndButton.setVisibility(View.VISIBLE);
            bookmarkDeleteButton.setVisibility(View.VISIBLE);
            bookmarkEndFullButton.setVisibility(View.GONE);
        }
    }

    /**
     * The yes button sends the delete request, and the no button only closes the dialog.
     */
    private void confirmDeleteBookmark() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(R.string.dialog_bookmart_delete_title);
        builder.setMessage(R.string.dialog_bookmart_delete_message);

        // 확인 버튼 설정
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 북마크 삭제
                deleteBookmark();
            }
        });

        // 취소 버튼 설정
        builder.setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // 대화상자 표시
        builder.create();
        builder.show();
    }

    /**
     * Both end buttons use this dialog; yes sends the current position as a bookmark.
     */
    private void confirmSaveBookmark() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(R.string.dialog_bookmart_save_title);
        builder.setMessage(R.string.dialog_bookmart_save_message);

        // 확인 버튼 설정
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 북마크 저장
                saveBookmark();
            }
        });

        // 취소 버튼 설정
        builder.setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // 대화상자 표시
        builder.create();
        builder.show();
    }

    /**
     * 시간을 형식에 맞게 변환해서 반환
     *
     * @param time 변환할 시간
     * @return 변환된 시간
     */
    private String formatTime(int time) {
        // Seconds become zero-padded minutes and seconds, so 125 gives "02:05". Minutes are not
        // capped, so 6000 gives "100:00".
        int minute = time / 60;
        int second = time % 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * 커버 화면을 감추는 메소드
     */
    private void hideCoverView() {
        // Same effect as hideCover; both hide the cover view.
        coverView.setVisibility(View.GONE);
    }

    private void sendPlayEndMessage() {
        // A zero delay still defers the work to a later pass of the main loop, after the current
        // callback, in posting order.
        handler.sendEmptyMessageDelayed(MSG_PLAY_END, 0);
    }

    private void sendReleaseMessage() {
        handler.sendEmptyMessageDelayed(MSG_RELEASE, 0);
    }

    private void sendPauseMessage() {
        handler.sendEmptyMessageDelayed(MSG_PAUSE, 0);
    }

    private void sendPlayMessage(String filePath) {
        // The time text is reset before the message is queued, so the old position never shows
        // against the new file.
        playTimeText.setText(formatTime(0));
        Message msg = new Message();
        msg.what = MSG_PLAY_FILE;
        msg.obj = filePath;
        handler.sendMessage(msg);
    }

    private void sendStopMessage() {
        handler.sendEmptyMessageDelayed(MSG_STOP, 0);
    }

    /**
     * Calls play() on a background thread; the returned string is unused.
     */
    private class PlayTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            soundPlayer.play();
            return "";
        }
    }

    /**
     * Pauses on RINGING or OFFHOOK if the player is playing. IDLE resumes whenever the player
     * reports a pause, whatever caused it.
     */
    public class PhoneStateCheckListener extends PhoneStateListener {

        // 리스너 등록 시 바로 전달되는 첫 상태는 무시
        private boolean skipFirstState = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The first callback, delivered on registration, is ignored so the current state at
            // start is not treated as a change.
            if (!skipFirstState) {
                skipFirstState = true;
                return;
            }

            // 사운드 플레이어가 없는 경우
            if (soundPlayer == null)
                return;

            // 전화가 걸려오거나 전화를 받을 때 사운드 플레이어 일시 정지
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (soundPlayer.isPlay()) {
                    soundPlayer.pause();
                }

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (soundPlayer.isPlay()) {
                    soundPlayer.pause();
                }

                // 전화를 끊으면 재생 재개
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (soundPlayer.isPause()) {
                    new PlayTask().execute(null, null, null);
                }
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private void startSoundService(Intent intent) {
        // From API 26 the service is started with startForegroundService; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void stopSoundService(Intent intent) {
        stopService(intent);
    }

    @Override
    public void onClick(View clickedView) {
        if (clickedView.equals(closeButton)) { // 종료버튼
            exitPlayer();
        } else if (clickedView.equals(nextPageButton)) { // 다음페이지 버튼
            playNextFile();
        } else if (clickedView.equals(prevPageButton)) { // 이전페이지 버튼
            playPrevFile();
        } else if (clickedView.equals(playButton)) { // 재생버튼
            // The player can report playing and paused at once. Both true means resume, playing
            // alone means pause, and not playing starts the prepared file through MSG_START_PLAY.
            if (soundPlayer.isPlay()) { // 재생중인 상태라면
                if (soundPlayer.isPause()) { // 일시정지인 상태라면
                    setPlayState(true, "btnPlay");
                } else { // 정지 할때
                    setPlayState(false, "btnPlay");
                }
            } else { // PLAY 상태가 아니라면
                setPlayState(true, "btnPlay");
            }
        } else if (clickedView.equals(backSecButton)) { // -30초 버튼
            seekBy(-30);
        } else if (clickedView.equals(frontSecButton)) { // +30초 버튼
            seekBy(30);
        } else if (clickedView.equals(backMinButton)) { // -5분 버튼
            seekBy(-300);
        } else if (clickedView.equals(frontMinButton)) { // +5분 버튼
            seekBy(300);
        } else if (clickedView.equals(rateFastButton)) { // 재생속도 빠르게 버튼
            // The rate steps up by 0.2 while below 2.0 and then wraps back to 1.2.
            if (playRate < 2.0f) {
                playRate += 0.2f;
            } else {
                playRate = 1.2f;
            }
            updateRateText(playRate);
        } else if (clickedView.equals(rateNormalButton)) { // 재생속도 일반화 버튼
            playRate = 1.0f;
            updateRateText(playRate);
        } else if (clickedView.equals(bookmarkEndButton)) {
            confirmSaveBookmark();
        } else if (clickedView.equals(bookmarkDeleteButton)) {
            confirmDeleteBookmark();
        } else if (clickedView.equals(bookmarkEndFullButton)) {
            confirmSaveBookmark();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate so the screen can show over the lock screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soundbook);
        Util.applySystemInsets(findViewById(R.id.root));

        testVersionText = (TextView) findViewById(R.id.tv_test_ver);
        testVersionText.setVisibility(View.GONE);

        serviceIntent = new Intent(this, SoundPlayNotiService.class);

        // When the "network" preference is "no" and the current connection is mobile, a dialog
        // decides between initialize and finish. Otherwise initialize runs at once.
        if (Util.getSharedPreferences(this, "network").equals("no")) {
            if (Util.getNetworkInfo(this).getType() == ConnectivityManager.TYPE_MOBILE) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.info).setMessage(R.string.wifi_only)
                        .setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                initialize();
                            }
                        })
                        .setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false).show();
            } else {
                initialize();
            }
        } else {
            initialize();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MSG_RELEASE is exempt from the shown check and is not removed below, so it still frees
        // the player. The other queued commands are removed.
        sendReleaseMessage();
        if (tts != null) {
            tts.shutdown();
        }
        handler.removeMessages(MSG_SEEK_BOOKMARK);
        handler.removeMessages(MSG_STOP);
        handler.removeMessages(MSG_PLAY_FILE);
        handler.removeMessages(MSG_SET_RATE);
        handler.removeMessages(MSG_SEEK_RELATIVE);
        handler.removeMessages(MSG_SEEK_ABSOLUTE);
        handler.removeMessages(MSG_START_PLAY);

        handler.removeMessages(MSG_PAUSE);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = null;
        // Cleared after the removals, so any message left in the queue, apart from release, is
        // dropped by the handler's check.
        IS_ACTIVITY_SHOW = false;
        if (talkbackManager != null) {
            talkbackManager.release();
        }

        if (serviceIntent != null) {
            stopSoundService(serviceIntent);
        }
    }

    /**
     * Speaks the waiting message without checking status.
     */
    @Override
    public void onInit(int status) {
        // 초기화
        tts.speak(getString(R.string.msg_waiting_play), TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
        // skipSelectionEvent makes one selection event do nothing, for changes that playNextFile
        // has already announced and played. Any other selection updates the page text and loads
        // the file.
        if (skipSelectionEvent == false) {
            String description = activityContext.getString(R.string.content_description_spinner_select, position + 1);
            spinnerSelectText.setText("");
            talkbackManager.speakText(description);

            int page = position + 1;
            int numOfFiles = fileSpinner.getCount();
            pageText.setText(page + " / " + numOfFiles);

            setPlayState(true, "");
        } else {
            skipSelectionEvent = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and not passed on, so the activity closes only through
        // exitPlayer's server response.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPlayer();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPlayEnd() {
        // Progress and time are reset on the main thread, since this is a player callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(0);
                playTimeText.setText(formatTime(0));
            }
        });

        // After the last file, the end is spoken once and MSG_PLAY_END is queued; for any earlier
        // file the next one starts. While endNotified is true or the activity is finishing,
        // neither happens.
        if (endNotified == false && fileSpinner.getSelectedItemPosition() == fileNames.length - 1 && !finishing) {
            endNotified = true;
            tts.speak(getString(R.string.play_end_file), TextToSpeech.QUEUE_FLUSH, null); // 마지막 파일 재생 완료 메세지
            sendPlayEndMessage();
            Log.i(logTag, "soundbookAllEnd");

        } else if (endNotified == false && !finishing) {
            playNextFile();
            Log.i(logTag, "nextFile");
        }
    }

    @Override
    public void onPlayInfo(long totalPlayTime, long currentPlayTime) {
        // Updates are ignored unless the player reports playing. Each update sets the shown flag
        // again and moves the bar in the same units that onPrepare used for its maximum.
        if (!soundPlayer.isPlay()) {
            return;
        }

        IS_ACTIVITY_SHOW = true;
        int playTime = (int) currentPlayTime;
        seekBar.setProgress(playTime);
        currentPosition = playTime;
        playTimeText.setText(formatTime(playTime));
    }

    @Override
    public void onPlayStart() {
        // Seeks only the first time playback starts in bookmark mode. The seek is queued after
        // playback begins, so it acts on a playing file.
        if (isBookmarkPage && !playStarted) {
            playStarted = true;
            handler.sendEmptyMessageDelayed(MSG_SEEK_BOOKMARK, 0);
            hideCover();
        }
    }

    @Override
    public void onPrepare(long total) {
        // The length is stored and set as the bar's maximum. The texts and accessibility delegates
        // are set on the main thread, and MSG_START_PLAY is queued, so every prepared file starts
        // playing by itself.
        int totalPlayTime = (int) total;
        duration = totalPlayTime;
        seekBar.setMax(totalPlayTime);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishTimeText.setText(formatTime(totalPlayTime));
                playTimeText.setText(formatTime(0));

                playTimeText.setAccessibilityDelegate(accessibilityDelegate);
                finishTimeText.setAccessibilityDelegate(accessibilityDelegate);
                pageText.setAccessibilityDelegate(accessibilityDelegate);

                handler.sendEmptyMessageDelayed(MSG_START_PLAY, 0);
            }
        });
    }

    // SeekBar 관련 인터페이스
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        Log.d("onProgressChanged", "progress = " + progress + ", fromUser = " + fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

        hideCoverView();
        // The absolute seek is sent only when the user lets go of the bar, not while dragging.
        int seekSecond = bar.getProgress();
        Message msg = new Message();
        msg.what = MSG_SEEK_ABSOLUTE;
        msg.arg1 = seekSecond;
        handler.sendMessageDelayed(msg, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void startTTS() {
        // The activity is both the engine's context and its onInit listener.
        tts = new TextToSpeech(this, this);
    }
}

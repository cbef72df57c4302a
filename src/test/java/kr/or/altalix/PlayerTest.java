package kr.or.altalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SoundBookActivity;
import kr.or.altalix.service.SoundPlayNotiService;
import kr.or.altalix.soundbook.SoundPlayer;
import kr.or.altalix.util.ListViewItem;
import kr.or.altalix.util.Util;

/** The player (issue 7): a book opened from Home → 소리도서 → 베스트셀러 plays with its buttons, files and notification. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MainActivity main;
    private SoundBookActivity player;
    private SoundPlayer sound;

    /** Stops the book a test left playing, so its player thread ends with the test. */
    @After
    public void stopPlayer() {
        if (sound != null) sound.release();
    }

    /** Logs in, sets the saved preferences, opens the best-seller list and clicks the row of the title. */
    private void open(String title, String tempo, String network) {
        main = Device.login("tester", "test1234");
        Util.setSharedPreferences(main, "tempo", tempo);
        Util.setSharedPreferences(main, "network", network);
        // the device's part: the running task is the app's own, with the player on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, SoundBookActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        click(1); // 소리도서
        click(0); // 베스트셀러
        Device.waitUntil(() -> row(title) >= 0);
        click(row(title));
        player = Device.next(SoundBookActivity.class);
        sound = SoundPlayer.getInstance(player);
    }

    private void openPlaying(String title, String tempo) {
        open(title, tempo, "yes");
        waitAt(1);
    }

    private ListView list() {
        return Device.shown(main).getView().findViewById(R.id.listView1);
    }

    private int row(String title) {
        ListView lv = list();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (((ListViewItem) lv.getAdapter().getItem(i)).getTitle().equals(title)) return i;
        }
        return -1;
    }

    private void click(int pos) {
        Device.click(list(), pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Waits until the shown play time is at least the given second. */
    private void waitAt(int second) {
        Device.waitUntil(() -> text(R.id.text_seek_play).compareTo(String.format("%02d:%02d", second / 60, second % 60)) >= 0);
    }

    /** Wall-clock milliseconds the player takes for the given seconds of the book, measured from a second's start. */
    private long wallFor(int seconds) {
        int from = sound.getPlayPosition() + 1;
        Device.waitUntil(() -> sound.getPlayPosition() >= from);
        long start = System.currentTimeMillis();
        Device.waitUntil(() -> sound.getPlayPosition() >= from + seconds);
        return System.currentTimeMillis() - start;
    }

    @Test
    public void playsWithNotificationPausesAndCloseSendsThePlayTime() throws Exception {
        openPlaying("어린 왕자 (청소년 권장도서)", "no");
        assertEquals("1001", player.getIntent().getStringExtra("DET_SEQ"));
        assertEquals("1 / 3", text(R.id.text_page));
        assertEquals("00:04", text(R.id.text_seek_finish));
        assertEquals(player.getString(R.string.text_soundbook_stop), text(R.id.text_play));
        // the system starts the service the player asked for; its notification stays while the book plays
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(SoundPlayNotiService.class, service).create().startCommand(0, 1);
        assertEquals(1, shadowOf((NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        press(R.id.btn_play);
        assertEquals(player.getString(R.string.text_soundbook_play), text(R.id.text_play));
        assertTrue(sound.isPause());
        press(R.id.btn_play);
        Device.waitUntil(() -> !sound.isPause()); // play resumes on a background task
        waitAt(2);
        // TalkBack reads each time view with its own time
        View played = player.findViewById(R.id.text_seek_play), total = player.findViewById(R.id.text_seek_finish);
        played.createAccessibilityNodeInfo();
        total.createAccessibilityNodeInfo();
        String[] at = text(R.id.text_seek_play).split(":");
        assertEquals(player.getString(R.string.content_description_seek_time1, at[0], at[1]), played.getContentDescription());
        assertEquals(player.getString(R.string.content_description_seek_time2, "00", "04"), total.getContentDescription());

        Device.unreachable("BIS_0032", () -> press(R.id.btn_close)); // the play time can't be sent: the player says so and stays
        assertEquals(player.getString(R.string.err_msg_bookmark_save), Device.message());
        assertFalse(player.isFinishing());
        press(R.id.btn_close); // sends the play time (BIS_0032); its answer closes the player
        Device.waitUntil(() -> player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertFalse(sound.isPlay());
    }

    @Test
    public void destroyedOtherThanByCloseStopsAndNoLongerListensForCalls() {
        openPlaying("메밀꽃 필 무렵", "no");
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(player); // e.g. by the system
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sound.isPlay());
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf((TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
    }

    @Test
    public void seekButtonsAndSeekBarMoveThePlayTime() {
        openPlaying("메밀꽃 필 무렵", "no");
        press(R.id.btn_front_sec);
        waitAt(31);
        press(R.id.btn_back_sec);
        Device.waitUntil(() -> sound.getPlayPosition() < 10);
        SeekBar bar = player.findViewById(R.id.seekbar);
        bar.setProgress(40);
        player.onStopTrackingTouch(bar); // the user lets go of the bar
        waitAt(40);
        press(R.id.btn_back_min);
        Device.waitUntil(() -> sound.getPlayPosition() < 10);
        press(R.id.btn_front_min); // past the end of the only file: the book ends and waits at its start
        Device.waitUntil(() -> sound.isPause() && text(R.id.text_play).equals(player.getString(R.string.text_soundbook_play)));
        assertEquals(0, sound.getPlayPosition());
    }

    @Test
    public void savedTempoAppliesAtStartAndRateButtonsChangeIt() {
        openPlaying("메밀꽃 필 무렵", "1.8");
        assertEquals("1.8 배속", text(R.id.txvTempoFast));
        assertTrue(wallFor(4) < 3100);
        press(R.id.btn_rate_nomal);
        assertEquals("1.2 배속", text(R.id.txvTempoFast));
        assertTrue(wallFor(3) > 2400);
        for (int i = 0; i < 4; i++) press(R.id.btn_rate_fast);
        assertEquals("1.8 배속", text(R.id.txvTempoFast));
        assertTrue(wallFor(4) < 3100);
    }

    @Test
    public void filesChangeByButtonsAndAtTrackEndAndTheBookEndIsAnnounced() {
        openPlaying("어린 왕자 (청소년 권장도서)", "no");
        press(R.id.btn_page_next);
        assertEquals("2 / 3", text(R.id.text_page));
        waitAt(1);
        press(R.id.btn_page_prev);
        assertEquals("1 / 3", text(R.id.text_page));
        waitAt(1);
        press(R.id.btn_front_sec); // to the end of the first file: the second plays
        Device.waitUntil(() -> text(R.id.text_page).equals("2 / 3"));
        waitAt(1);
        press(R.id.btn_page_next);
        assertEquals("3 / 3", text(R.id.text_page));
        waitAt(1);
        press(R.id.btn_front_sec); // to the end of the last file
        TextToSpeech tts = ReflectionHelpers.getField(player, "tts");
        Device.waitUntil(() -> player.getString(R.string.play_end_file).equals(shadowOf(tts).getLastSpokenText()));
        assertEquals("3 / 3", text(R.id.text_page));
    }

    @Test
    public void onMobileDataTheWifiOnlySettingAsksFirst() {
        open("운수 좋은 날", "no", "no");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.wifi_only), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}

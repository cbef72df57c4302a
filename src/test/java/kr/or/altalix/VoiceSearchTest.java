/*
 * Checks MainActivity's voice button under Robolectric. With nothing registered for speech
 * recognition, the click only shows a toast. Once an activity answers ACTION_RECOGNIZE_SPEECH, the
 * click starts a recognition request. The phrase returned for that request then opens
 * SearchResultActivity as a "total" search for that phrase.
 */
package kr.or.altalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.fragment.search.SearchResultActivity;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    @Test
    public void spokenPhraseOpensTotalSearch() throws Exception {
        Device.allow();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing in Robolectric's package manager resolves ACTION_RECOGNIZE_SPEECH yet, so this
        // click must end in the toast asserted next.
        main.findViewById(R.id.imgVoice).performClick();
        assertEquals("Voice recognition is not available.", ShadowToast.getTextOfLatestToast());

        // the device's recognizer
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        // Registering both the activity and its intent filter makes the recognition intent
        // resolvable; without the filter the second click would show the toast again.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(recognizer, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        main.findViewById(R.id.imgVoice).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("토지")));
        // receiveResult must be handed the exact intent captured above, since Robolectric uses it
        // to find the request the result answers.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, heard);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("total", search.getStringExtra("det"));
        assertEquals("토지", search.getStringExtra("content"));
    }
}

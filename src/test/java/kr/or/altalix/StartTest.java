package kr.or.altalix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.altalix.activity.LoginActivity;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withoutLoginLandsOnLogin() {
        Device.allow();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Device.next(LoginActivity.class);
    }

    @Test
    public void loginOpensMainWithHomeTitle() {
        MainActivity main = Device.login("tester", "test1234");
        assertEquals(main.getString(R.string.app_name), ((android.widget.TextView) main.findViewById(R.id.txvTitle)).getText().toString());
    }
}

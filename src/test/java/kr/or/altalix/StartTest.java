package kr.or.altalix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.altalix.activity.LoginActivity;
import kr.or.altalix.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withoutLoginLandsOnLogin() {
        Device.allow();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Device.next(LoginActivity.class) != null);
    }
}

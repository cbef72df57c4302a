package kr.or.altalix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.or.altalix.activity.LoginActivity;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.activity.SplashActivity;
import kr.or.altalix.util.Util;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withoutLoginLandsOnLogin() {
        Device.allow();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Device.next(LoginActivity.class);
    }

    @Test
    public void validTokenOpensMain() {
        String token = Util.getSharedPreferences(Device.login("tester", "test1234"), "member_token");
        Util.setSharedPreferences(Device.allow(), "member_token", token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Device.next(MainActivity.class);
    }

    @Test
    public void refusedTokenLandsOnLoginWithMessage() {
        Util.setSharedPreferences(Device.allow(), "member_token", "expired0token");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Device.next(LoginActivity.class);
        assertEquals(Device.allow().getString(R.string.error_login), ShadowToast.getTextOfLatestToast());
    }
}

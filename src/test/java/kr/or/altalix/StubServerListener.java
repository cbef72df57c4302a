package kr.or.altalix;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/** Starts the server replacement (stubs/server) on the proxy port that surefire's argLine gives the app. */
public class StubServerListener extends RunListener {
    /**
     * Integer.getInteger gives null when http.proxyPort is unset, so unboxing it for start throws.
     */
    @Override
    public void testRunStarted(Description description) {
        StubServer.start(Integer.getInteger("http.proxyPort"));
    }
}

/*
 * Robolectric tests that drive SdkMgr the way the Unity host does. They send JSON requests through
 * OnCall and record every reply the Init listener gets. They step the main looper to release the
 * load and show results that the stub ad SDK posts to it. setUp resets SdkMgr's static state so
 * that no test sees another test's listener, queued replies, pending play flags or cached OAID.
 * tearDown clears windad.nofill, the property that makes the stub ad network fail to fill.
 */
package com.caldero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkMgrTest {
    /**
     * Replies in the order the listener got them; the play tests clear it between message names so
     * each name is checked on its own.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // These are static fields and outlive a test, so without this reset an earlier test's
        // listener or queued replies would receive this test's messages.
        SdkMgr.m_listener = null;
        SdkMgr.m_callbackBeforeInit = new ArrayList<>();
        SdkMgr.needPlayReward = false;
        SdkMgr.needPlayInsert = false;
        SdkMgr.oaid = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("windad.nofill");
    }

    private void init() {
        // Records each reply SdkMgr sends; the int returned here is not checked by these tests.
        SdkMgr.Init(message -> {
            received.add(message);
            return 0;
        });
    }

    /**
     * Builds {"msgname":NAME,"msgvalue":VALUE} with VALUE inserted raw, so callers pass JSON text
     * such as {} or {"value":"hello"}. Returns OnCall's own result, which the load queries report
     * as 0 or 1.
     */
    private static int call(String msgname, String msgvalue) throws JSONException {
        return SdkMgr.OnCall("{\"msgname\":\"" + msgname + "\",\"msgvalue\":" + msgvalue + "}");
    }

    /**
     * Expected reply, with the result under msgvalue.value. value is raw JSON, so strings carry
     * their own quotes, as in reply("Test", "\"2222222\""), and booleans carry none, as in
     * reply("PlayAdReward", "true").
     */
    private static String reply(String msgname, String value) {
        return "{\"msgname\":\"" + msgname + "\",\"msgvalue\":{\"value\":" + value + "}}";
    }

    /**
     * Runs every main-looper task that is due now, such as the stub ads' posted load and close
     * results; delayed tasks such as a load retry stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stub MdidSdkHelper reports this value as the OAID, and a null or empty value makes it
     * report no support.
     */
    private static void setAndroidId(String id) {
        Settings.Secure.putString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void testShowsToastAndRepliesWithTestValue() throws JSONException {
        init();
        // OnCall returns 0, the toast shows the value sent, and the reply carries the fixed
        // "2222222" instead of echoing "hello".
        assertEquals(0, call("Test", "{\"value\":\"hello\"}"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(reply("Test", "\"2222222\"")), received);
    }

    @Test
    public void unknownNameSendsNothingAndMissingMsgvalueThrows() throws JSONException {
        init();
        // An unknown name returns 0 and sends nothing. A request without msgvalue throws
        // JSONException out of OnCall itself.
        assertEquals(0, call("NoSuchCall", "{}"));
        try {
            SdkMgr.OnCall("{\"msgname\":\"Test\"}");
            fail("a request without msgvalue must throw");
        } catch (JSONException expected) {
        }
        assertEquals(Collections.emptyList(), received);
    }

    @Test
    public void initDeliversRepliesQueuedBeforeItOnce() throws JSONException {
        // No listener exists yet, so the reply is held. Init delivers it only once the looper
        // runs, and exactly once.
        call("Test", "{\"value\":\"early\"}");
        assertEquals(Collections.emptyList(), received);
        init();
        idle();
        assertEquals(Collections.singletonList(reply("Test", "\"2222222\"")), received);
    }

    @Test
    public void adLoadQueriesAnswerOneOnceTheAdIsReady() throws JSONException {
        // Under nofill every load fails when it runs, including the loads Init starts, which fail
        // at the idle below.
        System.setProperty("windad.nofill", "true");
        init();
        idle();
        for (String msgname : Arrays.asList("IsAdRewardLoad", "IsAdInsertLoad")) {
            assertEquals(0, call(msgname, "{}"));
        }
        // Each poll above found no ad and started a load; polling again while it runs starts none.
        System.clearProperty("windad.nofill");
        assertEquals(0, call("IsAdRewardLoad", "{}"));
        assertEquals(0, call("IsAdInsertLoad", "{}"));
        // Runs the posted tasks one at a time and counts them. Two means one load per ad type, so
        // the second pair of polls started nothing, because StandInAd.loadAd returns early while a
        // load is running.
        int loads = 0;
        for (; !shadowOf(Looper.getMainLooper()).isIdle(); ++loads) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(2, loads);
        // Both loads ran after nofill was cleared, so both ads are ready and each query now
        // answers 1.
        assertEquals(1, call("IsAdRewardLoad", "{}"));
        assertEquals(1, call("IsAdInsertLoad", "{}"));
    }

    @Test
    public void playAnswersTrueOnceAfterCloseAndRefusesASecondRequest() throws JSONException {
        init();
        idle();
        for (String msgname : Arrays.asList("PlayAdReward", "PlayAdInsert")) {
            received.clear();
            // Per the test name, the first request shows the ad and its close is posted to the
            // looper. The second request is refused at once with false. The idle runs the close,
            // and the first request is then answered true.
            call(msgname, "{}");
            call(msgname, "{}");
            assertEquals(Collections.singletonList(reply(msgname, "false")), received);
            idle();
            assertEquals(Arrays.asList(reply(msgname, "false"), reply(msgname, "true")), received);
        }
        // Each closed ad is loaded again for the next request.
        assertTrue(SdkMgr.windRewardedVideoAd.isReady() && SdkMgr.windInterstitialAd.isReady());
    }

    @Test
    public void playAfterAFailedLoadShowsTheAdOnceItLoads() throws JSONException {
        System.setProperty("windad.nofill", "true");
        init();
        idle();
        System.clearProperty("windad.nofill");
        for (String msgname : Arrays.asList("PlayAdReward", "PlayAdInsert")) {
            received.clear();
            // Init's loads failed, and no ad is ready. Once the looper runs, the request still
            // ends with a single true reply, so the ad was loaded and shown.
            call(msgname, "{}");
            idle();
            assertEquals(Collections.singletonList(reply(msgname, "true")), received);
        }
    }

    @Test
    public void noFillAnswersFalseAndRetriesTheLoadFiveSecondsLater() throws JSONException {
        System.setProperty("windad.nofill", "true");
        init();
        idle();
        call("PlayAdReward", "{}");
        call("PlayAdInsert", "{}");
        idle();
        // Both requests are answered false after their loads fail under nofill.
        assertEquals(Arrays.asList(reply("PlayAdReward", "false"), reply("PlayAdInsert", "false")), received);
        System.clearProperty("windad.nofill");
        // No virtual time passed since the failures. At 4900 ms neither ad is ready, and the
        // further 100 ms reaches 5000 ms, where the retried loads now fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(SdkMgr.windRewardedVideoAd.isReady() || SdkMgr.windInterstitialAd.isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(SdkMgr.windRewardedVideoAd.isReady() && SdkMgr.windInterstitialAd.isReady());
    }

    @Test
    public void getOaidAnswersTheDeviceIdAndThenFromTheCache() throws JSONException {
        setAndroidId("device-1");
        init();
        call("GetOaid", "{}");
        setAndroidId("device-2");
        // The id has changed to device-2, but the reply still says device-1, so the second answer
        // comes from SdkMgr's cache.
        call("GetOaid", "{}");
        idle();
        assertEquals(Arrays.asList(reply("GetOaid", "\"device-1\""), reply("GetOaid", "\"device-1\"")), received);
    }

    @Test
    public void getOaidWithoutAnIdSendsNothingAndLooksUpAgainNextTime() throws JSONException {
        setAndroidId(null);
        init();
        // With no id, the stub reports no support: nothing is sent and nothing is cached, so the
        // next request looks up again and answers device-3.
        call("GetOaid", "{}");
        assertEquals(Collections.emptyList(), received);
        setAndroidId("device-3");
        call("GetOaid", "{}");
        assertEquals(Collections.singletonList(reply("GetOaid", "\"device-3\"")), received);
    }
}

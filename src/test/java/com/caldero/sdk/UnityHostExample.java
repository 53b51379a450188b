/*
 * Runs SdkMgr in a Robolectric activity as the Unity host would and prints, for each request,
 * OnCall's return value or the exception it threw, any new toast, and every reply through the
 * printing listener. ShadowLog.stream sends android.util.Log output, such as OaidHelper's, to
 * standard output as well.
 */
package com.caldero.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does Unity's part: sets the activity, calls SdkMgr.Init, then sends each line of the file named by
 * -Dmessages to SdkMgr.OnCall and prints what comes back. -DandroidId=ID gives the device an id.
 * Run with: mvn -B test -Dtest=UnityHostExample -Dmessages=requests.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ShadowLog.stream = System.out;
        String androidId = System.getProperty("androidId");
        if (androidId != null) {
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        }
        SdkMgr.Init(message -> {
            System.out.println("listener received: " + message);
            return 0;
        });
        for (String request : Files.readAllLines(Paths.get(System.getProperty("messages")), StandardCharsets.UTF_8)) {
            System.out.println("request: " + request);
            // The count taken before the call shows whether this request raised a toast, since
            // getTextOfLatestToast alone would repeat an older one.
            int toasts = ShadowToast.shownToastCount();
            try {
                System.out.println("OnCall returned " + SdkMgr.OnCall(request));
            } catch (Exception e) {
                System.out.println("OnCall threw " + e);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Moves the main looper's clock 6 s ahead, so that posted load and close results and a
            // 5 s load retry all run before the next line is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
    }
}

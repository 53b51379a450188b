/*
 * Bridges a Unity game to Android ad code using JSON messages of the form
 * {"msgname":...,"msgvalue":{...}}. Unity's requests come in through OnCall, which sends each one
 * to a handler for rewarded video, interstitial, identifier lookup or test. Results and late
 * events go back to Unity through Call, which queues them until Init registers the listener. Init
 * also creates both ad objects through InitAds. The needPlay flags are shared by the play methods,
 * the ad listeners and the failure checks, so each accepted play request is answered true when its
 * ad closes or false when it fails.
 */
package com.caldero.sdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.czhj.sdk.common.models.AdStatus;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkMgr {
    /**
     * Null until Init runs. Call checks it to decide whether a message is queued or sent.
     */
    static SdkMgrListener m_listener;
    /**
     * Used only while m_listener is null. Init drains it and then sets it to null, and after that
     * Call never reaches the add branch.
     */
    static ArrayList<String> m_callbackBeforeInit = new ArrayList<>();

    private static final String TAG = "SdkMgr";

    /**
     * Must run before any ad or load request. Every ad method dereferences the ad objects that
     * InitAds creates at the end of this method.
     */
    public static void Init(SdkMgrListener listener) {
        m_listener = listener;
        ArrayList<String> lst = m_callbackBeforeInit;
        // The local copy lets the queue be replayed after the field is cleared. The listener is
        // already set, so later Call invocations skip the queue.
        m_callbackBeforeInit = null;
        // Messages queued before init are delivered in order, before the ads start
        for (int i = 0; i < lst.size(); ++i) {
            Send(lst.get(i));
        }
        InitAds();
    }

    /**
     * Wraps a payload for Unity. For example, Call("Test", {"value":"2222222"}) sends
     * {"msgname":"Test","msgvalue":{"value":"2222222"}}. Before Init the string is queued for Init;
     * after Init it is posted to the UI thread of the current Unity activity, and the listener's
     * return value is ignored.
     */
    static void Call(final String msgname, JSONObject msgvalue) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgname", msgname);
        jsonObject.put("msgvalue", msgvalue);
        final String json = jsonObject.toString();
        if (m_listener == null) {
            m_callbackBeforeInit.add(json);
        } else {
            Send(json);
        }
    }

    // Hands one message to the listener on the UI thread of the current Unity activity
    static void Send(final String json) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_listener.onCallBack(json);
            }
        });
    }

    /**
     * Parses the incoming message. Both keys are required: getString and getJSONObject throw
     * JSONException if either key is missing, and msgvalue must be an object even for messages
     * that ignore it. Only the two load queries return a meaningful value, 1 if the ad is ready
     * and 0 otherwise. Every other message returns 0 and reports its outcome later through Call.
     */
    static int OnCall(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String msgname = jsonObject.getString("msgname");
        JSONObject msgvalue = jsonObject.getJSONObject("msgvalue");
        if (msgname.equals("Test")) {
            Test(msgvalue);
        } else if (msgname.equals("IsAdRewardLoad")) {
            return IsAdRewardLoad(msgvalue);
        } else if (msgname.equals("IsAdInsertLoad")) {
            return IsAdInsertLoad(msgvalue);
        } else if (msgname.equals("PlayBanner")) {
            PlayBanner();
        } else if (msgname.equals("HideBanner")) {
            HideBanner();
        } else if (msgname.equals("PlayAdReward")) {
            PlayAdReward();
        } else if (msgname.equals("PlayAdInsert")) {
            PlayAdInsert();
        }else if (msgname.equals("GetOaid")) {
            GetOaid();
        } else {
            // An unknown name is logged and still returns 0.
            Log.e(TAG, "OnCall: 未实现的调用" + msgname);
        }
        return 0;
    }

    // Shows the received value and answers with a fixed test value
    static void Test(JSONObject msgvalue) throws JSONException {
        Toast.makeText(UnityPlayer.currentActivity, msgvalue.getString("value"), Toast.LENGTH_SHORT).show();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("value", "2222222");
        Call("Test", jsonObject);
    }

    /**
     * Created once in InitAds and reused for every request. It is reloaded after each close or
     * failure instead of being recreated.
     */
    static WindRewardVideoAd windRewardedVideoAd;

    static WindInterstitialAd windInterstitialAd;


    static void InitAds() {
        windRewardedVideoAd = new WindRewardVideoAd(new WindRewardAdRequest("YOUR_REWARD_PLACEMENT_ID", null, null));
        // The listener's callbacks follow one scheme. Load, preload and play failures all go to
        // CheckRewardFail. Closing the ad answers a pending request with true and starts a new
        // load.
        windRewardedVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {
                Log.d(TAG, "------onRewardAdPreLoadSuccess------" + placementId);
            }

            @Override
            public void onRewardAdPreLoadFail(String placementId) {
                Log.d(TAG, "------onRewardAdPreLoadFail------" + placementId);
                CheckRewardFail();
            }

            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                Log.d(TAG, "------onRewardAdLoadSuccess------" + placementId);
                // needPlayReward here means PlayAdReward found no ready ad and started this load,
                // so the ad is shown as soon as it arrives. Without a pending request the ad
                // simply stays ready.
                if (needPlayReward) {
                    windRewardedVideoAd.show(null);
                }
            }

            @Override
            public void onRewardAdLoadError(WindAdError error, String placementId) {
                Log.d(TAG, "------onRewardAdLoadError------" + error.toString() + ":" + placementId);
                CheckRewardFail();
            }

            @Override
            public void onRewardAdPlayEnd(String s) {
                Log.d(TAG, "------onRewardAdPlayEnd------" + s);
            }

            @Override
            public void onRewardAdPlayStart(String s) {
                Log.d(TAG, "------onRewardAdPlayStart------" + s);
            }

            @Override
            public void onRewardAdClicked(String s) {
                Log.d(TAG, "------onRewardAdClicked------" + s);
            }

            @Override
            public void onRewardAdClosed(String s) {
                Log.d(TAG, "------onRewardAdClosed------" + s);
                // The flag is cleared before answering, so a later failure callback finds no
                // pending request and cannot also answer false.
                if (needPlayReward) {
                    needPlayReward = false;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("value", true);
                        Call("PlayAdReward", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Loads the next ad right away so that a following IsAdRewardLoad or PlayAdReward
                // can find one ready.
                windRewardedVideoAd.loadAd();
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
                // The reward event is only logged. Unity is told the outcome when the ad closes.
                Log.d(TAG, "------onRewardAdRewarded------" + windRewardInfo.toString() + ":" + s);
            }

            @Override
            public void onRewardAdPlayError(WindAdError error, String placementId) {
                Log.d(TAG, "------onRewardAdPlayError------" + error.toString() + ":" + placementId);
                CheckRewardFail();
            }
        });

        // Starts loading during Init, so an ad may already be ready when Unity first asks.
        windRewardedVideoAd.loadAd();

        windInterstitialAd = new WindInterstitialAd(new WindInterstitialAdRequest(
                "YOUR_INTERSTITIAL_PLACEMENT_ID", null, null));
        // Uses the same scheme as the rewarded listener. Failures go to CheckInterstitialFail, and
        // closing the ad answers a pending request with true and reloads.
        windInterstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
                Log.d(TAG, "------onInterstitialAdPreLoadSuccess------" + s);
            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                Log.d(TAG, "------onInterstitialAdPreLoadFail------" + s);
                CheckInterstitialFail();
            }

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                Log.d(TAG, "------onInterstitialAdLoadSuccess------" + s);
                // As for the reward ad, a pending play request is shown once its load succeeds.
                if (needPlayInsert) {
                    windInterstitialAd.show(null);
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError error, String s) {
                Log.d(TAG, "------onInterstitialAdLoadError------" + error.toString() + ":" + s);
                CheckInterstitialFail();
            }

            @Override
            public void onInterstitialAdPlayStart(String s) {
                Log.d(TAG, "------onInterstitialAdPlayStart------" + s);
            }

            @Override
            public void onInterstitialAdPlayEnd(String s) {
                Log.d(TAG, "------onInterstitialAdPlayEnd------" + s);
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                Log.d(TAG, "------onInterstitialAdClicked------" + s);
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                Log.d(TAG, "------onInterstitialAdClosed------" + s);
                // Clears the flag before answering true, for the same reason as in
                // onRewardAdClosed.
                if (needPlayInsert) {
                    needPlayInsert = false;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("value", true);
                        Call("PlayAdInsert", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                windInterstitialAd.loadAd();
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError error, String s) {
                Log.d(TAG, "------onInterstitialAdPlayError------" + error.toString() + ":" + s);
                CheckInterstitialFail();
            }
        });

        windInterstitialAd.loadAd();

    }

    /**
     * Set when PlayAdReward or PlayAdInsert accepts a request. Cleared by whichever answers first,
     * the close callback or the failure check. While a flag is set, further play requests of that
     * type are refused with false.
     */
    static boolean needPlayReward = false;
    static boolean needPlayInsert = false;

    /**
     * Answers any pending reward request with false, then schedules a reload 5000 ms later unless
     * the ad is loading, ready or playing. The status is checked again when the delay ends because
     * another path may have started a load in the meantime. Example: a load fails at 0 s,
     * IsAdRewardLoad starts a new load at 2 s, and at 5 s the status is loading, so no second load
     * is issued.
     */
    static void CheckRewardFail() {
        if (needPlayReward) {
            needPlayReward = false;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", false);
                Call("PlayAdReward", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusLoading)
                && !windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusReady)
                && !windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusPlaying)) {
            // The Handler is bound to the looper of the thread that calls this method, and the
            // delayed retry runs on that same thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusLoading)
                            && !windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusReady)
                            && !windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusPlaying)) {
                        windRewardedVideoAd.loadAd();
                    }
                }
            }, 5000);
        }

    }

    /**
     * Applies the same steps as CheckRewardFail to the interstitial: answer any pending request
     * with false, then retry the load after 5000 ms if the ad is still idle.
     */
    static void CheckInterstitialFail() {
        if (needPlayInsert) {
            needPlayInsert = false;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", false);
                Call("PlayAdInsert", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!windInterstitialAd.mADStatus.equals(AdStatus.AdStatusLoading)
                && !windInterstitialAd.mADStatus.equals(AdStatus.AdStatusReady)
                && !windInterstitialAd.mADStatus.equals(AdStatus.AdStatusPlaying)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!windInterstitialAd.mADStatus.equals(AdStatus.AdStatusLoading)
                            && !windInterstitialAd.mADStatus.equals(AdStatus.AdStatusReady)
                            && !windInterstitialAd.mADStatus.equals(AdStatus.AdStatusPlaying)) {
                        windInterstitialAd.loadAd();
                    }
                }
            }, 5000);
        }

    }

    /**
     * Returns 1 if a rewarded ad can be shown now. Otherwise returns 0, and if the ad is not
     * already loading, ready or playing, starts a load so that a later query can return 1.
     */
    static int IsAdRewardLoad(JSONObject m) throws JSONException {
        if (windRewardedVideoAd.isReady()) {
            return 1;
        }

        if (!windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusLoading)
                && !windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusReady)
                && !windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusPlaying)) {
            windRewardedVideoAd.loadAd();
        }
        return 0;
    }

    /**
     * Works like IsAdRewardLoad but for the interstitial: returns 1 when it is ready, otherwise
     * returns 0 and starts a load if none is under way.
     */
    static int IsAdInsertLoad(JSONObject m) throws JSONException {
        if (windInterstitialAd.isReady()) {
            return 1;
        }

        if (!windInterstitialAd.mADStatus.equals(AdStatus.AdStatusLoading)
                && !windInterstitialAd.mADStatus.equals(AdStatus.AdStatusReady)
                && !windInterstitialAd.mADStatus.equals(AdStatus.AdStatusPlaying)) {
            windInterstitialAd.loadAd();
        }
        return 0;
    }

    /**
     * Accepts a request only when no rewarded ad is playing and none is pending. It then shows a
     * ready ad at once, or starts a load and lets onRewardAdLoadSuccess show it. Any other request
     * is answered with false at once, and an already pending request is left untouched. The
     * accepted request is answered later by onRewardAdClosed or CheckRewardFail.
     */
    static void PlayAdReward() {
        if (!windRewardedVideoAd.mADStatus.equals(AdStatus.AdStatusPlaying) && !needPlayReward) {
            needPlayReward = true;
            if (windRewardedVideoAd.isReady()) {
                windRewardedVideoAd.show(null);
            } else {
                windRewardedVideoAd.loadAd();
            }
        } else {
            Log.e(TAG, "PlayAdReward:  status error" + windRewardedVideoAd.mADStatus.toString());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", false);
                Call("PlayAdReward", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Works like PlayAdReward but for the interstitial, with onInterstitialAdLoadSuccess,
     * onInterstitialAdClosed and CheckInterstitialFail taking the matching roles.
     */
    static void PlayAdInsert() {
        if (!windInterstitialAd.mADStatus.equals(AdStatus.AdStatusPlaying) && !needPlayInsert) {
            needPlayInsert = true;
            if (windInterstitialAd.isReady()) {
                windInterstitialAd.show(null);
            } else {
                windInterstitialAd.loadAd();
            }
        } else {
            Log.e(TAG, "PlayAdInsert:  status error" + windInterstitialAd.mADStatus.toString());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", false);
                Call("PlayAdInsert", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the identifier. It stays null until a lookup reports a non-empty value, and after
     * that GetOaid answers at once without a new lookup.
     */
    static String oaid = null;

    /**
     * Answers through Call with the cached value, or starts a lookup through OaidHelper and lets
     * its callback cache and send the value. If the lookup reports an empty value it is only
     * logged, so Unity gets no reply and the next call tries again.
     */
    static void GetOaid() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        if(oaid != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", oaid);
                Call("GetOaid", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                // load oaid
                Log.d("sigmob", "load oaid return value: " + (new OaidHelper(new OaidHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvailable(@NonNull String oid) {
                        if (!TextUtils.isEmpty(oid)) {
                            oaid = oid;
                            Log.d(TAG, "OnIdsAvailable:  succ");
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("value", oaid);
                                Call("GetOaid", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(TAG, "OnIdsAvailable:  fail");
                        }
                    }
                }).CallFromReflect(context)));
            } catch (Exception e) {
                // A failed lookup leaves oaid null and sends nothing to Unity.
                e.printStackTrace();
            }
        }

        
    }

    static void PlayBanner() {
    }

    static void HideBanner() {

    }


}

/*
 * Adapts the vivo ad SDK to BaseADAgent: splash, interstitial, banner and video requests arrive as
 * ADParam objects, and each SDK callback becomes a status change on that ADParam plus an
 * ADManager.onADTJ report. Interstitials and loaded videos are kept in maps keyed by the ADParam
 * id, so an open call only finds what the load call stored under the same id. Video state
 * (canload, isVideoComplete, loadVideoParam, videoOpenParam, currentVol) is shared by loadVideo,
 * openVideo, the video listener and onResume. After each video close, the last loaded param is
 * loaded again. openBanner and closeBanner use the container that loadBanner builds, so loadBanner
 * has to run first.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.ad.video.VideoAD;
import com.vivo.ad.video.a;
import com.vivo.ad.video.c;
import com.vivo.ad.video.d;
import com.vivo.mobilead.banner.BannerAdListener;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialListener;
import com.vivo.mobilead.interstitial.VivoInterstialAd;

import java.util.HashMap;

public class VivoAgent extends BaseADAgent {
    static final String TAG = "VivoAgent";

    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        // Initialisation is reported as finished at once; the vivo SDK is only set up later, in
        // loadAdSource, once an app id is known.
        onInitFinish();
        return true;
    }

    /**
     * App id from the most recent loadAdSource call; it stays empty until then and is passed on to
     * the splash activity.
     */
    String mAppid = "";
    @Override
    public void loadAdSource(ADSourceParam adSourceParam) {
        mAppid = adSourceParam.getAppId();
        // The SDK is initialised at most once, so later source params only replace mAppid.
        if(!VivoADAPI.getInstance().isInited()) {
            VivoADAPI.getInstance().init(mActivity, mAppid);
        }
    }

    @Override
    public void loadSplash(ADParam adParam) {
        // Nothing is fetched here; loading is reported as succeeded at once, and the splash work
        // is left to VivoSplashActivity, which openSplash starts.
        adParam.setStatusLoadSuccess();
    }

    @Override
    public void openSplash(ADParam adParam) {
        // Splash needs API level 19 (KITKAT); on older devices only a log line is written, and
        // adParam gets no status change.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Intent intent = new Intent(mActivity, VivoSplashActivity.class);
            intent.putExtra("appid", mAppid);
            intent.putExtra("code", adParam.getCode());
            intent.putExtra("adparam", adParam);
            mActivity.startActivity(intent);
        } else{
            Log.d(TAG, "openSplash: Build.VERSION.SDK_INT < 19 , is too old for vivo sdk.");
        }

    }

    @Override
    public void closeIntersitial(ADParam adParam) {

    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    static public final String AGENTNAME = "vivo";

    @Override
    public void loadIntersitial(ADParam adParam) {
        String code = adParam.getCode();
        mVivoInterstialAd = new VivoInterstialAd(mActivity, code, new V4ARInterstitialAdListener(adParam));
        mVivoInterstialAd.load();
        // The ad is stored under the param id so openIntersitial and the listener can find this
        // instance; a second load with the same id replaces the entry.
        mInterstitialAdMap.put(adParam.getId(), mVivoInterstialAd);
    }

    @Override
    public void openIntersitial(ADParam adParam){
        // With no stored ad for this id (never loaded, or already closed and removed), the open
        // fails at once.
        VivoInterstialAd vivoInterstialAd = mInterstitialAdMap.get(adParam.getId());
        if (vivoInterstialAd != null){
            vivoInterstialAd.showAd();
        }else{
            adParam.openFail();
        }
    }

    /**
     * Bound to one ADParam, this listener turns interstitial SDK callbacks into status changes and
     * onADTJ reports for that param.
     */
    class V4ARInterstitialAdListener implements InterstitialListener {

        ADParam adParam = null;
        V4ARInterstitialAdListener(ADParam param){
            adParam = param;
        }
        @Override
        public void onADLoaded() {
            Log.i(TAG, "Interstitial onADLoaded.");
            ADManager.getInstance().onADTJ(adParam, 0, 1);
            adParam.setStatusLoadSuccess();
            // This param's ad is shown as soon as loading finishes, without waiting for openIntersitial.
            VivoInterstialAd loadedAd = mInterstitialAdMap.get(adParam.getId());
            if (null != loadedAd){
                loadedAd.showAd();
            }
        }

        @Override
        public void onAdFailed(String errorMsg) {
            Log.i(TAG, String.format("Interstitial onADError, error msg: %s", errorMsg));
            ADManager.getInstance().onADTJ(adParam, 0, 0);
            adParam.setStatusLoadFail();
        }

        @Override
        public void onAdShow() {
            Log.i(TAG, "Interstitial onAdShow");
            ADManager.getInstance().onADTJ(adParam, 1, 1);
            adParam.openSuccess();
        }

        @Override
        public void onAdClick() {
            ADManager.getInstance().onADTJ(adParam, 2, 1);
            adParam.onClicked();
        }

        @Override
        public void onAdClose() {
            adParam.setStatusClosed();
            // Once the entry is removed, a later openIntersitial for this id fails until the ad is
            // loaded again.
            mInterstitialAdMap.remove(adParam.getId());
        }
    }

    VivoBannerAd mVivoBanner;
    /**
     * Bottom-centred holder for banner views; loadBanner creates it once and every later banner
     * reuses it.
     */
    FrameLayout mBannerAdContainer = null;
    @Override
    public void loadBanner(final ADParam adbanner) {
        // The overlay is added to the activity only once: a full-screen RelativeLayout holds this
        // FrameLayout, pinned bottom centre with wrap_content so it takes only the banner's size.
        if(null == mBannerAdContainer){
            RelativeLayout rel = new RelativeLayout(mActivity);
            LayoutParams relparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            mBannerAdContainer = new FrameLayout(mActivity);
            LayoutParams adparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            adparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rel.addView(mBannerAdContainer,adparams);
            mActivity.addContentView(rel,relparams);
        }
        // Banner load succeeds without contacting the SDK; the VivoBannerAd is only created in
        // openBanner.
        adbanner.setStatusLoadSuccess();
    }

    @Override
    public void openBanner(final ADParam adbanner) {
        // Each open clears the old view and destroys the previous banner before making a new one,
        // so only one VivoBannerAd is held at a time.
        mBannerAdContainer.removeAllViews();
        if(mVivoBanner != null)
            mVivoBanner.destroy();
        mVivoBanner = new VivoBannerAd(mActivity, adbanner.getCode(), new V4ARBannerAdListener(adbanner));
        mVivoBanner.setRefresh(15);
        View adView = mVivoBanner.getAdView();
        // If no view is returned, the container stays empty and the outcome arrives only through
        // the listener.
        if(adView != null) {
            mBannerAdContainer.addView(adView);
        }
    }

    @Override
    public void closeBanner(final ADParam adbanner) {
        // The container stays in the layout, so the next openBanner can reuse it.
        mBannerAdContainer.removeAllViews();
        if(mVivoBanner != null)
            mVivoBanner.destroy();
    }

    class V4ARBannerAdListener implements BannerAdListener {

        ADParam adParam = null;
        V4ARBannerAdListener(ADParam param){
            adParam = param;
        }

        @Override
        public void onAdShow() {
            Log.i(TAG, "Banner onAdShow");
            ADManager.getInstance().onADTJ(adParam, 1, 1);
            adParam.openSuccess();
        }

        @Override
        public void onAdFailed(String s) {
            Log.i(TAG, "Banner onAdFailed:" + s);
            ADManager.getInstance().onADTJ(adParam, 1, 0);
            // A banner is only requested on open, so its failure is reported as an open failure
            // rather than a load failure.
            adParam.openFail();
        }

        @Override
        public void onAdClick() {
            ADManager.getInstance().onADTJ(adParam, 2, 1);
            adParam.onClicked();
        }

        @Override
        public void onAdClose() {
            // An SDK close empties the container; the banner object is destroyed by the next
            // openBanner or closeBanner.
            mBannerAdContainer.removeAllViews();
            adParam.setStatusClosed();
        }
    }

    @Override
    public void loadVideo(final ADParam adParam) {
        // Remembered so every close path and the delayed retry can reload the same placement.
        loadVideoParam = adParam;
        VideoAD videoAD = new VideoAD(mActivity, adParam.getCode(), new d() {
            @Override
            public void onAdLoad(c vc) {
                Log.i(TAG, "Video load success.paramId="+adParam.getId());
                // A successful load cancels any retry that onFrequency has posted.
                videoHandler.removeCallbacks(runnable);
                adParam.setStatusLoadSuccess();
                ADManager.getInstance().onADTJ(adParam, 0, 1);
                // Kept per id for openVideo, which takes it out when playing.
                videoResponseMap.put(adParam.getId(),vc);
                canload = false;
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoCompletion() {
                // Flags a video played to the end; onResume reports success from this flag unless
                // onVideoCloseAfterComplete has already reported it and cleared it.
                isVideoComplete = true;
                canload = true;
                Log.i(TAG, "Video completed.paramId="+adParam.getId());
            }

            @Override
            public void onVideoClose(int i) {
                Log.i(TAG, "Video closed. i="+i+"  paramId="+adParam.getId());
                // A close without completion counts as a failed open; the param is then closed and
                // the placement reloaded.
                adParam.openFail();
                adParam.setStatusClosed();
                canload = true;
                if(loadVideoParam != null)
                    loadVideo(loadVideoParam);
            }

            @Override
            public void onVideoCloseAfterComplete() {
                canload = true;
                // Success is reported here, so onResume must not report it again.
                isVideoComplete = false;
                Log.i(TAG, "Video closed after complete.paramId="+adParam.getId());
                ADManager.getInstance().onADTJ(adParam, 1, 1);
                adParam.openSuccess();
                AudioManager audioManager = (AudioManager) mActivity.getSystemService(mActivity.AUDIO_SERVICE);
                // Restores the music volume that openVideo saved before playback.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
                adParam.setStatusClosed();
                if(loadVideoParam != null)
                    loadVideo(loadVideoParam);
            }

            @Override
            public void onVideoError(String s) {
                canload = true;
                Log.i(TAG, "Video load fail. error::"+s+"  paramId="+adParam.getId());
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onAdFailed(String s) {
                canload = true;
                Log.i(TAG, "Video load fail::"+s+"  paramId="+adParam.getId());
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onNetError(String s) {
                canload = true;
                Log.i(TAG, "Video net error::"+s+"  paramId="+adParam.getId());
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
            }

            @Override
            public void onFrequency() {
                canload = true;
                // On too-frequent requests, failure is reported and the runnable reloads
                // loadVideoParam after 6000 ms, unless a successful load removes it first.
                Log.i(TAG, "Video load  frequency太频繁.paramId="+adParam.getId());
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam, 0, 0);
                // retry the load after a delay
                videoHandler.postDelayed(runnable,6000);
            }
        });
        Log.d(TAG, "canload="+canload);
        // canload is false while a loaded video waits to be played; the new VideoAD is then
        // neither loaded nor stored, so videoMap keeps the earlier one for this id.
        if(canload){
            videoAD.loadAd();
            videoMap.put(adParam.getId(),videoAD);
        }
    }

    HashMap<Integer, c> videoResponseMap = new HashMap<>();
    boolean canload = true;
    /**
     * Created with no looper argument, so it posts to the thread that constructs the agent; it
     * runs the delayed reload.
     */
    Handler videoHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(loadVideoParam != null)
                loadVideo(loadVideoParam);
        }
    };
    ADParam loadVideoParam;
    boolean isVideoComplete = false;

    @Override
    public void openVideo(final ADParam adParam) {
        videoOpenParam = adParam;
        // Cleared so a completion flag left over from an earlier video is not reported for this
        // one.
        isVideoComplete = false;
        Log.d(TAG, "Open video ."+"paramId="+adParam.getId());
        VideoAD videoAD = videoMap.get(adParam.getId());
        // A response plays once, so it is taken out of the map.
        c response = videoResponseMap.remove(adParam.getId());
        // Both the VideoAD and an unplayed response must exist for this id; otherwise the open
        // fails and the param is closed at once.
        if (null != videoAD && response != null){
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(mActivity.AUDIO_SERVICE);
            // The music volume is saved before playback so both success paths can restore it
            // afterwards.
            currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // From here on, onResume, onPause and onBackPressed forward to this VideoAD.
            mActivityBridge = videoAD;
            response.playVideoAD(mActivity);
        } else {
            mActivityBridge = null;
            adParam.openFail();
            adParam.setStatusClosed();
        }
    }
    int currentVol = 0;

    @Override
    public void closeVideo(final ADParam adparam) {

    }

    public static int dpToPx(float dp) {
        // Uses the system display density; for example, 10 dp at density 2.75 gives
        // Math.round(27.5) = 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int sp2px(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest; for example, 14 sp at scaledDensity
        // 2.75 gives (int)(38.5 + 0.5) = 39 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the default display's metrics, in pixels.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * get the width of screen
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if (mActivityBridge != null){
            mActivityBridge.onResume();
        }
        // Covers the activity resuming after a completed video while the flag is still set: same
        // report, volume restore, close and reload as onVideoCloseAfterComplete, and the flag is
        // then cleared so this runs once.
        if (isVideoComplete && (null != videoOpenParam)){
            ADManager.getInstance().onADTJ(videoOpenParam, 1, 1);
            videoOpenParam.openSuccess();
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(mActivity.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
            videoOpenParam.setStatusClosed();
            if(loadVideoParam != null)
                loadVideo(loadVideoParam);
            isVideoComplete = false;
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (mActivityBridge != null){
            mActivityBridge.onPause();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mActivityBridge != null){
            // A true result from the video consumes the back press; otherwise the base class
            // decides.
            if (mActivityBridge.onBackPressed()){
                return true;
            }
        }
        return super.onBackPressed();
    }

    private VivoInterstialAd mVivoInterstialAd;
    /**
     * Interstitials by ADParam id; entries are added on load and removed when the ad closes.
     */
    HashMap<Integer, VivoInterstialAd> mInterstitialAdMap = new HashMap<>();
    private a mActivityBridge = null;
    /**
     * VideoAD by ADParam id, written only when a load request is actually sent.
     */
    private HashMap<Integer, VideoAD> videoMap = new HashMap<>();

    private ADParam videoOpenParam;
}

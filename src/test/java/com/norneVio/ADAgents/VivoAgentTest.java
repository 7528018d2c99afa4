/*
 * Checks VivoAgent's splash, interstitial, banner and reward video paths through the statuses and
 * log lines they produce. Each test gets a fresh agent on the base class's activity. start runs
 * loadAdSource, so a test can act before the SDK is started. The splash runs in a
 * VivoSplashActivity built from the intent openSplash records. The video tests use the music
 * volume and the clock to reach completion, an early close and a pause.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;

import com.norneVio.ADParam;
import com.norneVio.ADParam.Status;
import com.norneVio.ADSourceParam;
import com.norneVio.VivoUtils.VivoADAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class VivoAgentTest extends AgentTestBase {
    VivoAgent agent;

    @Before
    public void setUp() {
        agent = new VivoAgent();
        assertTrue(agent.init(activity));
    }

    void start() {
        agent.loadAdSource(new ADSourceParam("app1"));
    }

    @Test
    public void loadAdSourceStartsTheSdk() {
        ADParam before = param(1, "ad");
        agent.loadIntersitial(before);
        idle();
        assertEquals(Status.LOAD_FAIL, before.getStatus());
        assertFalse(VivoADAPI.getInstance().isInited());
        start();
        assertTrue(VivoADAPI.getInstance().isInited());
        ADParam after = param(2, "ad");
        agent.loadIntersitial(after);
        idle();
        assertEquals(Status.OPEN_SUCCESS, after.getStatus());
    }

    /**
     * loadSplash must set LOAD_SUCCESS at once, and openSplash must start VivoSplashActivity
     * carrying the ad's code. The activity is built from that intent and the looper is run so the
     * splash callbacks fire.
     */
    VivoSplashActivity openSplash(ADParam adParam) {
        start();
        agent.loadSplash(adParam);
        assertEquals(Status.LOAD_SUCCESS, adParam.getStatus());
        agent.openSplash(adParam);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VivoSplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(adParam.getCode(), intent.getStringExtra("code"));
        VivoSplashActivity splash = Robolectric.buildActivity(VivoSplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    @Test
    public void splashShowsTheAdAndFinishesWhenDismissed() {
        ADParam adParam = param(1, "ad");
        VivoSplashActivity splash = openSplash(adParam);
        assertEquals(Status.OPEN_SUCCESS, adParam.getStatus());
        tap(splash.getWindow().getDecorView(), "Ad title");
        assertEquals(Status.CLICKED, adParam.getStatus());
        assertTrue(log().contains("code=ad click success"));
        // A click neither closes the splash nor finishes the activity; the dismissal comes within
        // the next five seconds of looper time.
        assertFalse(splash.isFinishing());
        idleFor(5);
        assertEquals(Status.CLOSED, adParam.getStatus());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFinishesWhenNoAdComes() {
        ADParam adParam = param(1, "none");
        VivoSplashActivity splash = openSplash(adParam);
        assertEquals(Status.OPEN_FAIL, adParam.getStatus());
        // The failed show appears both as OPEN_FAIL and as a show statistic with result 0.
        assertTrue(log().contains("code=none show fail"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interstitialIsShownWhenLoadedAndCloseRemovesIt() {
        start();
        ADParam adParam = param(3, "ad");
        agent.loadIntersitial(adParam);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is up before openIntersitial is called, with load success, LOAD_SUCCESS and
        // show success logged in that order; openIntersitial then only sets OPEN_SUCCESS.
        assertTrue(log().contains("id=3 code=ad load success\nid=3 LOAD_SUCCESS\nid=3 code=ad show success"));
        agent.openIntersitial(adParam);
        assertEquals(Status.OPEN_SUCCESS, adParam.getStatus());
        tap(dialog.getWindow().getDecorView(), "Ad title");
        assertEquals(Status.CLICKED, adParam.getStatus());
        tap(dialog.getWindow().getDecorView(), "close");
        assertFalse(dialog.isShowing());
        assertEquals(Status.CLOSED, adParam.getStatus());
        // After the close nothing is kept for this id, so a second open fails.
        agent.openIntersitial(adParam);
        assertEquals(Status.OPEN_FAIL, adParam.getStatus());
    }

    @Test
    public void unknownCodesAndOpenBeforeLoadFail() {
        start();
        ADParam interstitial = param(3, "none");
        agent.loadIntersitial(interstitial);
        ADParam banner = param(4, "none");
        agent.loadBanner(banner);
        // The banner is opened straight after its load, with no looper run in between, and still
        // ends in OPEN_FAIL for code none.
        agent.openBanner(banner);
        idle();
        assertEquals(Status.LOAD_FAIL, interstitial.getStatus());
        assertTrue(log().contains("id=3 code=none load fail"));
        assertEquals(Status.OPEN_FAIL, banner.getStatus());
        ADParam notLoaded = param(5, "ad");
        agent.openIntersitial(notLoaded);
        assertEquals(Status.OPEN_FAIL, notLoaded.getStatus());
        agent.openVideo(notLoaded);
        // openVideo with nothing loaded logs OPEN_FAIL and then CLOSED, right after the
        // interstitial's OPEN_FAIL.
        assertTrue(log().endsWith("id=5 OPEN_FAIL\nid=5 OPEN_FAIL\nid=5 CLOSED\n"));
        assertFalse(agent.onBackPressed());
    }

    @Test
    public void bannerShowsInTheOverlayUntilClosed() {
        start();
        ADParam adParam = param(4, "ad");
        agent.loadBanner(adParam);
        assertEquals(Status.LOAD_SUCCESS, adParam.getStatus());
        agent.openBanner(adParam);
        idle();
        assertEquals(Status.OPEN_SUCCESS, adParam.getStatus());
        tap(agent.mBannerAdContainer, "Ad title");
        assertEquals(Status.CLICKED, adParam.getStatus());
        tap(agent.mBannerAdContainer, "close");
        assertEquals(Status.CLOSED, adParam.getStatus());
        assertEquals(0, agent.mBannerAdContainer.getChildCount());

        // A closed banner can be opened again with the same ADParam, and closeBanner empties the
        // container just as the close tap does.
        agent.openBanner(adParam);
        idle();
        assertEquals(1, agent.mBannerAdContainer.getChildCount());
        agent.closeBanner(adParam);
        assertEquals(0, agent.mBannerAdContainer.getChildCount());
    }

    AudioManager audio() {
        return (AudioManager) activity.getSystemService(AudioManager.class);
    }

    void playVideo(ADParam adParam) {
        start();
        // The volume is 5 while the video loads and opens and 9 while it plays, so the tests can
        // tell which value the agent restores.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        agent.loadVideo(adParam);
        idle();
        assertEquals(Status.LOAD_SUCCESS, adParam.getStatus());
        agent.openVideo(adParam);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
    }

    @Test
    public void videoClosedAfterCompletionSucceedsAndRestoresVolume() {
        ADParam adParam = param(5, "ad");
        playVideo(adParam);
        // Ten seconds reach completion. The close then logs show success before OPEN_SUCCESS and
        // CLOSED, the volume returns to 5, and after a looper run the status is LOAD_SUCCESS
        // again; a later onResume leaves it so.
        idleFor(10);
        ShadowLog.clear();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "close");
        assertTrue(log().startsWith("id=5 code=ad show success\nid=5 OPEN_SUCCESS\nid=5 CLOSED\n"));
        assertEquals(5, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        idle();
        assertEquals(Status.LOAD_SUCCESS, adParam.getStatus());
        agent.onResume(activity);
        assertEquals(Status.LOAD_SUCCESS, adParam.getStatus());
    }

    @Test
    public void videoClosedEarlyFailsAndIsReloadedAfterFrequencyWait() {
        ADParam adParam = param(5, "ad");
        playVideo(adParam);
        idleFor(2);
        ShadowLog.clear();
        // A back press two seconds in is consumed and logs OPEN_FAIL then CLOSED. The status is
        // LOAD_FAIL after a looper run, and LOAD_SUCCESS comes back more than five but at most six
        // seconds later.
        assertTrue(agent.onBackPressed());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(log().startsWith("id=5 OPEN_FAIL\nid=5 CLOSED\n"));
        idle();
        assertEquals(Status.LOAD_FAIL, adParam.getStatus());
        idleFor(5);
        assertEquals(Status.LOAD_FAIL, adParam.getStatus());
        idleFor(1);
        assertEquals(Status.LOAD_SUCCESS, adParam.getStatus());
        agent.openVideo(adParam);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pauseAndResumeReachThePlayingVideo() {
        ADParam adParam = param(5, "ad");
        playVideo(adParam);
        // Twenty paused seconds leave the video incomplete, while ten seconds after onResume
        // complete it, so paused time is not counted; the ten equals ad.length in the inventory.
        agent.onPause(activity);
        idleFor(20);
        assertFalse(agent.isVideoComplete);
        agent.onResume(activity);
        idleFor(9);
        assertFalse(agent.isVideoComplete);
        idleFor(1);
        assertTrue(agent.isVideoComplete);
        assertTrue(agent.onBackPressed());
        assertTrue(log().contains("id=5 OPEN_SUCCESS"));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp-hdpi")
    public void screenHelpersUseTheDisplayDensity() {
        assertEquals(23, VivoAgent.dpToPx(15));
        assertEquals(21, VivoAgent.sp2px(14));
        assertEquals(600, VivoAgent.getScreenWidth(activity));
        assertEquals(900, VivoAgent.getScreenHeight(activity));
    }
}

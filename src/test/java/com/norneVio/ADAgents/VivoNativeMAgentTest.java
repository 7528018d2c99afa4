/*
 * Exercises VivoNativeMAgent under Robolectric: each test binds a new agent to the base class's
 * activity, starts it with source "app1", then drives load, open, click and close calls for
 * banners and messages. Each test checks the ADParam status, the views placed in mBannerContainer
 * or msgContainer, and the log. Ad codes such as "ad", "noimg", "badimg" and "none" decide which
 * outcome a test expects. Results are read only after idle() or await, because loading completes
 * after the load call returns, as the message test shows.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADParam.Status;
import com.norneVio.ADSourceParam;
import com.norneVio.Vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class VivoNativeMAgentTest extends AgentTestBase {
    /**
     * Recreated in setUp before each test.
     */
    VivoNativeMAgent agent;

    @Before
    public void setUp() {
        agent = new VivoNativeMAgent();
        // Asserting init here makes a test fail at once when the agent refuses the activity,
        // rather than later in a less clear place.
        assertTrue(agent.init(activity));
    }

    /**
     * Shared first step of every test; no test loads an ad before calling it.
     */
    void start() {
        agent.loadAdSource(new ADSourceParam("app1"));
    }

    @Test
    public void loadAdSourceAsksForMissingPermissionsAndStartsTheSdk() {
        // Only READ_PHONE_STATE is granted, so the request checked below must hold the other two
        // permissions in this order: write storage, then coarse location. The banner that opens
        // afterwards shows the agent goes on while those are still ungranted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ADParam adParam = param(1, "ad");
        agent.loadBanner(adParam);
        agent.openBanner(adParam);
        idle();
        assertEquals(Status.OPEN_SUCCESS, adParam.getStatus());
    }

    @Test
    public void bannerIsPlacedByItsValuesAndReportsClicks() throws Exception {
        start();
        // Size and position come from the width, height, x and y values: 300 by 100 at (10, 20)
        // must become layout width 300, height 100, left margin 10 and top margin 20.
        ADParam adParam = param(1, "ad", "width", "300", "height", "100", "x", "10", "y", "20");
        agent.loadBanner(adParam);
        agent.openBanner(adParam);
        idle();
        final View banner = agent.mBannerContainer.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(100, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals("Ad title", ((TextView) banner.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Ad description", ((TextView) banner.findViewById(R.id.desc_tv)).getText().toString());
        // The texts are checked directly, but the images arrive later, so they are polled with
        // await rather than asserted at once.
        await(() -> ((ImageView) banner.findViewById(R.id.img_big)).getDrawable() != null);
        await(() -> ((ImageView) banner.findViewById(R.id.img_icon_below)).getDrawable() != null);
        assertEquals(Status.OPEN_SUCCESS, adParam.getStatus());
        // A tap on the banner itself moves the status to CLICKED and logs the click; a tap on its
        // close view removes it from the container.
        banner.performClick();
        assertEquals(Status.CLICKED, adParam.getStatus());
        assertTrue(log().contains("code=ad click success"));
        banner.findViewById(R.id.close).performClick();
        assertEquals(0, agent.mBannerContainer.getChildCount());

        // A second banner with no size values falls back to MATCH_PARENT in both directions, so
        // the earlier 300 by 100 must not carry over.
        agent.openBanner(param(2, "ad"));
        idle();
        params = (FrameLayout.LayoutParams) agent.mBannerContainer.getChildAt(0).getLayoutParams();
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.height);
    }

    @Test
    public void bannerReloadsEvery30SecondsUntilClosed() {
        start();
        ADParam adParam = param(1, "ad");
        agent.loadBanner(adParam);
        agent.openBanner(adParam);
        idle();
        // The log is cleared so the check below sees only the next 30 seconds; a fresh load
        // success for id 1 shows the banner reloaded itself.
        ShadowLog.clear();
        idleFor(30);
        assertTrue(log().contains("id=1 code=ad load success"));
        agent.closeBanner(adParam);
        assertEquals(0, agent.mBannerContainer.getChildCount());
        // Sixty more seconds after closeBanner must leave both the log and the container empty, so
        // closing must also stop the periodic reload, not just remove the view.
        ShadowLog.clear();
        idleFor(60);
        assertEquals("", log());
        assertEquals(0, agent.mBannerContainer.getChildCount());
    }

    @Test
    public void messageIsShownOnceItsImageHasLoaded() throws Exception {
        start();
        final ADParam adParam = param(7, "ad", "width", "200", "height", "80", "x", "5", "y", "6");
        agent.loadMsg(adParam);
        idle();
        // Opening right after the load places nothing, because the message waits for its image;
        // only after await sees LOAD_SUCCESS does the second openMsg add a view.
        agent.openMsg(adParam);
        assertEquals(0, agent.msgContainer.getChildCount());
        await(() -> adParam.getStatus() == Status.LOAD_SUCCESS);
        agent.openMsg(adParam);
        assertEquals(Status.OPEN_SUCCESS, adParam.getStatus());
        // The request for 200 by 80 at (5, 6) maps to width 200, height 80, left margin 5 and top
        // margin 6, as for banners.
        View msg = agent.msgContainer.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msg.getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(80, params.height);
        assertEquals(5, params.leftMargin);
        assertEquals(6, params.topMargin);
        assertNotNull(((ImageView) msg.findViewById(R.id.img_big)).getDrawable());
        // The close view both removes the message and sets CLOSED.
        msg.performClick();
        assertEquals(Status.CLICKED, adParam.getStatus());
        msg.findViewById(R.id.close).performClick();
        assertEquals(Status.CLOSED, adParam.getStatus());
        assertEquals(0, agent.msgContainer.getChildCount());

        // Reopening the same closed param puts a view back without loading it again, and closeMsg
        // removes it.
        agent.openMsg(adParam);
        assertEquals(1, agent.msgContainer.getChildCount());
        agent.closeMsg(adParam);
        assertEquals(0, agent.msgContainer.getChildCount());
    }

    @Test
    public void adsWithoutAdOrImageFail() throws Exception {
        start();
        // Code "noimg" must have failed once idle() returns. Code "badimg" is polled with await,
        // since its LOAD_FAIL can come later. Code "none" must also have failed by idle().
        ADParam noImage = param(8, "noimg");
        agent.loadMsg(noImage);
        idle();
        assertEquals(Status.LOAD_FAIL, noImage.getStatus());
        final ADParam badImage = param(9, "badimg");
        agent.loadMsg(badImage);
        idle();
        await(() -> badImage.getStatus() == Status.LOAD_FAIL);
        ADParam unknown = param(10, "none");
        agent.loadMsg(unknown);
        idle();
        assertEquals(Status.LOAD_FAIL, unknown.getStatus());
        // A message whose load failed must not be placed by openMsg.
        agent.openMsg(badImage);
        assertEquals(0, agent.msgContainer.getChildCount());
        // For a banner that gets no ad, the failure shows as OPEN_FAIL, and nothing is added to
        // the container.
        ADParam banner = param(11, "none");
        agent.loadBanner(banner);
        agent.openBanner(banner);
        idle();
        assertEquals(Status.OPEN_FAIL, banner.getStatus());
        assertEquals(0, agent.mBannerContainer.getChildCount());
    }
}

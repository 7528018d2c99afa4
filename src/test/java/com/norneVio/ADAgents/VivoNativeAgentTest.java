/*
 * Checks VivoNativeAgent's dialog interstitials. A load and open on code ad pass through every
 * status in order. Opening before a load, opening after a close, and loading code none all fail.
 * setUp starts the SDK through loadAdSource, so each test begins with it started.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADParam.Status;
import com.norneVio.ADSourceParam;
import com.norneVio.Vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VivoNativeAgentTest extends AgentTestBase {
    VivoNativeAgent agent;

    @Before
    public void setUp() {
        agent = new VivoNativeAgent();
        assertTrue(agent.init(activity));
        agent.loadAdSource(new ADSourceParam("app1"));
    }

    @Test
    public void dialogIsLoadedShownClickedAndClosed() {
        ADParam adParam = param(1, "ad");
        agent.loadIntersitial(adParam);
        idle();
        assertEquals(Status.LOAD_SUCCESS, adParam.getStatus());
        agent.openIntersitial(adParam);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ad title", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(Status.OPEN_SUCCESS, adParam.getStatus());
        ((View) dialog.findViewById(R.id.close).getParent()).performClick();
        // The close view's parent, tapped above, is the ad's layout, so the tap counts as a click
        // and leaves the dialog showing.
        assertEquals(Status.CLICKED, adParam.getStatus());
        dialog.findViewById(R.id.close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Status.CLOSED, adParam.getStatus());
        // Load, show and click statistics alternate with the status changes in the order the
        // dialog went through them.
        assertTrue(log().contains("id=1 code=ad load success\nid=1 LOAD_SUCCESS\nid=1 code=ad show success\nid=1 OPEN_SUCCESS\nid=1 code=ad click success"));
        // Once closed, the dialog is no longer kept for this id, so opening again fails.
        agent.openIntersitial(adParam);
        assertEquals(Status.OPEN_FAIL, adParam.getStatus());
    }

    @Test
    public void openBeforeLoadAndUnknownCodeFail() {
        ADParam adParam = param(1, "ad");
        // Before any load there is no dialog for this id to show.
        agent.openIntersitial(adParam);
        assertEquals(Status.OPEN_FAIL, adParam.getStatus());
        ADParam unknown = param(2, "none");
        agent.loadIntersitial(unknown);
        idle();
        assertEquals(Status.LOAD_FAIL, unknown.getStatus());
        assertTrue(log().contains("code=none load fail"));
    }
}

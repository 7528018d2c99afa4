package com.norneVio;

import android.app.Activity;
import android.util.Log;

/**
 * The base of every ad agent. The host creates an agent, calls init with its activity, then
 * loadAdSource, then the load, open and close calls of each kind of ad. A kind that an agent
 * does not serve keeps the empty method here.
 */
public abstract class BaseADAgent {
    protected Activity mActivity;

    public boolean init(Activity activity) {
        mActivity = activity;
        return true;
    }

    /** Tells the host that the agent is ready for loadAdSource. */
    public void onInitFinish() {
        Log.i("BaseADAgent", getAgentName() + " init finished");
    }

    public abstract String getAgentName();

    public abstract void loadAdSource(ADSourceParam param);

    public void loadSplash(ADParam param) { }

    public void openSplash(ADParam param) { }

    public void loadIntersitial(ADParam param) { }

    public void openIntersitial(ADParam param) { }

    public void closeIntersitial(ADParam param) { }

    public void loadBanner(ADParam param) { }

    public void openBanner(ADParam param) { }

    public void closeBanner(ADParam param) { }

    public void loadVideo(ADParam param) { }

    public void openVideo(ADParam param) { }

    public void closeVideo(ADParam param) { }

    public void loadOfferWall(ADParam param) { }

    public void openOfferWall(ADParam param) { }

    public void loadMsg(ADParam param) { }

    public void openMsg(ADParam param) { }

    public void closeMsg(ADParam param) { }

    public void onResume(Activity activity) { }

    public void onPause(Activity activity) { }

    /** Returns true when the agent consumed the back press. */
    public boolean onBackPressed() { return false; }
}

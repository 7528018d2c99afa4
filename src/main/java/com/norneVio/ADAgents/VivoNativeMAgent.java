/*
 * Shows Vivo native ads as a banner and as a message view, both built from the same
 * native_m_banner layout and placed over the activity in full-screen FrameLayout containers that
 * are added once with addContentView. loadAdSource starts the Vivo SDK. loadBanner only creates
 * the container, while openBanner fetches an ad, fills the layout, shows it and schedules itself
 * again every 30 seconds until closeBanner runs. For messages, loadMsg fetches an ad and caches
 * the response and the finished layout under the parameter id, and openMsg later shows that cached
 * pair. Load, show, click and failure events go to ADManager.onADTJ and to the ADParam status
 * methods.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.Vivo.R;
import com.norneVio.VivoUtils.NativeImageView;
import com.norneVio.VivoUtils.PermissionUtil;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.d;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.HashMap;
import java.util.List;

public class VivoNativeMAgent extends BaseADAgent
{

    private final String agentName = "vivoNativeM";
    private final String TAG	=	"VivoNativeMAgent";
    @Override
    public String getAgentName()         { return agentName; }


    /**
     * Needs no setup of its own: after the base init it reports completion at once and always
     * returns true. The SDK is started later, in loadAdSource.
     */
    @Override
    public boolean init(Activity activity)
    {
        super.init(activity);
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam param) {
        // The SDK setup runs only while VivoADAPI reports it uninitialized, and permissions are
        // checked and requested before VivoAdManager.init is called with the source's app id. Any
        // exception is printed and swallowed, so this method does not throw.
        if (!VivoADAPI.getInstance().isInited()) {
            //初始化vivo api
            try {
                PermissionUtil.checkAndRequestPermissions(mActivity);
                VivoAdManager.getInstance().init(mActivity, param.getAppId());
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Created lazily by loadBanner and reused for every banner. openBanner and closeBanner expect
     * it to exist.
     */
    FrameLayout mBannerContainer;
    /**
     * Created lazily by loadMsg and shared by all message ads, so openMsg shows at most one layout
     * in it at a time.
     */
    FrameLayout msgContainer;
    /**
     * Interstitial, video, offer wall and splash requests do nothing in this agent; only banners
     * and messages are served.
     */
    @Override
    public void loadIntersitial(ADParam param) {

    }

    @Override
    public void loadVideo(ADParam param) {

    }

    @Override
    public void loadOfferWall(ADParam param) {

    }

    @Override
    public void loadSplash(ADParam param) {

    }

    @Override
    public void loadBanner(ADParam param) {
        // The container is added to the activity only once and spans the whole content area, and
        // the ad layout gets its own position and size later. The load is marked successful right
        // away because the real fetch happens in openBanner.
        if(mBannerContainer == null) {
            mBannerContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(mBannerContainer,params);
        }
        param.setStatusLoadSuccess();
    }
    /**
     * Last parameter passed to openBanner, kept so the periodic runnable can refresh with the same
     * code and layout values.
     */
    ADParam openAdParam;
    /**
     * Reassigned to each newly inflated layout, so it only refers to the layout of the callback
     * that created it most recently.
     */
    AQuery query;
    /**
     * Built with the no-argument constructor, so the refresh runnable runs on the looper of the
     * thread that created this agent.
     */
    private Handler handler = new Handler();
    // Reloads the banner periodically while it is open
    private  Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(openAdParam != null) {
                openBanner(openAdParam);
            }
        }
    };
    /**
     * Set to true by openBanner and to false by closeBanner. The asynchronous load checks it, so
     * an ad that arrives after closeBanner is not shown.
     */
    boolean canOpen = true;
    @Override
    public void openBanner(final ADParam openAdParam) {
        this.openAdParam = openAdParam;
        canOpen  = true;
        // Each open replaces any pending reload with one 30 seconds later, which calls this method again,
        // so the banner refreshes every 30 seconds until closeBanner removes the pending callback.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 30 * 1000);
        // A new VivoNativeAd is built on every open and every refresh, and its callbacks capture
        // the openAdParam of that call.
        VivoNativeAd vivoNativeAd = new VivoNativeAd(mActivity, openAdParam.getCode(), new com.vivo.ad.nativead.c() {
            @Override
            public void onADLoaded(List<d> list) {
                if (list != null && list.size() > 0) {
                    Log.i(TAG,"nativeM banner load success");
                    // Only the first entry of the list is used. A null or empty list does nothing
                    // here, which leaves the status untouched and lets the next refresh try again.
                    final d nativeResponse = list.get(0);
                    ADManager.getInstance().onADTJ(openAdParam,0,1);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Each of width, height, x and y is used only when it is non-empty and
                    // otherwise falls back to MATCH_PARENT. For example, width "600" gives a view
                    // 600 pixels wide, while width "" fills the container. A non-numeric value
                    // makes Integer.parseInt throw NumberFormatException.
                    String width = openAdParam.getValue("width");
                    params.width = width.length() > 0 ? Integer.parseInt(width) : FrameLayout.LayoutParams.MATCH_PARENT;
                    String height = openAdParam.getValue("height");
                    params.height = height.length() > 0 ? Integer.parseInt(height) : FrameLayout.LayoutParams.MATCH_PARENT;
                    String xStr = openAdParam.getValue("x");
                    int x = xStr.length() > 0 ? Integer.parseInt(xStr) : FrameLayout.LayoutParams.MATCH_PARENT;
                    String yStr = openAdParam.getValue("y");
                    int y = yStr.length() > 0 ? Integer.parseInt(yStr) : FrameLayout.LayoutParams.MATCH_PARENT;
                    // x and y become the left and top margins, which place the ad inside the
                    // full-screen container.
                    params.setMargins(x,y,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                    Log.i(TAG,"x="+x+"  y="+y+" with="+params.width+" height="+params.height);
                    final RelativeLayout layout = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.native_m_banner,null);
                    query = new AQuery(layout);
                    //设置的图标
                    if(nativeResponse.getIconUrl()!=null) {
                        Log.i(TAG,"nativeM banner IconUrl="+nativeResponse.getIconUrl());
                        query.id(R.id.img_icon_below).image(nativeResponse.getIconUrl(),false,false);
                    }
                    //大图
                    NativeImageView bigImgView = layout.findViewById(R.id.img_big);
                    if (nativeResponse.getImgUrl() != null) {
                        Log.i(TAG,"nativeM banner ImgUrl="+nativeResponse.getImgUrl());
                        bigImgView.setImageURL(nativeResponse.getImgUrl(), new NativeImageView.SetImgCallBack() {
                            @Override
                            public void success() {
                                Log.i(TAG,"nativeM banner 设置大图成功");
                            }

                            @Override
                            public void failed() {
                                Log.e(TAG,"nativeM banner 设置大图失败");
                            }
                        });
                    }
                    //标题
                    if(nativeResponse.getTitle()!=null) {
                        query.id(R.id.title_tv).text(nativeResponse.getTitle());
                    }
                    //描述
                    if(nativeResponse.getDesc()!=null) {
                        query.id(R.id.desc_tv).text(nativeResponse.getDesc());
                    }
                    // The close button only clears the container. The pending refresh keeps
                    // running, so a new banner appears on the next cycle unless closeBanner is
                    // called.
                    ImageView close = layout.findViewById(R.id.close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBannerContainer.removeAllViews();
                        }
                    });
                    // Clearing the container first keeps only the newest ad visible on each
                    // refresh. Exposure is reported for the layout only after it is attached, and
                    // the click listener forwards each click to the SDK, to the parameter and to
                    // ADManager.
                    if(mBannerContainer != null && canOpen) {
                        mBannerContainer.removeAllViews();
                        mBannerContainer.addView(layout,params);
                        nativeResponse.onExposured(layout);
                        openAdParam.openSuccess();
                        ADManager.getInstance().onADTJ(openAdParam,1,1);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i(TAG,"nativeM banner clicked");
                                nativeResponse.onClicked(layout);
                                openAdParam.onClicked();
                                ADManager.getInstance().onADTJ(openAdParam,2,1);
                            }
                        });
                    }
                }
            }
            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG,"nativeM banner error."+"errorCode="+adError.getErrorCode()+" msg="+adError.getErrorMsg());
                openAdParam.openFail();
                ADManager.getInstance().onADTJ(openAdParam,0,0);
            }
        });
        vivoNativeAd.loadAd();
    }

    @Override
    public void closeBanner(ADParam param) {
        // Relies on loadBanner having created the container. Removing the callback stops the 30
        // second refresh, and clearing canOpen stops a load that is still in flight from being
        // shown.
        mBannerContainer.removeAllViews();
        handler.removeCallbacks(runnable);
        canOpen = false;
    }
    /**
     * Both maps are keyed by ADParam id, so a second load with the same id replaces the earlier
     * entry. msgMap is filled as soon as an ad arrives, but msgViewMap only after its image has
     * loaded, so openMsg finds a complete pair only for messages whose image load succeeded.
     */
    HashMap<Integer, d> msgMap = new HashMap<>();
    HashMap<Integer, RelativeLayout> msgViewMap = new HashMap<>();
    @Override
    public void loadMsg(final ADParam param) {
        // Like the banner container, this one is added once and covers the whole content area.
        if(msgContainer == null) {
            msgContainer = new FrameLayout(mActivity);
            mActivity.addContentView(msgContainer,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        }
        VivoNativeAd vivoNativeAd = new VivoNativeAd(mActivity, param.getCode(), new com.vivo.ad.nativead.c() {
            @Override
            public void onADLoaded(List<d> list) {
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    final d nativeResponse = list.get(0);
                    msgMap.put(param.getId(),nativeResponse);
                    final RelativeLayout layout = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.native_m_banner,null);
                    query = new AQuery(layout);
                    NativeImageView bigImgView = layout.findViewById(R.id.img_big);
                    // The big image is preferred and the icon URL is the fallback. If both are
                    // null, the load fails immediately and no layout is cached.
                    String img = nativeResponse.getImgUrl();
                    if(img == null) {
                        img = nativeResponse.getIconUrl();
                    }
                    if(img == null) {
                        param.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(param,0,0);
                        return;
                    }
                    Log.i(TAG,"nativeM Msg ImgUrl="+img);
                    // Load success is reported from this image callback rather than from
                    // onADLoaded, so the status turns successful only once the picture is
                    // available.
                    bigImgView.setImageURL(img, new NativeImageView.SetImgCallBack() {
                            @Override
                            public void success() {
                                Log.i(TAG,"Msg load success");
                                param.setStatusLoadSuccess();
                                msgViewMap.put(param.getId(),layout);
                                ADManager.getInstance().onADTJ(param,0,1);
                            }

                            @Override
                            public void failed() {
                                Log.i(TAG,"Msg load failed");
                                param.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(param,0,0);
                            }
                    });
                    //标题
                    if(nativeResponse.getTitle()!=null) {
                        query.id(R.id.title_tv).text(nativeResponse.getTitle());
                    }
                    //描述
                    if(nativeResponse.getDesc()!=null) {
                        query.id(R.id.desc_tv).text(nativeResponse.getDesc());
                    }
                    ImageView close = layout.findViewById(R.id.close);
                    // Closing clears the whole container and marks the parameter closed, but the
                    // cached entries stay in both maps.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG,"Msg closed");
                            msgContainer.removeAllViews();
                            param.setStatusClosed();
                        }
                    });
                }else {
                    param.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(param,0,0);
                }
            }
            @Override
            public void onNoAD(AdError adError) {
                // Marks the load as failed and logs the SDK's error code and message.
                param.setStatusLoadFail();
                Log.e(TAG,"Msg load failed."+"errorCode="+adError.getErrorCode()+", errorMsg="+adError.getErrorMsg());
            }
        });
        vivoNativeAd.loadAd();
    }

    @Override
    public void openIntersitial(ADParam param) {
    }

    @Override
    public void openVideo(ADParam param) {
    }

    @Override
    public void openOfferWall(ADParam param) {
    }

    @Override
    public void openSplash(ADParam param) {
    }

    @Override
    public void openMsg(final ADParam param) {
        // Both the response and the layout must be cached for this id. Otherwise the call returns
        // without changing the status, for example while the image is still loading or after the
        // image load failed.
        final d nativeResponse = msgMap.get(param.getId());
        final RelativeLayout layout = msgViewMap.get(param.getId());
        if(nativeResponse==null || layout==null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // Position and size follow the same rules as in openBanner: empty values fall back to
        // MATCH_PARENT, and x and y become the left and top margins.
        String width = param.getValue("width");
        params.width = width.length() > 0 ? Integer.parseInt(width) : FrameLayout.LayoutParams.MATCH_PARENT;
        String height = param.getValue("height");
        params.height = height.length() > 0 ? Integer.parseInt(height) : FrameLayout.LayoutParams.MATCH_PARENT;
        String xStr = param.getValue("x");
        int x = xStr.length() > 0 ? Integer.parseInt(xStr) : FrameLayout.LayoutParams.MATCH_PARENT;
        String yStr = param.getValue("y");
        int y = yStr.length() > 0 ? Integer.parseInt(yStr) : FrameLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(x,y,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        Log.i(TAG,"x="+x+"  y="+y+" with="+params.width+" height="+params.height);

        if (msgContainer != null) {
            // removeAllViews also detaches this layout if an earlier openMsg still shows it, so
            // addView does not fail on a view that already has a parent.
            msgContainer.removeAllViews();
            msgContainer.addView(layout,params);
            nativeResponse.onExposured(layout);
            param.openSuccess();
            ADManager.getInstance().onADTJ(param,1,1);
            // The click listener is set again on each open, replacing the earlier one.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"nativeM msg clicked");
                    nativeResponse.onClicked(layout);
                    param.onClicked();
                    ADManager.getInstance().onADTJ(param,2,1);
                }
            });
        }
    }

    @Override
    public void closeIntersitial(ADParam param) {

    }

    @Override
    public void closeVideo(ADParam param) {

    }

    @Override
    public void closeMsg(ADParam param) {
        // Clears the container only. The cached response and layout remain, so openMsg can show
        // the same message again, and the method relies on loadMsg having created the container.
        msgContainer.removeAllViews();
    }

    /**
     * Converts density-independent pixels to pixels with rounding. For example, 50 dp at density
     * 2.0 gives 50 * 2.0 + 0.5 = 100.5, which truncates to 100.
     */
    private int dip2px(float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

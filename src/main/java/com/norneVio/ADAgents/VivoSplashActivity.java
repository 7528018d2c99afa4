package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.VivoUtils.VivoADAPI;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.splash.SplashAdListener;
import com.vivo.mobilead.splash.VivoSplashAd;

/**
 * Started by VivoAgent.openSplash with the app id, the code and the ADParam. It shows the splash
 * ad for the code and finishes when the ad is dismissed or none comes.
 */
public class VivoSplashActivity extends Activity {
    static final String TAG = "VivoSplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ADParam adParam = (ADParam) getIntent().getSerializableExtra("adparam");
        // The app id starts the SDK when this activity runs before any agent has done so.
        if(!VivoADAPI.getInstance().isInited()) {
            VivoADAPI.getInstance().init(this, getIntent().getStringExtra("appid"));
        }
        new VivoSplashAd(this, getIntent().getStringExtra("code"), new SplashAdListener() {
            @Override
            public void onADPresent() {
                Log.i(TAG, "Splash onADPresent");
                ADManager.getInstance().onADTJ(adParam, 1, 1);
                adParam.openSuccess();
            }

            @Override
            public void onADClicked() {
                ADManager.getInstance().onADTJ(adParam, 2, 1);
                adParam.onClicked();
            }

            @Override
            public void onADDismissed() {
                adParam.setStatusClosed();
                finish();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG, "Splash onNoAD: " + adError.getErrorMsg());
                ADManager.getInstance().onADTJ(adParam, 1, 0);
                adParam.openFail();
                finish();
            }
        }).loadAd();
    }
}

// Stand-in for the vivo ad SDK, which can't be had here: not the vendor's code.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdError;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Keeps the app id and serves ads from the inventory, a properties file named by the system
 * property vivo.inventory, with keys CODE.title, CODE.desc, CODE.icon, CODE.img and CODE.length
 * (a video's seconds). A code without a title is not in the inventory.
 */
public class VivoAdManager {
    private static VivoAdManager instance;
    private String appId;
    private final HashMap<String, Long> videoRequests = new HashMap<>();

    public interface Answer {
        void ad();

        void fail(AdError error);
    }

    public static synchronized VivoAdManager getInstance() {
        if (instance == null) {
            instance = new VivoAdManager();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    /** The inventory's value of key for the ad code, or null. */
    public String value(String code, String key) {
        Properties inventory = new Properties();
        String file = System.getProperty("vivo.inventory");
        if (file != null) {
            try (FileInputStream in = new FileInputStream(file)) {
                inventory.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inventory.getProperty(code + "." + key);
    }

    /** Answers on the main looper, as the network would: the ad, or why there is none. */
    public void request(String code, final Answer answer) {
        final AdError error = appId == null ? new AdError(40001, "SDK not initialised")
                : value(code, "title") == null ? new AdError(40002, "no ad for code " + code) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    answer.ad();
                } else {
                    answer.fail(error);
                }
            }
        });
    }

    /** True when a video for code was served less than 5 s ago; otherwise this request is noted. */
    public boolean tooFrequent(String code) {
        Long last = videoRequests.get(code);
        long now = SystemClock.uptimeMillis();
        if (last != null && now - last < 5000) {
            return true;
        }
        videoRequests.put(code, now);
        return false;
    }

    /** The ad as a view: its title and description, where a tap is onClick, and a close mark. */
    public View adView(Context context, String code, View.OnClickListener onClick, View.OnClickListener onClose) {
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        TextView body = new TextView(context);
        body.setTextColor(Color.BLACK);
        body.setText(value(code, "title") + "\n" + value(code, "desc"));
        body.setOnClickListener(onClick);
        TextView close = new TextView(context);
        close.setTextColor(Color.DKGRAY);
        close.setText("close");
        close.setOnClickListener(onClose);
        layout.addView(body);
        layout.addView(close);
        return layout;
    }
}

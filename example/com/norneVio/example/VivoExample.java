/*
 * Writes a blank PNG and a properties inventory to temp files and points the vivo.inventory system
 * property at that inventory. It then starts the three agents on one Robolectric activity with the
 * app id example-app and gives them seven ADParams, one per ad kind. Loads come first, opens after
 * a second of looper time. After that the clock runs on, the vivo agent gets a back press, and
 * each status is printed beside its kind.
 */
package com.norneVio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.ADAgents.VivoAgent;
import com.norneVio.ADAgents.VivoNativeAgent;
import com.norneVio.ADAgents.VivoNativeMAgent;
import com.norneVio.ADAgents.VivoSplashActivity;
import com.norneVio.BaseADAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * The host app's part, run under Robolectric by `mvn -q test -Dtest=VivoExample`: it starts the
 * three agents with an app id and an inventory of its own, loads and opens each kind of ad once,
 * lets time pass and prints the log and each ADParam's status.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoExample {

    @Test
    public void run() throws Exception {
        // Sends the android.util.Log lines that Robolectric captures to standard out, so the
        // ADParam and ADManager lines appear in the run.
        ShadowLog.stream = System.out;
        File image = File.createTempFile("image", ".png");
        // A blank 64 by 32 image, saved so the inventory can name it by its file URI under
        // game.img.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", image);
        File inventory = File.createTempFile("inventory", ".properties");
        try (FileWriter out = new FileWriter(inventory)) {
            // The game.* keys match the code game that every ADParam below carries.
            out.write("game.title=Space Race\ngame.desc=Play it now\ngame.length=15\n"
                    + "game.img=" + image.toURI() + "\n");
        }
        System.setProperty("vivo.inventory", inventory.getPath());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoAgent vivo = new VivoAgent();
        VivoNativeMAgent nativeM = new VivoNativeMAgent();
        VivoNativeAgent nativeDialog = new VivoNativeAgent();
        for (BaseADAgent agent : new BaseADAgent[] {vivo, nativeM, nativeDialog}) {
            agent.init(activity);
            agent.loadAdSource(new ADSourceParam("example-app"));
        }
        // Index i holds id i + 1, so the ids run from 1 to 7 and their order matches the kinds
        // array printed at the end.
        ADParam[] params = new ADParam[7];
        for (int i = 0; i < params.length; i++) {
            params[i] = new ADParam(i + 1, "game", null);
        }
        vivo.loadSplash(params[0]);
        vivo.openSplash(params[0]);
        // Robolectric only records the intent that openSplash starts, so the splash activity has
        // to be built from that intent here before its ad can run.
        Robolectric.buildActivity(VivoSplashActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        vivo.loadIntersitial(params[1]);
        vivo.loadBanner(params[2]);
        vivo.openBanner(params[2]);
        vivo.loadVideo(params[3]);
        nativeM.loadBanner(params[4]);
        nativeM.openBanner(params[4]);
        nativeM.loadMsg(params[5]);
        nativeDialog.loadIntersitial(params[6]);
        pass(1);
        vivo.openIntersitial(params[1]);
        vivo.openVideo(params[3]);
        nativeM.openMsg(params[5]);
        nativeDialog.openIntersitial(params[6]);
        // Fifteen seconds pass with the ads open. The back press then goes to the vivo agent,
        // which VivoAgentTest shows consuming a back press while its video dialog is up.
        pass(15);
        vivo.onBackPressed();
        pass(1);

        String[] kinds = {"splash", "interstitial", "banner", "reward video", "native banner", "native message", "native dialog"};
        for (int i = 0; i < params.length; i++) {
            System.out.println(kinds[i] + ": " + params[i].getStatus());
        }
    }

    /** Lets seconds pass on the main looper, while images load on other threads. */
    static void pass(int seconds) throws InterruptedException {
        // Runs what is already queued, sleeps so threads that fetch images can post their results,
        // then moves the clock on by seconds so timed tasks fire.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

/*
 * setImageURL opens the URL and decodes the bitmap on a new thread, then posts the result to the
 * main looper. On the main thread the bitmap is set and success is called, or failed is called
 * when there is no bitmap.
 */
package com.norneVio.VivoUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that loads its image from a URL off the main thread.
 */
public class NativeImageView extends ImageView {

    public interface SetImgCallBack {
        void success();

        void failed();
    }

    public NativeImageView(Context context) {
        super(context);
    }

    public NativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the image at url and calls back on the main thread. */
    public void setImageURL(final String url, final SetImgCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Any failure to open, connect or read is caught here and leaves bitmap null.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // decodeStream also gives null for data it cannot decode, so that case reaches
                // failed as well.
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callBack.failed();
                        } else {
                            // Views are touched only on the main thread, which is why the result
                            // is posted rather than set from the worker.
                            setImageBitmap(result);
                            callBack.success();
                        }
                    }
                });
            }
        }).start();
    }
}

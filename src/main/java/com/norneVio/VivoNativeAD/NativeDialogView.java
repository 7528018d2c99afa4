/*
 * loadAD requests ads for the stored code through VivoNativeAd and works from the first item of
 * the result. It fills the inflated layout with that item's title and description and wires click,
 * close, show and dismiss handlers. Only after setting the layout as content does it report
 * onADLoaded, so the dialog is complete by the time a listener might show it. When no ad comes,
 * onADError gets the error's code and message. Each listener call passes this dialog, so one
 * listener object can tell dialogs apart.
 */
package com.norneVio.VivoNativeAD;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.norneVio.Vivo.R;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.c;
import com.vivo.ad.nativead.d;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;

/**
 * One native ad for a code, shown in a dialog over the activity with the native_m_banner layout.
 */
public class NativeDialogView extends Dialog {

    /**
     * One listener serves one loadAD call; onADPresent and onADClosed follow the dialog being
     * shown and dismissed, whoever causes that.
     */
    public interface DialogADListener {
        void onADLoaded(NativeDialogView dialogView);

        void onADError(NativeDialogView dialogView, int errCode, String errMsg);

        void onADPresent(NativeDialogView dialogView);

        void onADClosed(NativeDialogView dialogView);

        void onADClicked(NativeDialogView dialogView);
    }

    private final Activity activity;
    private final String code;

    public NativeDialogView(Activity activity, String code) {
        super(activity);
        this.activity = activity;
        this.code = code;
    }

    public void loadAD(final DialogADListener listener) {
        new VivoNativeAd(activity, code, new c() {
            @Override
            public void onADLoaded(List<d> list) {
                final d nativeResponse = list.get(0);
                // Inflated with no parent, because setContentView below attaches it to the dialog
                // window.
                final RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.native_m_banner, null);
                AQuery query = new AQuery(layout);
                query.id(R.id.title_tv).text(nativeResponse.getTitle());
                query.id(R.id.desc_tv).text(nativeResponse.getDesc());
                // Each image is requested only when its URL is not null. The two false arguments
                // turn off AQuery's memory and file caches.
                if (nativeResponse.getIconUrl() != null) {
                    query.id(R.id.img_icon_below).image(nativeResponse.getIconUrl(), false, false);
                }
                if (nativeResponse.getImgUrl() != null) {
                    query.id(R.id.img_big).image(nativeResponse.getImgUrl(), false, false);
                }
                // A tap anywhere on the layout is passed first to the loaded item, with the
                // layout, and then to the listener.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeResponse.onClicked(layout);
                        listener.onADClicked(NativeDialogView.this);
                    }
                });
                layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing triggers the dismiss handler set below, so the close button
                        // ends in onADClosed.
                        dismiss();
                    }
                });
                setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Exposure is reported when the dialog is actually shown, not when the ad
                        // loads.
                        nativeResponse.onExposured(layout);
                        listener.onADPresent(NativeDialogView.this);
                    }
                });
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onADClosed(NativeDialogView.this);
                    }
                });
                setContentView(layout);
                listener.onADLoaded(NativeDialogView.this);
            }

            @Override
            public void onNoAD(AdError adError) {
                listener.onADError(NativeDialogView.this, adError.getErrorCode(), adError.getErrorMsg());
            }
        }).loadAd();
    }
}

/*
 * Stand-in for the ad SDK's banner (the ad service is not served here). loadAD answers later on
 * the main thread: blank ids give onNoAD, else a plain block with the word AD and onADReceiv.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends TextView {
    private final String appId, posId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        setVisibility(View.GONE);
    }

    /** The stand-in shows one placeholder: there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId.trim().isEmpty() || posId.trim().isEmpty()) {
                    listener.onNoAD(new AdError(1, "appId or posId is blank"));
                    return;
                }
                setText("AD");
                setGravity(Gravity.CENTER);
                setTextColor(Color.WHITE);
                setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
                setHeight((int) (50 * getResources().getDisplayMetrics().density));
                setVisibility(View.VISIBLE);
                listener.onADReceiv();
            }
        });
    }
}

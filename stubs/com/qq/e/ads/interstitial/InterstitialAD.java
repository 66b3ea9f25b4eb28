/*
 * Stand-in for the ad SDK's interstitial (the ad service is not served here). loadAD answers later
 * on the main thread: blank ids give onNoAD, else onADReceive; show is a plain closable dialog.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private final Activity activity;
    private final String appId, posId;
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId.trim().isEmpty() || posId.trim().isEmpty()) {
                    listener.onNoAD(new AdError(1, "appId or posId is blank"));
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        new AlertDialog.Builder(activity).setMessage("AD").setPositiveButton("关闭", null).show();
    }
}

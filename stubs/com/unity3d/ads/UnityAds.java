// Stand-in for the Unity Ads SDK, an ad service: initialize reports each named placement that
// isReady was asked about as ready, on the main thread; show reports a start and a completed finish.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INTERNAL_ERROR }

    private static final Set<String> asked = new LinkedHashSet<>();
    private static final Set<String> ready = new LinkedHashSet<>();
    private static IUnityAdsListener listener;

    public static synchronized boolean isReady(String placementId) {
        if (!placementId.isEmpty()) {
            asked.add(placementId);
        }
        return ready.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener adsListener,
            boolean testMode) {
        listener = adsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] placements;
                synchronized (UnityAds.class) {
                    ready.addAll(asked);
                    placements = asked.toArray(new String[0]);
                }
                for (String placement : placements) {
                    adsListener.onUnityAdsReady(placement);
                }
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}

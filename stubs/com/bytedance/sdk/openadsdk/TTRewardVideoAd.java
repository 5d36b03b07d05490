package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the GroMore/Pangle ad SDK's reward video (see TTAdSdk): showing it plays it to the
 * end, grants the reward and closes; once destroyed it no longer shows.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean destroyed = false;
    private final MediationManager mediationManager = new MediationManager();

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public class MediationManager {
        public void destroy() {
            destroyed = true;
        }
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Fires every callback at once and grants the reward, instead of showing a full-screen video
     * as the SDK does.
     */
    public void showRewardVideoAd(Activity activity) {
        if (destroyed || listener == null) {
            return;
        }
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(true, 1, "reward", 0, "");
        listener.onRewardArrived(true, 0, new Bundle());
        listener.onAdClose();
    }
}

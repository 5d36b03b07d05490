package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the GroMore/Pangle ad SDK's ad loader (see TTAdSdk): a reward video loads for a
 * non-empty code id once the SDK has started, and fails with onError otherwise.
 */
public class TTAdNative {
    public static final int ERROR_NOT_STARTED = 4001;
    public static final int ERROR_NO_CODE_ID = 4002;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * Answers at once on the calling thread; the SDK loads over the network and answers later.
     */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (!TTAdSdk.isStarted()) {
            listener.onError(ERROR_NOT_STARTED, "sdk not started");
            return;
        }
        if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
            listener.onError(ERROR_NO_CODE_ID, "empty code id");
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached();
        listener.onRewardVideoCached(ad);
    }
}

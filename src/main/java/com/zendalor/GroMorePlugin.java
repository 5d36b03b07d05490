/*
 * Plays reward video ads through the com.bytedance.sdk.openadsdk library on top of the AdsPlugin
 * base; every other ad type keeps the base no-ops. The manager holder is initialized at app
 * creation. onLoad lets the base call initialize, which creates the ad loader, builds both
 * listeners and reports success, and only then starts the holder. loadRewardVideo drops any held
 * ad and requests a new one; the load listener keeps the ad and reports success to the game once
 * it is cached. showRewardVideo attaches the interaction listener and plays the ad. isRewardValid
 * is reset on show, set by onRewardArrived, cleared by a playback error and reported on close.
 */
package com.zendalor;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class GroMorePlugin extends AdsPlugin {

    /**
     * Created in initialize. loadRewardVideo uses it without a null check, so initialize must run
     * first.
     */
    private TTAdNative mTTAdNative;
    /**
     * Built once in initListeners and passed to every load request.
     */
    private TTAdNative.RewardVideoAdListener mRewardVideoListener;

    /**
     * The ad that showRewardVideo will play. It is null before the first load, while a new load is
     * pending, and after onDestroy.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Built once and attached again on every show.
     */
    private TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    /**
     * Reward outcome of the current showing. It is the only value the game gets on close.
     */
    private boolean isRewardValid = false;
    @Override
    public String getName() {
        return "GroMore";
    }

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
        // Runs at application creation, before any onLoad call uses the holder.
        TTAdManagerHolder.init(application);
    }

    @Override
    public void onLoad(AdsConfig config, Runnable onLoadCompelete) {
        // The base onLoad calls the overridden initialize synchronously. So the ad loader and the
        // completion callback are set up before start runs below.
        super.onLoad(config, onLoadCompelete);
        TTAdManagerHolder.start(getContext());
    }


    @Override
    public void initialize(AdsConfig config) {
        NativeManager.log("GroMorePlugin.initialize...................................");
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());
        mTTAdNative = ttAdManager.createAdNative(getContext());
        initListeners();
        // Success is reported unconditionally, which runs the callback given to onLoad.
        onInitializeResult(null);
    }

    @Override
    public void onDestroy() { 
        super.onDestroy();
        // Frees the held ad's mediation resources before the reference is dropped.
        if(mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null){
            mTTRewardVideoAd.getMediationManager().destroy();
        }
        mTTRewardVideoAd = null;
    }

    @Override
    public void loadRewardVideo(String rewardVideoId) {
        NativeManager.log("GroMorePlugin.loadRewardVideo..................................." + rewardVideoId);
        // The previous ad is destroyed and cleared first. A show call made before the new ad is
        // cached then logs and returns instead of playing a stale ad.
        if(mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null){
            mTTRewardVideoAd.getMediationManager().destroy();
        }
        mTTRewardVideoAd = null;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rewardVideoId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                .setMuted(false)
                .build())
                .build();
        // The outcome arrives later on mRewardVideoListener, not as a return value.
        mTTAdNative.loadRewardVideoAd(adSlot, mRewardVideoListener);
    }

    @Override
    public void showRewardVideo()
    {
        NativeManager.log("GroMorePlugin.showRewardVideo...................................");
        // With nothing loaded, it only logs; the game gets no show result for this call.
        if (mTTRewardVideoAd == null) {
            NativeManager.log("GroMorePlugin.showRewardVideo...................................请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }

        // Reset before each showing so a reward granted during an earlier showing cannot carry
        // over.
        isRewardValid = false;
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        mTTRewardVideoAd.showRewardVideoAd(getContext());

    }

    private void initListeners() {
        // 初始化激励视频广告监听器
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                NativeManager.log("GroMorePlugin.onRewardVideoLoadFail..................................." + code + ", " + message);
                // 激励视频加载失败
                onLoadVideoResult("" + code + ", " + message);

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                NativeManager.log("GroMorePlugin.onRewardVideoAdLoad...................................");
                // The ad is kept as soon as it loads, but success is reported to the game only
                // from the cached callback.
                mTTRewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
                // This no-argument variant only logs; the one taking the ad also stores it and
                // reports success.
                NativeManager.log("GroMorePlugin.onRewardVideoCached...................................1");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                NativeManager.log("GroMorePlugin.onRewardVideoCached...................................2");
                mTTRewardVideoAd = ad;
                // An empty error is the success signal for the base result method.
                onLoadVideoResult("");
            }
        };

        // 初始化激励视频广告交互监听器
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {


            @Override
            public void onAdShow() {
                NativeManager.log("GroMorePlugin.onRewardedAdShow...................................");
                // 激励视频广告显示
                onShowVideoAd();
            }

            @Override
            public void onAdVideoBarClick() {
                NativeManager.log("GroMorePlugin.onRewardClick...................................");
                // 激励视频广告点击

            }

            @Override
            public void onAdClose() {
                NativeManager.log("GroMorePlugin.onRewardedAdClosed...................................");
                // 激励视频广告关闭
                onShowVideoResult(isRewardValid);
            }

            @Override
            public void onVideoComplete() {
                NativeManager.log("GroMorePlugin.onVideoComplete...................................");
                // 激励视频播放完成

            }

            @Override
            public void onVideoError() {
                NativeManager.log("GroMorePlugin.onVideoError...................................");
                // 激励视频播放错误

                isRewardValid = false;
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // Only logs; the reward state comes from onRewardArrived instead.
                NativeManager.log("GroMorePlugin.onRewardVerify...................................");
                // 激励视频奖励验证


            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                NativeManager.log("GroMorePlugin.onRewardArrived...................................");
                // 激励视频奖励到账

                GroMorePlugin.this.isRewardValid = isRewardValid;

            }

            @Override
            public void onSkippedVideo() {
                NativeManager.log("GroMorePlugin.onSkippedVideo...................................");
                // 激励视频播放跳过

            }
        };
    }
}

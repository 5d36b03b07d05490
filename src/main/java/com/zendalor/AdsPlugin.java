/*
 * Base class for ad plugins: it gives empty hooks for setup, banner, reward video, interstitial
 * ("screen"), splash and native ads, which subclasses override. It also gives protected result
 * methods that subclasses call to pass outcomes to the game through NativeManager.callGameMethod.
 * onLoad stores a completion callback and then calls initialize, and onInitializeResult runs that
 * callback. Load results turn any non-empty error into one fixed quoted failure string and success
 * into a quoted empty string, while show results become "1" or "0".
 */
package com.zendalor;

public class AdsPlugin extends AndroidPlugin
{
    /**
     * Run by onInitializeResult. While it is null, initialization results are silently dropped.
     */
    private Runnable onLoadCompelete = null;

    public void onLoad(AdsConfig config, Runnable onLoadCompelete)
    {
        // Stored before initialize runs so that a subclass reporting its result synchronously from
        // inside initialize still finds the callback.
        this.onLoadCompelete = onLoadCompelete;
        this.initialize(config);
    }

    // 初始化广告
    public void initialize(AdsConfig config) {}

    /**
     * The error is ignored, so the completion callback runs whether initialization succeeded or
     * failed.
     */
    protected void onInitializeResult(String error)
    {
        if (onLoadCompelete != null)
        {
            onLoadCompelete.run();
        }
    }

    // 显示banner
    public void showBanner(boolean isVisiable) {
    }

    // 创建banner
    public void createBanner(String bannerId, float x_ui, float y_ui) {
    }

    protected void onCreateBannerResult(String error)
    {
        // A null or empty error counts as success and sends a quoted empty literal. Any other text
        // sends the same fixed quoted message, so the error detail never reaches the game.
        NativeManager.callGameMethod("OnCreateBannerResult", error != null && error.length() > 0 ? "\"load failed!\"" : "\"\"", true);
    }

    // 加载激励视频
    public void loadRewardVideo(String videoId)
    {}
    protected void onLoadVideoResult(String error)
    {
        // Same success and failure mapping as the banner result.
        NativeManager.callGameMethod("OnLoadRewardVideoResult", error != null && error.length() > 0 ? "\"load failed!\"" : "\"\"", true);
    }

    // 显示激励视频
    public void showRewardVideo()
    {}
    protected void onShowVideoAd()
    {
        // Notifies every registered plugin, not only ad plugins, that a reward video began
        // showing.
        for (int index = 0; index < NativeManager.allPlugins.size(); ++index)
            NativeManager.allPlugins.get(index).onLogPlayVideoAdEvent();
    }
    protected void onShowVideoResult(boolean isSuccess)
    {
        // true is sent as "1" and false as "0", unquoted.
        NativeManager.callGameMethod("OnShowRewardVideoResult", "" + (isSuccess ? 1 : 0), true);
    }

    // 加载插屏
    public void loadScreenAd(String adId)
    {
    }
    protected void onLoadScreenResult(String error)
    {
        NativeManager.callGameMethod("OnLoadScreenAdResult", error != null && error.length() > 0 ? "\"load failed!\"" : "\"\"", true);
    }

    // 显示插屏
    public void showScreenAd()
    {
    }
    protected void onShowScreenAdResult(boolean isSuccess)
    {
        NativeManager.callGameMethod("OnShowScreenAdResult", "" + (isSuccess ? 1 : 0), true);
    }

    // 显示启动页
    public void showSplashAd(String adId)
    {
    }
    protected void onShowSplashAdResult()
    {
        NativeManager.callGameMethod("OnShowSplashAdResult", "", true);
    }

    public void loadNativeAd(String adId)
    {
    }

    protected void onLoadNativeAdResult(String error, AdsConfig_NativeAd ad)
    {
        // With an ad, the game receives JSON.stringify around the ad's formatString(error) text.
        // Without one, it receives an object literal whose error field is the raw error inserted
        // without added quotes.
        if (ad != null)
            NativeManager.callGameMethod("OnLoadNativeAdResult", String.format("JSON.stringify(%s)", ad.formatString(error)), true);
        else
            NativeManager.callGameMethod("OnLoadNativeAdResult", String.format("{\"error\":%s}", error), true);
    }

    public void setNativeAdSize(float left, float top, float right, float bottom) {
    }

    public void setNativeAdCloseSize(float left, float top, float right, float bottom) {
    }

    public void showNativeAd(boolean isVisiable) {
    }


    protected void onNativeAdClose() {
        NativeManager.callGameMethod("OnNativeAdClose", "", true);
    }


    protected void onNativeAdClick(String error)
    {
        // The error text is forwarded unchanged as the argument.
        NativeManager.callGameMethod("OnNativeAdClick", error, true);
    }

    public void reportNativeAdShow(String adId) {
    }

    public void reportNativeAdClick(String adId) {
    }
}

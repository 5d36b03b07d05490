/*
 * Plain holder for one ad plugin's settings: its name, app id, splash texts and splash timeout.
 */
package com.zendalor;

/**
 * One ads plugin's entry of initializeAd's "otherConfigs".
 */
public class AdsConfig {
    public String name;
    public String appId;
    public String splashTitle;
    public String splashDesc;
    public float splashTimeout;
}

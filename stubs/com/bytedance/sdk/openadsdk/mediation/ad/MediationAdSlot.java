package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Stand-in for the GroMore/Pangle ad SDK's mediation settings of an ad request; the stand-in
 * plays no sound, so they change nothing.
 */
public class MediationAdSlot {
    public static class Builder {
        public Builder setMuted(boolean muted) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}

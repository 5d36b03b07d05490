package com.smarx.notchlib;

import android.app.Activity;

/**
 * Stand-in for the notch library, which is not served where this project builds.
 */
public interface INotchScreen {
    void setDisplayInNotch(Activity activity);
}

/*
 * Narrow interface through which NativeManager reaches the game script without depending on the
 * activity class.
 */
package com.zendalor;

/**
 * What the game's activity gives NativeManager to reach the game script.
 */
public interface IGameMethod {
    // Calls the script function funName; param is a script expression when isArray, else a
    // plain string.
    void call(String funName, String param, boolean isArray);

    /**
     * AppActivity hands the runnable to CocosHelper, which runs it on the thread that owns the
     * script engine.
     */
    void runOnGameThread(Runnable runnable);
}

/*
 * Drives NativeManager by reflection from a tab-separated file of calls after the app has started.
 * It echoes each call, and any return value, to standard output between the scripts the game
 * receives.
 */
package com.zendalor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's example, not one of the tests: starts the app under Robolectric as a device would
 * (KolaApplication, then AppActivity), then plays the game script's part. It reads the file of
 * calls that -Dcalls names, one a line: a NativeManager static method's name and its arguments,
 * separated by tabs; lines that are empty or start with # are skipped. It invokes each as the
 * engine's reflection bridge does, and the engine stand-in prints each script the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptExample {

    @Test
    public void play() throws Exception {
        // Signing comes first because signPackage must run before AppActivity starts.
        GameTestCase.signPackage(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(AppActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so "SetClipboard" followed by a tab passes
            // "" rather than no argument. "loadRewardVideo\tGroMore\treward_1" becomes a name plus
            // two arguments.
            String[] call = line.split("\t", -1);
            // The argument count picks the overload; the first public static method that matches
            // wins.
            Method method = findMethod(call[0], call.length - 1);
            Object[] args = new Object[call.length - 1];
            for (int i = 0; i < args.length; i++) {
                // int, float and boolean parameters are parsed, and anything else stays a String.
                // A bad number throws and ends the run, while any boolean text other than "true"
                // (in any case) becomes false.
                args[i] = convert(call[i + 1], method.getParameterTypes()[i]);
            }
            System.out.println("// " + line.replace('\t', ' '));
            Object result = method.invoke(null, args);
            // void methods print only the echoed call line.
            if (method.getReturnType() != void.class) {
                System.out.println("// returned " + result);
            }
            // Lets the UI thread, the server and the game thread answer before the next call.
            for (int i = 0; i < 15; i++) {
                // Fifteen rounds of 40 ms give each call about 600 ms; answers that come later
                // print after the next call's echo line.
                shadowOf(Looper.getMainLooper()).idle();
                GameTestCase.sleep(40);
            }
        }
    }

    private static Method findMethod(String name, int argCount) {
        for (Method method : NativeManager.class.getMethods()) {
            // Only public methods are seen, since getMethods lists those alone.
            if (method.getName().equals(name) && method.getParameterCount() == argCount && Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        throw new IllegalArgumentException("NativeManager has no static " + name + " taking " + argCount + " arguments");
    }

    private static Object convert(String arg, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == float.class) {
            return Float.parseFloat(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return arg;
    }
}

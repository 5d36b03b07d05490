/*
 * Sets up each test by starting the app and copying every byte printed to standard output into a
 * buffer. The helper methods read that buffer one complete line at a time, keeping a cursor so
 * that each script is matched once. Tests rely on await, assertNoScript and logged, which all run
 * the main looper between checks so posted work can finish.
 */
package com.zendalor;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Starts the app as a device would (KolaApplication from the manifest, then AppActivity) and reads
 * the scripts the game receives, which the engine stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    // The package's signing certificate; Robolectric's package manager gives it none.
    static final Signature SIGNATURE = new Signature("3082010a0282010100c0ffee");

    protected Application app;
    protected AppActivity activity;
    /**
     * The original stream, kept both to echo into and to restore after the test.
     */
    private PrintStream stdout;
    /**
     * Every byte printed during the test, scripts and other output alike.
     */
    private final ByteArrayOutputStream scripts = new ByteArrayOutputStream();
    /**
     * The number of complete lines already consumed by next, shared by await and assertNoScript.
     */
    private int read = 0;

    /** Gives the installed package its certificate; must run before AppActivity starts. */
    static void signPackage(Application app) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{SIGNATURE};
    }

    @Before
    public void startGame() {
        stdout = System.out;
        // Each byte goes both to the real output and to the buffer; autoflush is set on the
        // wrapping PrintStream.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                scripts.write(b);
            }
        }, true));
        app = RuntimeEnvironment.getApplication();
        signPackage(app);
        // setup drives the activity through create, start and resume, so onCreate's
        // NativeManager.init has run before any test body.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void restoreStdout() {
        // Restored so that later test classes don't write into this test's buffer.
        System.setOut(stdout);
    }

    /** Runs the UI thread's work until the game receives a script that starts with prefix; returns it. */
    protected String await(String prefix) {
        // Ten-second deadline, polling every 20 ms with the looper idled each round; failing to
        // match ends in an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        do {
            String script = next(prefix);
            if (script != null) {
                return script;
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the game never received " + prefix);
    }

    /** Checks that, once the pending work has run, the game received no script starting with prefix. */
    protected void assertNoScript(String prefix) {
        // Idles once, then gives background threads 300 ms. Lines consumed by an earlier await
        // don't count, only ones still unread.
        shadowOf(Looper.getMainLooper()).idle();
        sleep(300);
        assertNull(next(prefix));
    }

    // Reads the complete lines not read yet, up to the first that starts with prefix.
    private String next(String prefix) {
        String text = scripts.toString();
        // A line without its newline is not read yet, so for "A\nB" only "A" is considered until
        // B's newline arrives.
        if (text.lastIndexOf('\n') < 0) {
            return null;
        }
        String[] lines = text.substring(0, text.lastIndexOf('\n')).split("\n");
        while (read < lines.length) {
            // The cursor also moves past lines that don't match. After await("X") skips over a "Y"
            // line, a later await("Y") no longer sees it.
            String line = lines[read++];
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    /** Whether the device log has a message that starts with start. */
    static boolean logged(String start) {
        // ShadowLog holds the log of the whole test run, so a message logged earlier in the test
        // also counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}

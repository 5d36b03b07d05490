/*
 * Drives MainPlugin through NativeManager inside a Robolectric activity and checks what comes
 * back: the script each call sends to the game, plus the dialogs, intents, toasts and files the
 * calls produce. Tests that need a config call initialize, which fills CONFIG's pay URL with a
 * port. 8808 is used where nothing is posted, and PayTest reuses initialize with a live server's
 * port. Work posted to the main looper runs only when a test idles that looper, so each UI step is
 * followed by idle() before its result is read.
 */
package com.zendalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import gameserver.GameServer;

public class MainPluginTest extends GameTestCase {
    /**
     * String.format fills %d with the server port. The gameId, userId, nickName, debug flag and
     * moreGameUrl here are the values the tests below expect to read back.
     */
    static final String CONFIG = "{\"gameId\":\"g7\",\"userId\":\"u1\",\"nickName\":\"Kola\",\"debug\":true,"
            + "\"payUrl\":\"http://127.0.0.1:%d/pay\",\"moreGameUrl\":\"https://example.com/more\"}";

    /**
     * Static and package-visible so PayTest can point payUrl at its own GameServer port.
     */
    static void initialize(int serverPort) {
        NativeManager.initialize("app1", "key1", "secret1", String.format(CONFIG, serverPort));
    }

    @Test
    public void initializeKeepsTheConfigAndAnswers() {
        // onLoad sets the app id with no config at all, so the assertions below show initialize
        // replacing it with app1.
        NativeManager.onLoad("app0", "key0", "secret0");
        assertEquals("app0", NativeManager.gameInfo.appId);
        initialize(8808);
        // A successful initialize answers the game with an empty string.
        assertEquals("OnInitializeResult(\"\")", await("OnInitializeResult"));
        assertEquals("app1", NativeManager.gameInfo.appId);
        assertEquals("g7", NativeManager.gameInfo.gameId);
        assertTrue(NativeManager.gameInfo.isDebug);
        // moreGameUrl is kept in remoteSetting rather than in gameInfo, and is read here with an
        // empty default.
        assertEquals("https://example.com/more", NativeManager.getJsonString(NativeManager.remoteSetting, "moreGameUrl", ""));

        // A config that doesn't parse keeps the old values, and the game is still answered.
        NativeManager.initialize("app2", "key2", "secret2", "{not json");
        assertEquals("OnInitializeResult(\"\")", await("OnInitializeResult"));
        // Even the appId argument app2 is not applied when the config fails to parse, and the user
        // from the first config stays.
        assertEquals("app1", NativeManager.gameInfo.appId);
        assertEquals("u1", NativeManager.gameInfo.userId);
    }

    @Test
    public void loginUserInfoAndLogout() {
        initialize(8808);
        NativeManager.login();
        // The user script is built from the config's userId and nickName and passed through
        // JSON.stringify; login and requestUserInfo are expected to give the same text.
        String user = "JSON.stringify({\"isSuccess\":true,\"userId\":\"u1\",\"nickName\":\"Kola\"})";
        assertEquals("OnLoginResult(" + user + ")", await("OnLoginResult"));
        NativeManager.requestUserInfo();
        assertEquals("OnRequestUserInfoResult(" + user + ")", await("OnRequestUserInfoResult"));
        // Once logged in, the platform type reads as TapTap.
        assertEquals(MainPlugin.PLATFORM_TAPTAP, NativeManager.getPlatformType());

        NativeManager.logout();
        assertEquals("OnLogoutResult(\"\")", await("OnLogoutResult"));
        // After logout the stored user is gone, so the same request now answers with isSuccess
        // false.
        NativeManager.requestUserInfo();
        assertEquals("OnRequestUserInfoResult(JSON.stringify({\"isSuccess\":false,\"msg\":\"not logged in\"}))", await("OnRequestUserInfoResult"));
    }

    @Test
    public void loginWithoutConfiguredUserFails() {
        // A config with no userId leaves nothing to log in as, so login fails instead of answering
        // with an empty user.
        NativeManager.initialize("app1", "key1", "secret1", "{\"gameId\":\"g7\"}");
        NativeManager.login();
        assertEquals("OnLoginResult(JSON.stringify({\"isSuccess\":false,\"msg\":\"no user configured\"}))", await("OnLoginResult"));
    }

    @Test
    public void exitDialogFinishesOnConfirm() {
        assertTrue(NativeManager.showExitUI());
        // Idling the main looper runs any posted work, so the dialog exists before it is looked
        // up.
        shadowOf(activity.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button confirms the exit; after idling, the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storePagesOpenOrToast() {
        initialize(8808);
        NativeManager.showAppReview();
        shadowOf(activity.getMainLooper()).idle();
        // The review page is a market: URI built from the app's package id.
        assertEquals(Uri.parse("market://details?id=com.zendalor.jyfx.tt"), shadowOf(activity).getNextStartedActivity().getData());
        NativeManager.showMoreGame();
        shadowOf(activity.getMainLooper()).idle();
        // The more-games page opens the moreGameUrl from the config.
        assertEquals(Uri.parse("https://example.com/more"), shadowOf(activity).getNextStartedActivity().getData());

        // No store app on the device.
        shadowOf(app).checkActivities(true);
        NativeManager.showAppReview();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("没有可以打开的应用：market://details?id=com.zendalor.jyfx.tt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenImageIsCompressedAndSent() throws IOException {
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 1600x900 PNG gives the plugin a real image file to read and compress.
            Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://com.zendalor.gallery/images/7");
        final String path = picked.getAbsolutePath();
        // The content URI resolves through this cursor: the DATA column (index 0) gives the file's
        // path, any other column gives -1, and moveToFirst reports a row.
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return column.equals(MediaStore.Images.Media.DATA) ? 0 : -1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return path;
            }

            @Override
            public void close() {
            }
        });
        // With the permission granted, chooseImage goes straight to the picker; the next test
        // covers a refusal.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        NativeManager.chooseImage(3, 80);
        shadowOf(activity.getMainLooper()).idle();
        // The picker is started for a result; receiveResult below hands the URI back as if the
        // user had chosen it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        String script = await("OnChooseImageResult");
        // Keeps the text between [" and "], which is the single path in the result's array, and
        // turns the JSON-escaped \/ back into /.
        String compressed = script.replaceAll(".*\\[\"(.*)\"].*", "$1").replace("\\/", "/");
        // The compressed copy is expected under cacheDir/temp_images and to be non-empty; the
        // script itself serves as the failure message.
        assertTrue(script, compressed.startsWith(new File(app.getCacheDir(), "temp_images").getPath()) && new File(compressed).length() > 0);
    }

    @Test
    public void refusedPermissionIsToldInAToast() {
        // Nothing is granted here, so chooseImage asks for READ_EXTERNAL_STORAGE instead of
        // opening the picker.
        NativeManager.chooseImage(3, 80);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is fed back with the request code the plugin used, so the activity can route
        // it to the plugin's request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("读写内存卡内容权限被拒绝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadedFileReachesTheServer() throws IOException {
        // Port 0 lets the system pick a free port, which getPort reads back.
        GameServer server = new GameServer(0);
        try {
            File file = new File(app.getFilesDir(), "save.dat");
            Files.write(file.toPath(), "hello".getBytes("UTF-8"));
            NativeManager.uploadFile("http://127.0.0.1:" + server.getPort() + "/upload", file.getPath(), "", "");
            // Unlike login, the server's JSON reaches the game as an escaped string literal. name
            // is the file's name from the upload, and size 5 is the byte count of hello.
            assertEquals("OnUploadFileResult(\"{\\\"code\\\":0,\\\"msg\\\":\\\"ok\\\",\\\"name\\\":\\\"save.dat\\\",\\\"size\\\":5}\")",
                    await("OnUploadFileResult"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}

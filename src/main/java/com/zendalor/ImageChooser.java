/*
 * Lets the game pick gallery images, re-encode them as JPEG files in the app cache and receive
 * their paths as JSON. It also uploads one file by multipart POST and passes the server's reply to
 * the game. chooseImage stores the count limit and quality, then either requests storage
 * permission or opens the picker. The host activity must forward onRequestPermissionsResult and
 * onActivityResult here: the first opens the picker after a grant, and the second processes the
 * picked items using the fields chooseImage stored. Each item is resolved to a file path through
 * MediaStore and compressed (power-of-two downsampling toward a 720 by 1280 bound, EXIF rotation
 * and JPEG encoding) before the path array is sent.
 */
package com.zendalor;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageChooser {
    private static final String Tag = "ImageChooser";

    /**
     * The permission and activity result handlers ignore every other request code.
     */
    private static final int READ_SDCARD_PERMISSION_REQUEST_CODE = 1;
    private static final int CHOICE_FROM_ALBUM_REQUEST_CODE = 3;

    /**
     * An Activity is needed for permission requests, startActivityForResult and runOnUiThread.
     */
    private Activity context;
    /**
     * Defaults only. Each chooseImage call overwrites both values, which are read later when the
     * picker result arrives.
     */
    private int maxImageCnt = 3;
    private int imgQuality = 100;

    public ImageChooser(Activity ctx) {
        context = ctx;
    }

    /*
     * 选择图片
     * maxCnt 最大可选图片数
     * imgQuality 保存的图片质量
     */
    public void chooseImage(int maxCnt, int imgQuality) {
        // Kept in fields because the picked images are processed later in onActivityResult, not
        // here.
        maxImageCnt = maxCnt;
        this.imgQuality = imgQuality;

        // 申请读外部存储卡权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Requests both read and write access, but the result handler checks only the first
            // entry, which is read.
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    READ_SDCARD_PERMISSION_REQUEST_CODE);
        } else {
            choiceFromAlbum();
        }
    }

    /**
     * 从相册中挑选内容
     */
    private void choiceFromAlbum() {
        // Multiple selection lets the user pick more than maxImageCnt images; the limit is applied
        // afterwards in onActivityResult.
        Intent choiceFromAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        choiceFromAlbumIntent.setType("image/*");
        // 允许多选
        choiceFromAlbumIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // 设置支持的 MIME 类型
        choiceFromAlbumIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        context.startActivityForResult(choiceFromAlbumIntent, CHOICE_FROM_ALBUM_REQUEST_CODE);
    }

    // 权限申请
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        if (requestCode == READ_SDCARD_PERMISSION_REQUEST_CODE) {
            // Only the read permission result decides; a refusal shows a toast and sends nothing
            // to the game.
            if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                choiceFromAlbum();
            } else {
                Toast.makeText(context, "读写内存卡内容权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 结果回调
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other result code sends nothing to the game.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOICE_FROM_ALBUM_REQUEST_CODE) {
                String[] paths = null;
                if (data != null) {
                    // Multiple picks arrive as ClipData, while a single pick may arrive only
                    // through getData.
                    if (data.getClipData() != null) {
                        // 多选
                        ClipData clipData = data.getClipData();
                        int count = clipData.getItemCount();
                        // For example, 5 picked images with a limit of 3 keep the first 3 and drop
                        // the rest.
                        if (count > maxImageCnt) {
                            Log.w(Tag, "用户选择了 " + count + " 张图片，但最大允许 " + maxImageCnt);
                            count = maxImageCnt;
                        }

                        // Sized to the kept count. A slot whose URI is null or whose compression
                        // fails stays null in the array sent to the game.
                        paths = new String[count];

                        for (int i = 0; i < count; i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri imageUri = item.getUri();
                            if (imageUri != null) {
                                // Each image is bounded by 720 wide and 1280 high at the stored
                                // quality.
                                paths[i] = compressImage(context, getRealPathFromURI(imageUri), imgQuality, 720, 1280);
                                Log.i(Tag, String.valueOf(paths[i]));
                            }
                        }
                    } else if (data.getData() != null) {
                        // 单选
                        Uri imageUri = data.getData();
                        paths = new String[1];
                        paths[0] = compressImage(context, getRealPathFromURI(imageUri), imgQuality, 720, 1280);
                        Log.i(Tag, String.valueOf(paths[0]));
                    }

                    // When neither ClipData nor data is present, no result is sent.
                    if (paths != null && paths.length > 0) {
                        try {
                            // The constructor declares a checked JSONException, which is rethrown
                            // unchecked.
                            JSONArray jsonArray = new JSONArray(paths);
                            // The array text is wrapped in JSON.stringify so the game receives it
                            // as a string.
                            NativeManager.callGameMethod("OnChooseImageResult", String.format("JSON.stringify(%s)", jsonArray.toString()), true);
                        } catch (JSONException exception) {
                            throw new RuntimeException(exception);
                        }
                    }
                }
            }
        }
    }

    // 获取真实路径
    private String getRealPathFromURI(Uri contentUri) {
        // The DATA column holds a file system path. Null is returned when the resolver gives no
        // cursor.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read.
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            // The cursor is closed both after the return value is read and when an exception is
            // thrown.
            cursor.close();
        }
    }

    // 把本地文件上传至服务器，结果回调给游戏
    public void uploadFile(String urlStr, String filePath, String javaClassName, String javaMethod) {
        // A missing file returns silently, and the game gets no callback.
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // The file is sent as form field "data" under its own name with a generic binary media
        // type.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();

        Request request = new Request.Builder()
                .url(urlStr)
                .post(requestBody)
                .build();

        // A new client is created for each upload.
        OkHttpClient client = new OkHttpClient();
        // The request runs asynchronously, and both callbacks run on a background thread, not the
        // UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // 回调在后台线程，Toast 需在主线程显示
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "上传文件出错！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the HTTP status is, so error responses also reach the
                // game.
                String result = response.body().string();
                Log.i(Tag, result);

                // quote produces a quoted, escaped string literal. U+2028 and U+2029 are escaped
                // as well because, left raw, they are line terminators in JavaScript source.
                String quoted = JSONObject.quote(result)
                        .replace("\u2028", "\\u2028")
                        .replace("\u2029", "\\u2029");
                // Called from the background callback thread.
                NativeManager.callGameMethod("OnUploadFileResult", quoted, true);
            }
        });
    }

    /**
     * 压缩图片并保存到临时文件夹
     *
     * @param context   应用程序上下文
     * @param imagePath 原始图片路径
     * @param quality   压缩质量 (0-100)
     * @param maxWidth  最大宽度 (0表示不限制)
     * @param maxHeight 最大高度 (0表示不限制)
     * @return 压缩后的文件路径，失败返回null
     */
    @SuppressWarnings("deprecation")
    public String compressImage(Context context, String imagePath, int quality, int maxWidth, int maxHeight) {
        // Any exception while reading, decoding or writing yields null instead of a path.
        try {
            // 获取应用缓存目录
            File cacheDir = new File(context.getCacheDir(), "temp_images");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            // 生成随机文件名（避免冲突）
            String fileName = generateRandomFileName();
            File compressedFile = new File(cacheDir, fileName);

            // 计算采样率和缩放后的尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            // 获取图片方向
            int rotation = getImageOrientation(imagePath);

            // 计算目标尺寸
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            // A limit of 0 keeps the original dimension.
            int targetWidth = maxWidth == 0 ? originalWidth : maxWidth;
            int targetHeight = maxHeight == 0 ? originalHeight : maxHeight;

            // 根据旋转角度调整目标尺寸
            int[] adjustedSize = calculateScaledSize(originalWidth, originalHeight, targetWidth, targetHeight, rotation);

            // 计算采样率
            options.inSampleSize = calculateInSampleSize(options, adjustedSize[0], adjustedSize[1]);
            // Switches back to a full pixel decode using the sample size chosen above.
            options.inJustDecodeBounds = false;

            // 解码图片
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

            // 根据EXIF信息旋转图片
            bitmap = rotateBitmap(bitmap, rotation);

            // 保存压缩后的图片
            try (FileOutputStream outputStream = new FileOutputStream(compressedFile)) {
                // The output is always JPEG, even for PNG input.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            // 释放bitmap内存
            bitmap.recycle();

            return compressedFile.getAbsolutePath();

        } catch (Exception e) {
            return null;
        }
    }


    private String generateRandomFileName() {
        UUID uuid = UUID.randomUUID();
        // Removing the hyphens leaves 32 hexadecimal characters.
        String randomString = uuid.toString().replace("-", "");
        return "img_" + randomString + ".jpg";
    }

    /**
     * 获取图片的旋转角度
     */
    private static int getImageOrientation(String imagePath) throws IOException {
        // An unreadable file throws IOException, which reaches compressImage's catch.
        ExifInterface exif = new ExifInterface(imagePath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // A missing tag and every other orientation, such as mirrored ones, map to 0 and skip
            // rotation.
            default:
                return 0;
        }
    }

    /**
     * 根据旋转角度旋转图片
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        // Rotation 0 and a null bitmap both return the input unchanged.
        if (rotation == 0 || bitmap == null) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        // Rotating about the centre; createBitmap sizes the result to the rotated bounds.
        matrix.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // createBitmap may return the same instance, so the source is recycled only when a new
        // bitmap was made.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }

        return rotatedBitmap;
    }

    /**
     * 计算缩放后的尺寸
     */
    private int[] calculateScaledSize(int originalWidth, int originalHeight,
                                      int maxWidth, int maxHeight, int rotation) {
        // 根据旋转角度调整尺寸
        if (rotation == 90 || rotation == 270) {
            int temp = originalHeight;
            originalHeight = originalWidth;
            originalWidth = temp;
        }

        float widthRatio = (float) maxWidth / originalWidth;
        float heightRatio = (float) maxHeight / originalHeight;
        // The smaller ratio keeps the aspect and fits both bounds. It can exceed 1: a 360x640
        // image with a 720x1280 bound gives 2.0, but the sample size then stays 1.
        float ratio = Math.min(widthRatio, heightRatio);

        return new int[]{
                (int) (originalWidth * ratio),
                (int) (originalHeight * ratio)
        };
    }

    /**
     * 计算采样率
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int originalHeight = options.outHeight;
        final int originalWidth = options.outWidth;
        int inSampleSize = 1;

        // The image is reduced only when it is larger than the request in either dimension.
        if (originalHeight > reqHeight || originalWidth > reqWidth) {
            final int halfHeight = originalHeight / 2;
            final int halfWidth = originalWidth / 2;

            // Doubling continues while half of each original dimension, divided by the current
            // value, still meets the request in both dimensions.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}

/*
 * Loads, orients, measures and saves bitmaps on Android. decodeSampledBitmapFromUri resolves the
 * uri to a file only to read its EXIF orientation, reads the image bounds through one stream to
 * pick a power-of-two sample size, then decodes from a second stream and rotates the result into a
 * new bitmap. decodeRotatedBitmap does the same for a path but at full size. saveBitmapToGallery
 * writes a JPEG through saveBitmapAsJpeg and asks the media scanner to index it.
 * readImageDimensions reports width and height as they appear after rotation.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.params.ParamMapBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageFileUtils {

    /**
     * 根据Uri获取文件
     */
    public static File getFileFromUri(ContentResolver contentResolver, final Uri uri) {
        // A null uri yields null, and getExifRotation accepts that null file and returns 0.
        if (uri == null) {
            return null;
        }
        // A file uri maps straight to its path; any scheme other than file or content falls
        // through to null.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        } else if ("content".equals(uri.getScheme())) {
            final String[] filePathColumn = {MediaColumns.DATA, MediaColumns.DISPLAY_NAME};
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // gallery3d content is read from the display name column
                    int columnIndex;
                    // The column is chosen by this uri prefix: the display name column for it, and
                    // the data column for every other content uri.
                    if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                        columnIndex = cursor.getColumnIndex(MediaColumns.DISPLAY_NAME);
                    } else {
                        columnIndex = cursor.getColumnIndex(MediaColumns.DATA);
                    }
                    // getColumnIndex gives -1 when the provider lacks the column, which leads to
                    // the null return.
                    if (columnIndex != -1) {
                        String filePath = cursor.getString(columnIndex);
                        // Might return null if we were unable to read
                        // the path
                        if (!TextUtils.isEmpty(filePath)) {
                            return new File(filePath);
                        }
                    }
                }
            } catch (final SecurityException e) {
                // SecurityException can be thrown if we don't have the right
                // permissions
            } finally {
                // Runs on every exit, including the early return of a found file, so the cursor is
                // always closed.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. A missing tag and any other tag value
     * give 0. A read failure is logged and also gives 0.
     */
    public static int getExifRotation(File imageFile) {
        if (imageFile == null) return 0;
        try {
            // Read rotation

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtils.error("Error getting Exif data", e);
            return 0;
        }
    }

    /**
     * Doubles the divisor until both sides fit within maxDim. For a 4000x3000 image with maxDim
     * 1024: 1 gives 4000, 2 gives 2000, and 4 gives 1000 and 750, so the result is 4.
     */
    public static int calculateInSampleSize(Uri uri, final int maxDim, Context context)
            throws IOException {

        // Decode image size only
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, so no pixel memory is allocated for this pass.
        options.inJustDecodeBounds = true;

        InputStream inputStream = null;
        try {
            // This stream is consumed and closed here, which is why decodeSampledBitmapFromUri
            // opens a second one to decode the pixels.
            inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable t) {
                }
            }
        }

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Integer division approximates each side after sampling; the loop condition compares both
        // sides against maxDim.
        while ((height / inSampleSize) > maxDim || (width / inSampleSize) > maxDim) {
            inSampleSize <<= 1;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromUri(Uri uri, int maxSidePx, Context mContext) {

        Bitmap bitmap = null;

        int rotationAngle = 0;

        // The orientation can only be read when the uri resolves to a file; otherwise the file is
        // null and no rotation is applied.
        rotationAngle = getExifRotation(getFileFromUri(mContext.getContentResolver(), uri));

        // Fix rotation
        rotationAngle = rotationAngle % 360;

        InputStream inputStream = null;
        try {
            // An IOException from the bounds pass lands in the same catch as one from the decode.
            int sampleSize = calculateInSampleSize(uri, maxSidePx, mContext);

            inputStream = mContext.getContentResolver().openInputStream(uri);

            // Decode sampled bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder shrinks each side by this factor, so 4 yields a quarter of the width and
            // height.
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            // decodeStream returns null for data it cannot decode; that null is returned without
            // an analytics event.
            if (bitmap != null && rotationAngle != 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.postRotate(rotationAngle);
                // Rotating Bitmap
                Bitmap tempBm = Bitmap.createBitmap(bitmap, 0, 0, width, height, mtx, false);
                // The unrotated original is recycled to free its pixels once the rotated copy
                // exists.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = tempBm;
            }

        } catch (IOException e) {
            // Reports the failure to analytics with the current user id and the error kind, then
            // returns null.
            MobclickAgent.onEvent(MyApp.context, "ERROR_LOAD_IMAGE", ParamMapBuilder.buildParamMap(Db4oManager.getSession().userManager.getMeUid(), "IOException"));
            bitmap = null;
            LogUtils.error("Error reading image: " + e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            // Catching OutOfMemoryError turns an oversized image into a null result instead of a
            // crash.
            MobclickAgent.onEvent(MyApp.context, "ERROR_LOAD_IMAGE", ParamMapBuilder.buildParamMap(Db4oManager.getSession().userManager.getMeUid(), "OutOfMemoryError"));
            bitmap = null;
            LogUtils.error("OOM reading image: " + e.getMessage(), e);
        } finally {

            // The stream is closed on every path, and errors from close are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable t) {
                }
            }
        }

        return bitmap;
    }

    /**
     * Decodes at full resolution with no sampling, so large images rely on the OutOfMemoryError
     * catch. EXIF read errors are absorbed inside getExifRotation.
     */
    public static Bitmap decodeRotatedBitmap(String imgPath) {

        int rotationAngle = 0;

        rotationAngle = getExifRotation(new File(imgPath));

        // Fix rotation
        rotationAngle = rotationAngle % 360;

        Bitmap bitmap = null;

        try {

            // decodeFile returns null for a missing or undecodable file, and that null is passed
            // through.
            bitmap = BitmapFactory.decodeFile(imgPath);

            if (bitmap != null && rotationAngle != 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.postRotate(rotationAngle);
                // Rotating Bitmap
                Bitmap tempBm = Bitmap.createBitmap(bitmap, 0, 0, width, height, mtx, false);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = tempBm;
            }

        } catch (OutOfMemoryError e) {
            bitmap = null;
            LogUtils.error("OOM reading image: " + e.getMessage(), e);
        }

        return bitmap;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] b = null;
        ByteArrayOutputStream boas = null;
        try {
            boas = new ByteArrayOutputStream();
            // The quality value is ignored for lossless PNG. Any exception, including one from a
            // null bitmap, is swallowed, and the method then returns null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, boas);
            b = boas.toByteArray();
        } catch (Exception e) {
        } finally {
            if (boas != null) {
                try {
                    boas.close();
                } catch (Exception e1) {
                }
            }
        }
        return b;
    }

    /**
     * 保存bitmap到相册
     */
    public static String saveBitmapToGallery(Bitmap bitmap, Context context) {
        // The folder is created if missing. The mkdirs result is not checked, so a failure
        // surfaces later as a missing file.
        File dir = new File(Environment.getExternalStorageDirectory() +
                "/qlt/picture");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names come from the current millisecond; a second save in the same millisecond replaces
        // the first, because saveBitmapAsJpeg deletes an existing file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        String filepath = file.getAbsolutePath();
        saveBitmapAsJpeg(bitmap, filepath);
        // saveBitmapAsJpeg swallows its errors, so checking that the file exists is the only
        // success test here.
        if (!file.exists()) {
            return null;
        }
        // The scan broadcast makes the gallery list the new file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        return filepath;
    }

    /**
     * Deletes any existing file, then writes a JPEG at quality 70. I/O errors are printed, not
     * thrown.
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String imgPath) {
        // delete file if exists
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
        // write to file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imgPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns {width, height} as displayed. The orientation mapping repeats getExifRotation, and
     * an EXIF failure leaves the rotation at 0.
     */
    public static int[] readImageDimensions(String path) {
        int rotationAngle = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orie = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            if (orie == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
            else if (orie == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            else if (orie == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;
        } catch (IOException e1) {
            LogUtils.error("Error getting Exif data", e1);
        }
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int[] dimens = new int[2];
        // For a 4000x3000 image tagged 90 degrees, 90/90%2 is 1, so the result is {3000, 4000}. At
        // 180 degrees, 2%2 is 0, so the sides stay unswapped.
        if (rotationAngle / 90 % 2 == 0) {
            dimens[0] = bounds.outWidth;
            dimens[1] = bounds.outHeight;
        } else {
            dimens[1] = bounds.outWidth;
            dimens[0] = bounds.outHeight;
        }
        return dimens;
    }
}

package com.gardelia.qiaoliantong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    public static byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Files already at or under targetBytes are returned as read, with no decode or re-encode.
     */
    public static byte[] loadCompressedBytes(final String path, final int targetBytes, final int sizeLimitBytes) {
        // 第一步：若图片比目标体积还小，直接读取并返回，避免额外采样减少体积
        final File file = new File(path);
        if (file.length() <= targetBytes) {
            return FileUtils.readFileBytes(path);
        }

        // 第二步：若估算时的内存不足以应对，需要进行降次压缩
        final int[] dimensions = readImageDimensions(path);
        // The estimate assumes ARGB_8888, so it is width * height * 4 of the orientation-corrected
        // size.
        final long estimatedSize = estimateBitmapBytes(path);
        // If the full decode fits under sizeLimitBytes, the file is decoded at full size and only
        // the JPEG quality is lowered.
        if (estimatedSize < sizeLimitBytes) {
            return decodeAndCompress(path, targetBytes);
        }
        // Bytes grow with area, so the side scale is the square root of the byte ratio. For
        // example, 4000x3000 gives 48,000,000 bytes; with a 12,000,000 limit the ratio is 2 and
        // the target is 2000.
        final double resizeRatio = Math.sqrt(estimatedSize * 1.0 / ( sizeLimitBytes * 1.0 ));
        final int targetDimension;
        // The longer side sets the target, so both sides end up at or below it.
        if (dimensions[0] > dimensions[1]) {
            targetDimension = (int) (dimensions[0] / resizeRatio);
        } else {
            targetDimension = (int) (dimensions[1] / resizeRatio);
        }

        // The target dimension limits the decoded sides, and targetBytes is the byte limit for
        // the JPEG output.
        return compressImageFile(path, targetDimension, targetBytes);
    }

    /**
     * This reads bounds only, so no pixels are allocated. Configs not listed count as 1 byte per
     * pixel.
     */
    public static long estimateBitmapBytes(final String path, final Bitmap.Config config) {
        final int[] dimensions = readImageDimensions(path);
        // The product is computed in int before widening, so it is exact only while width * height
        // fits in an int.
        long size = dimensions[0] * dimensions[1];
        switch (config) {
            case ARGB_4444:
                size *= 2;
                break;
            case ARGB_8888:
                size *= 4;
                break;
            case RGB_565:
                size *= 2;
                break;
            default:
                break;
        }
        return size;
    }

    public static long estimateBitmapBytes(final String path) {
        return estimateBitmapBytes(path, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns {width, height} as displayed after EXIF rotation. If the bounds cannot be read, both
     * are whatever BitmapFactory leaves in outWidth and outHeight.
     */
    public static int[] readImageDimensions(String path){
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
            // Unreadable EXIF is treated as no rotation, and the bounds are still read.
            LogUtils.error("Error getting Exif data", e1);
        }
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int[] dimens = new int[2];
        // For 90 and 270 the sides are swapped, so 4000x3000 stored with ROTATE_90 yields {3000,
        // 4000}.
        if (rotationAngle / 90 % 2 == 0) {
            dimens[0] = bounds.outWidth;
            dimens[1] = bounds.outHeight;
        } else {
            dimens[1] = bounds.outWidth;
            dimens[0] = bounds.outHeight;
        }
        return dimens;
    }

    public static byte[] compressImageFile(String filePath, int maxSidePx, int maxBytes) {
        byte[] compressedPictureData = null;

        Bitmap bitmap = decodeRotatedBitmap(filePath, maxSidePx);
        if (bitmap != null) {
            compressedPictureData = compressToLimit(bitmap, maxBytes);
        }
        return compressedPictureData;
    }

    /**
     * maxSidePx is a maximum side length in pixels. The result is rotated upright, or null on
     * IOException or OOM.
     */
    public static Bitmap decodeRotatedBitmap(String filePath,int maxSidePx){
        File tempFile = new File(filePath);
        int rotationAngle =0;
        BitmapFactory.Options options;
        byte[] buffer = new byte[16384];

        rotationAngle = getExifRotation(tempFile);

        //// Fix rotation
        rotationAngle = rotationAngle % 360;

        Bitmap bitmap = null;

        try {
            // Sampling happens in powers of two, so the decoded sides can end up well under the
            // limit.
            int sampleSize = calculateInSampleSize(filePath, maxSidePx);

            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inTempStorage = buffer;

            bitmap = BitmapFactory.decodeFile(filePath, options);

            // Only 90, 180 and 270 reach this point. Other orientation values decode without
            // rotation.
            if(bitmap!=null && rotationAngle!=0) {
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

        } catch (IOException e) {
            bitmap = null;
            LogUtils.error("Error reading image: " + e.getMessage(),e);
        }catch (OutOfMemoryError e) {
            bitmap = null;
            LogUtils.error("OOM reading image: " + e.getMessage(),e);
        }
        return bitmap;
    }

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
     * maxSidePx is compared with pixel sides. For example, 4000x3000 with 1280 goes
     * 1, 2 (2000), 4 (1000) and returns 4.
     */
    public static int calculateInSampleSize(String path, int maxSidePx) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        while ((height / inSampleSize) > maxSidePx || (width / inSampleSize) > maxSidePx) {
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }

    /**
     * maxBytes is compared with the raw byte count. The result is null if encoding runs out of
     * memory.
     */
    public static byte[] compressToLimit(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream boas = null;

        int options = 100;
        byte[] b = null;
        try {
            boas = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, boas);
            int i = 0;// 安全值避免过度压缩
            // Up to 11 retries, each with quality truncated to an int: 100, 80, 64, 51, 40, 32,
            // 25, 20, 16, 12, 9, 7. After the last one, the output is returned even if it is still
            // over the limit.
            while (boas.toByteArray().length > maxBytes && i <= 10) {
                // reset clears earlier output, so each measurement covers only the newest
                // encoding.
                boas.reset();
                options *= 0.8;
                LogUtils.debug("options " + options);
                i++;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, boas);
            }

            if (!bitmap.isRecycled()) {
                bitmap.isRecycled();
            }

            b = boas.toByteArray();
        } catch (OutOfMemoryError e3) {
            LogUtils.error("OOM " + e3.getMessage(),e3);
        } finally {
            if (boas != null) {
                try {
                    boas.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return b;
    }

    /**
     * This decodes at full size with no sampling and passes the bitmap straight to
     * compressToLimit.
     */
    public static byte[] decodeAndCompress(String filePath, int maxBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        byte[] buffer = new byte[16384];
        options.inTempStorage = buffer;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        return compressToLimit(bitmap, maxBytes);
    }
}

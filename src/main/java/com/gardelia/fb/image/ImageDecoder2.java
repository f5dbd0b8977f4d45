/*
 * Decodes images from file paths, content URIs and file descriptors at reduced sample sizes, and
 * reads EXIF orientation to correct rotation and report displayed dimensions. Each decode first
 * does a bounds-only pass to learn the stored size, picks a sample size from it, then decodes the
 * pixels. Path and URI decoding use a doubling power-of-two sample size and turn the result
 * upright. Decoding with a requested width and height uses a ratio-based sample size and may crop
 * from the top-left corner. Replaced bitmaps are recycled as soon as their successor exists.
 */
package com.gardelia.fb.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图像解码器
 */
public class ImageDecoder2 {
    /**
     * 获取图片的角度大小
     */
    public static int getExifRotation(String filePath) {

        int rotate = 0;
        File file = new File(filePath);
        // Falls back to 0 degrees when CheckUtils flags the file; an EXIF read error also yields
        // 0.
        if (CheckUtils.isEmpty(file)) {
            return 0;
        }
        String path = file.getAbsolutePath();
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            // Only the three pure rotation orientations map to angles; normal, missing and
            // mirrored orientations leave 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException ex) {
            Logger.error("Error getting Exif data", ex.getMessage(), ex);
            return 0;
        }
        return rotate;
    }

    /**
     * 计算图片的缩放值 由URI 打开方式
     */
    public static int calculateUriSampleSize(Uri uri, int maxBoundLength, Context context) throws IOException {
        // Reads only the dimensions through a bounds-only decode of a stream opened from the
        // content resolver; that stream is closed here, and decoding the pixels needs a fresh one.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);   //get 长宽
            BitmapFactory.decodeStream(inputStream, null, options);         //得到长宽
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        // Doubles the scale until both sides divided by it fit maxBoundLength, e.g. 4000x3000 with
        // bound 1000 goes 1, 2, 4 and returns 4 (sides 1000 and 750); a side exactly equal to the
        // bound is accepted.
        int scale = 1;
        while (options.outHeight / scale > maxBoundLength
                || options.outWidth / scale > maxBoundLength) {
            scale <<= 1;
        }
        return scale;
    }

    /**
     * 计算缩放大小 由文件路径打开方式
     */
    public static int calculateFileSampleSize(String path, int maxBoundLength) throws IOException {
        // Same doubling as calculateUriSampleSize, but the bounds are read straight from the path,
        // using raw stored dimensions rather than EXIF-corrected ones.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        while (options.outHeight / scale > maxBoundLength
                || options.outWidth / scale > maxBoundLength) {
            scale <<= 1;
        }
        return scale;
    }

    /**
     * Bitmap解码
     *
     * @param inUri          BitmapUri
     * @param maxBoundLength 最大压缩边界
     */
    public static Bitmap decodeUri(Uri inUri, int maxBoundLength, Context context) {
        // The rotation is read through the path resolved for the URI, while the pixels come from
        // the content resolver.
        String path = UriPathResolver.getPath(context, inUri);
        int exifRotation = ImageDecoder2.getExifRotation(path);
        exifRotation = exifRotation % 360;
        Bitmap decoded = null;
        InputStream inputStream = null;
        try {
            // Bounds and pixels need two separate streams because the bounds pass consumes the
            // first; only this second stream is closed in the finally block below.
            int sampleSize = calculateUriSampleSize(inUri, maxBoundLength, context);
            inputStream = context.getContentResolver().openInputStream(inUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            decoded = BitmapFactory.decodeStream(inputStream, null, options);
            Logger.error("exifRotation===" + exifRotation);
            if (0 != exifRotation) {
                int width = decoded.getWidth();
                int height = decoded.getHeight();

                Matrix matrix = new Matrix();
                matrix.postRotate(exifRotation);  //矫正角度
                // createBitmap with the rotation matrix yields a new bitmap sized to the turned
                // image, and the source is recycled to release its pixels.
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, false);
                if (!decoded.isRecycled()) {
                    decoded.recycle();
                }
                decoded = rotated;
            }
        } catch (IOException ex) {
            Logger.error("Error reading image: ", ex.getMessage(), ex);
            return null;
        } catch (OutOfMemoryError oom) {
            Logger.error("OOM reading image: ", oom.getMessage(), oom);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {

                }
            }
        }
        return decoded;
    }

    /**
     * 保存Bitmap图片
     *
     * @param bmp      图片
     * @param filePath 保存路径
     */
    public static void saveBitmap(Bitmap bmp, String filePath) {
        // An existing file is deleted first, then the bitmap is written as JPEG at quality 70;
        // write errors are printed and not reported to the caller.
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(filePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件的真实宽高
     *
     * @return int[] 目前 只是width/height
     */
    protected static int[] getExifSize(String filePath) {
        // Returns {width, height} as displayed: the raw decoded sizes are swapped for a 90 or 270
        // degree orientation, e.g. a stored 4000x3000 photo tagged 90 gives {3000, 4000}. On an
        // EXIF read error rotate stays 0 and the raw order is kept.
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException ex) {
            Logger.error("Error getting Exif data", ex.getMessage(), ex);
        }
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bitmapOptions); //获取

        int[] bounds = new int[2];
        // 0 and 180 give an even quotient and keep the order; 90 and 270 give an odd one and swap.
        if ((rotate / 90) % 2 == 0) {
            bounds[0] = bitmapOptions.outWidth;  //width
            bounds[1] = bitmapOptions.outHeight;  //height
        } else {   //宽，高颠倒
            bounds[1] = bitmapOptions.outWidth;  //height
            bounds[0] = bitmapOptions.outHeight;  //width
        }
        return bounds;
    }


    /**
     * Reads bounds, picks a sample size for the target, decodes, then cropBitmap trims to newWidth
     * x newHeight only when the decoded image is larger in both sides.
     */
    public static Bitmap decodeScaled(String path, int newWidth, int newHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, newWidth, newHeight);
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        return cropBitmap(decoded, newWidth, newHeight);
    }

    /**
     * 解码文件描述
     */
    public static Bitmap decodeFileDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only decode fills outWidth and outHeight for calculateInSampleSize; the same
        // descriptor is then decoded again for pixels.
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFileDescriptor(fd, null, options);
        return cropBitmap(decoded, reqWidth, reqHeight);
    }

    /**
     * 剪切图像
     */
    public static Bitmap cropBitmap(Bitmap b, int width, int height) {
        // Returns null for a bitmap CheckUtils flags, and the input unchanged when either target
        // side is 0, when sizes already match, or when it is not larger in both sides; only a crop
        // recycles the source.
        if (CheckUtils.isEmpty(b)) {
            return null;
        }
        if (width == 0 || height == 0) {
            return b;
        }

        if (height == b.getHeight() && width == b.getWidth()) {
            return b;
        }

        if (b.getWidth() > width && b.getHeight() > height) {
            Bitmap target = Bitmap.createBitmap(b, 0, 0, width, height, null, false);
            if (!b.isRecycled()) {
                b.recycle();
            }
            b = target;
            return b;
        }
        return b;
    }

    /**
     * 计算缩放的倍数
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // A zero requested side means no scaling.
        if (reqHeight == 0 || reqWidth == 0) {
            return 1;
        }

        // The factor is the smaller of the two side ratios truncated to int, e.g. 4000x3000
        // against 1000x1000 gives min(4.0, 3.0) = 3; it stays 1 when both sides already fit.
        int inSampleSize = 1;
        final int width = options.outWidth;
        final int height = options.outHeight;

        // Calculate ratios of height and width to requested height and width
        if (width > reqWidth || height > reqHeight) {
            //计算宽和高的缩放大小
            inSampleSize = (int) Math.min((float) width / (float) reqWidth, (float) height / (float) reqHeight);
        }
        return inSampleSize;
    }
}

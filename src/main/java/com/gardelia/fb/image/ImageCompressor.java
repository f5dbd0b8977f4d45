/*
 * Compresses image files to a byte-size limit along three paths: small files are returned as read,
 * images whose estimated ARGB_8888 memory is below maxPixel are only quality-compressed, and
 * larger ones are first decoded at a reduced sample size and then quality-compressed. Sizes, EXIF
 * rotation and sample sizes come from ImageDecoder2. Decoded bitmaps are turned upright before
 * encoding, and compressBitmap recycles the bitmap it receives once it has encoded it.
 */
package com.gardelia.fb.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.gardelia.nuts.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageCompressor {

    /**
     * 压缩 规则如下
     * 1、文件大小不超过maxSize则不压缩
     * 2、超过maxSize且位图内存大小小于maxPixel，则只压缩质量
     * 3、否则按比例计算边界后采样解码，再压缩质量
     */
    public static byte[] compressFile(String path, int maxSize, int maxPixel) {
        File file = new File(path);
        long fileSize = file.length();
        // Files no larger than maxSize are returned byte for byte, with no decoding, rotation or
        // re-encoding.
        if (fileSize <= maxSize) {   //不超过maxSize不进行压缩
            return FileIo.readBytes(path);
        }
        int[] bounds = ImageDecoder2.getExifSize(path);
        // The estimate counts 4 bytes per pixel of the EXIF-corrected size, e.g. 4000x3000 gives
        // 48,000,000.
        long bitmapSize = getBitmapSize(path);
        long decodeSize = bitmapSize;
        if (decodeSize < maxPixel) {   //小于maxPixel,就只压缩图片质量
            return compressScaledFile(path, maxSize);
        }
        // The factor is the square root of memory over maxPixel, because shrinking both sides by k
        // shrinks memory by k squared; e.g. 48,000,000 / 3,000,000 = 16, root 4, so a 4000x3000
        // image gets a bound of 1000.
        double scaleSize = decodeSize * 1.0;
        double scaleValue = maxPixel * 1.0;
        double scale = scaleSize / scaleValue;   //比例
        scale = Math.sqrt(scale);//Math.sqrt 开平方
        // The longer side divided by the factor becomes the maximum bound length passed to the sampled
        // decode.
        int newbounds = (bounds[0] > bounds[1] ? (int) (bounds[0] / scale) : (int) (bounds[1] / scale));
        return compressSampledFile(path, newbounds, maxSize);
    }

    /**
     * 计算图像尺寸size,真现占内从的大小
     */
    public static long getBitmapSize(String bounds, Bitmap.Config config) {
        // The bounds argument is used as a file path; the EXIF-corrected width times height is
        // multiplied by bytes per pixel: 2 for ARGB_4444 and RGB_565, 4 for ARGB_8888, and 1 for
        // any other config.
        int[] bound = ImageDecoder2.getExifSize(bounds);
        long bitmapSize = bound[0] * bound[1];
        switch (config) {
            case ARGB_4444:
                bitmapSize *= 2;
                break;
            case ARGB_8888:
                bitmapSize *= 4;
                break;
            case RGB_565:
                bitmapSize *= 2;
                break;
            default:
                break;
        }
        return bitmapSize;
    }

    public static long getBitmapSize(String bounds) {
        return getBitmapSize(bounds, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns null when decoding fails; otherwise the sampled, rotated bitmap is
     * quality-compressed and then recycled by compressBitmap.
     */
    public static byte[] compressSampledFile(String path, int maxBoundLength, int maxCompressSize) {
        Bitmap sampleBmp = decodeSampled(path, maxBoundLength);
        if (sampleBmp != null) {
            return compressBitmap(sampleBmp, maxCompressSize);
        }
        return null;
    }

    /**
     * Decodes the file at a power-of-two sample size chosen so neither raw side exceeds
     * maxBoundLength, then turns it by the EXIF rotation; returns null on an IOException from the
     * size step or when memory runs out.
     */
    public static Bitmap decodeSampled(String path, int maxBoundLength) {
        int exifRotation = ImageDecoder2.getExifRotation(path);
        exifRotation = exifRotation % 360;
        Logger.error("exifRotation==" + exifRotation);
        Bitmap decoded = null;
        try {
            int sampleSize = ImageDecoder2.calculateFileSampleSize(path, maxBoundLength);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;  //缩放的比例
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            byte[] temp = new byte[16 * 1024];
            options.inTempStorage = temp;
            decoded = BitmapFactory.decodeFile(path, options);
            // Rotation builds a new bitmap, so the unrotated one is recycled to free its pixels
            // before being replaced.
            if (0 != exifRotation) {
                int width = decoded.getWidth();
                int height = decoded.getHeight();

                Matrix matrix = new Matrix();
                matrix.postRotate(exifRotation);  //矫正角度
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, false);
                if (!decoded.isRecycled()) {
                    decoded.recycle();
                }
                decoded = rotated;
            }

        } catch (IOException ex) {
            Logger.error("Error reading image: " + ex.getMessage(), ex);
            return null;
        } catch (OutOfMemoryError oom) {
            Logger.error("OOM reading image: " + oom.getMessage(), oom);
            return null;
        }
        return decoded;
    }


    public static byte[] compressScaledFile(String path, int maxCompressSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        byte[] temp = new byte[16 * 1024];
        options.inTempStorage = temp;
        // maxCompressSize also serves as the bound length here, so the decode is sampled only when
        // a side exceeds that many pixels, and EXIF rotation still applies.
        Bitmap decoded = decodeSampled(path, maxCompressSize);
        if (decoded == null) {
            return null;
        }
        return compressBitmap(decoded, maxCompressSize);
    }

    /**
     * 压缩图片 到对应大小
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxCompressSize) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Starts at JPEG quality 100 and, while the output exceeds maxCompressSize, re-encodes
            // at 80% of the last quality up to 11 more times: 80, 64, 51, 40, 32, 25, 20, 16, 12,
            // 9, 7; the last output is returned even if still too large.
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            int compressCount = 0;
            //每次质量降为原来的80%
            while (baos.toByteArray().length > maxCompressSize && compressCount <= 10) {
                baos.reset();//重置baos即清空
                options = (int) ((options) * 0.8);
                Logger.error("options " + options);
                compressCount++;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
            // The input bitmap is recycled here, so callers must not draw or reuse it after a
            // successful call.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            result = baos.toByteArray();
        } catch (OutOfMemoryError oom) {
            Logger.error("OOM " + oom.getMessage(), oom);
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}

/*
 * Android bitmap helpers for share thumbnails and image loading, plus URL format templates and
 * quality strings for a resize service. For sharing, imgToByteArray decodes a file and compresses
 * it with the capped bmpToByteArray. While that data is too big, it redecodes with a sample size
 * from computeSampleSize until the decoded bitmap's memory size fits, then PNG-encodes it.
 * getBitmap with calculateInSampleSize does a separate bounds-then-sampled decode, and
 * getBitmapFromView with restoreViewCacheState save and restore a view's cache flags around a
 * drawing-cache capture. scalePicFor and cropBitmap recycle the bitmap they are given whenever
 * they return a different one.
 */
package com.netease.share.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class ImgUtil {
    final static String TAG = ImgUtil.class.getName();
    public static final int IMG_HEIGHT = 0x7fffffff;

    public static final String IMAGERESIZE_HOST_HEADER = "http://img-resize.example/pi/";
    public static final String IMAGE_RESIZE_HOST_HTTPS_HEADER = "https://img-resize-secure.example/pi/";
    /**
     * Each format takes a string, then width and height ints, then another string, producing a
     * WebP resize URL.
     */
    public static final String IMAGERESIZE_HOST = IMAGERESIZE_HOST_HEADER + "%s.%dx%d.%s.auto.webp";
    public static final String IMAGE_RESIZE_HOST_HTTPS = IMAGE_RESIZE_HOST_HTTPS_HEADER + "%s.%dx%d.%s.auto.webp";
    public static final String IMAGERESIZE_HOST_HEADER_126 = "http://thumb";
    /**
     * Takes an int appended to the host prefix, then width and height ints, then quality and URL
     * strings.
     */
    public static final String IMAGERESIZE_HOST_126 = IMAGERESIZE_HOST_HEADER_126 + "%d.img-resize.example/image?w=%d&h=%d&quality=%s&url=%s&gif=1";

    /**
     * Kept as strings so they can fill the %s quality slot of the templates.
     */
    public static final String WIFI_QUALITY = "75";
    public static final String NON_WIFI_QUALITY = "50";

    public ImgUtil() {
    }

    /**
     * Scales origin by one factor for both sides: with scaleBigSide the larger ratio, so the
     * result fits inside dstWidth x dstHeight, otherwise the smaller one, so it covers that box.
     * For 256x512 to 128x128 the ratios are 2 and 4, giving 64x128 or 128x256. A null origin or a
     * zero target returns null without recycling anything.
     */
    public static Bitmap scalePicFor(Bitmap origin, int dstWidth, int dstHeight, boolean scaleBigSide) {
        if (origin == null || dstWidth == 0 || dstHeight == 0) {
            return null;
        }
        Bitmap dstBitmap = null;
        boolean creatBmp = false;
        try {
            int bitmapWidth = origin.getWidth();
            int bitmapHeight = origin.getHeight();
            // If either side already matches, origin itself is returned and is not recycled.
            if (bitmapWidth == dstWidth || bitmapHeight == dstHeight) {
                dstBitmap = origin;
                return dstBitmap;
            }
            float scale = 1.0f;
            if (scaleBigSide) {
                scale = Math.max(((float) bitmapWidth) / dstWidth, ((float) bitmapHeight) / dstHeight);
            } else {
                scale = Math.min(((float) bitmapWidth) / dstWidth, ((float) bitmapHeight) / dstHeight);
            }
            // An origin with zero width or height can yield a zero scale; return null before
            // dividing by it.
            if (scale == 0) {
                return null;
            }

            dstBitmap = Bitmap.createScaledBitmap(origin, Math.round(bitmapWidth / scale), Math.round(bitmapHeight / scale), false);
            creatBmp = true;

        } catch (Exception e) {
            if (creatBmp && dstBitmap != origin && dstBitmap != null) {
                dstBitmap.recycle();
            }
            dstBitmap = null;

        } finally {
            // Ownership rule: origin is recycled whenever the result is a different bitmap or
            // null, including after an exception.
            if (null != origin && origin != dstBitmap) {
                origin.recycle();
            }
        }

        return dstBitmap;
    }

    /**
     * Parses text such as "720*1280" into {720, 1280}; anything other than exactly two integer
     * parts around the asterisk gives null.
     */
    public static int[] getWidthAndHeight(String resolution) {
        if (TextUtils.isEmpty(resolution)) {
            return null;
        }
        try {
            Pattern pattern = Pattern.compile("\\*");
            String[] result = pattern.split(resolution);
            if (result == null || result.length != 2) {
                return null;
            }
            int[] widthAndHeight = {Integer.valueOf(result[0]).intValue(), Integer.valueOf(result[1]).intValue()};
            return widthAndHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取图片的宽度和高
     *
     * @param imagePath 图片路径
     * @return {宽, 高}，无法读取时为null
     */
    public static int[] getImageSize(String imagePath) {
        int[] returnSize = null;
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds only the header is read and no pixels are allocated; a
                // failed decode leaves outWidth and outHeight at -1, which becomes null.
                BitmapFactory.decodeFile(imagePath, options);
                returnSize = new int[]{options.outWidth, options.outHeight};
                if (returnSize[0] == -1 || returnSize[1] == -1) {
                    returnSize = null;
                }
            } catch (OutOfMemoryError e) {

            }
        }
        return returnSize;
    }

    /**
     * 把bitmap按PNG转换成byte数组，易信缩略图用到
     *
     * @param bitmap 源图片，可为null
     * @return PNG数据，bitmap为null时返回null
     */
    public static byte[] bmpToByteArray(Bitmap bitmap) {
        byte[] result = null;
        if (bitmap == null) {
            return result;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 把bitmap压缩成byte数组，超过maxThumbDataSize时逐步降低JPEG质量
     *
     * @param bitmap           源图片
     * @param quality          初始压缩质量
     * @param maxThumbDataSize 数据大小上限
     * @return 压缩后的数据
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int quality,
                                        int maxThumbDataSize) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The first pass is PNG; if it already fits under the cap, those PNG bytes are returned as
        // they are.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, output);
        // maxThumbDataSize must be non-zero here. For a 100 KB PNG with a 32 KB cap, sizePercent
        // is 3, so quality 85 drops to 85 / 4 = 21 before the JPEG loop.
        int sizePercent = output.toByteArray().length / maxThumbDataSize;
        if (sizePercent > 0) {
            quality = quality / (sizePercent + 1);
        }
        // Each JPEG pass lowers quality by 5, giving 21, 16, 11, 6 and 1 in that example. The loop
        // stops once the data fits or quality reaches 0 or below, so the final bytes can still
        // exceed the cap.
        while ((output.toByteArray().length > maxThumbDataSize) && quality > 0) {
            output.reset(); //清空output
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);

            quality -= 5;
        }

        return output.toByteArray();
    }

    /**
     * 根据图片的路径得到图片缩略图的byte数组
     *
     * @param imagePath        图片路径
     * @param quality          初始压缩质量
     * @param imageSize        缩略图边长
     * @param maxThumbDataSize 数据大小上限
     * @return 缩略图数据，失败时可能为null
     */
    public static byte[] imgToByteArray(String imagePath, int quality,
                                        int imageSize, int maxThumbDataSize) {
        Bitmap bitmap = null;
        byte[] result = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();

            // Full-size decode; a null bitmap makes bmpToByteArray throw, which is caught below
            // and leaves result null.
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            result = bmpToByteArray(bitmap, quality, maxThumbDataSize);
            int thumbDataSize = result.length;
            // Redecodes at shrinking sizes until the decoded bitmap's memory size, not its
            // compressed size, fits the cap. For a 1024x768 file with imageSize 128 and a 32 KB
            // cap, sample 8 gives 128x96 = 49152 bytes in ARGB_8888, and imageSize 118 gives the
            // same. At 108 the sample becomes 16, giving 64x48 = 12288 bytes, which is then
            // PNG-encoded.
            while (thumbDataSize > maxThumbDataSize) {
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options2);

                // minSideLength -1 leaves only the pixel cap imageSize * imageSize in force, and
                // each pass lowers imageSize by 10.
                options2.inSampleSize = computeSampleSize(options2, -1, imageSize * imageSize, imageSize);
                options2.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imagePath, options2);
                if (bitmap != null) {
                    thumbDataSize = getBitmapSize(bitmap);
                    imageSize -= 10;
                    if (thumbDataSize <= maxThumbDataSize) {
                        result = bmpToByteArray(bitmap);
                    }
                } else {
                    // A failed decode ends the loop with result null, since bmpToByteArray returns
                    // null for a null bitmap.
                    result = bmpToByteArray(bitmap);
                    break;
                }

            }

        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        } finally {
            // Exceptions and OutOfMemoryError are swallowed and whatever result held is returned;
            // only the last decoded bitmap is recycled here.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        return result;
    }

    /**
     * Rounds the initial factor up to a power of two when it is at most 8 (7 becomes 8), otherwise
     * up to a multiple of 8 (9 becomes 16, 17 becomes 24).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels, int initSize) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels, initSize);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * A value of -1 disables either limit. lowerBound is the smallest factor keeping w*h/factor²
     * within maxNumOfPixels; for 1024x768 and 16384 pixels it is ceil(sqrt(48)) = 7. upperBound is
     * the smaller side divided by minSideLength, or initSize when that is -1.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels, int initSize) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? initSize :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        // The pixel bound wins when the two bounds conflict; with minSideLength -1 and a pixel
        // cap, both branches return lowerBound.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static int getBitmapSize(Bitmap bitmap) {
        // getAllocationByteCount, available from API 19, counts the whole allocated buffer, which
        // can exceed the current size of a reused bitmap; older versions fall back to
        // getByteCount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }
        return bitmap.getByteCount();
    }


    /**
     * Create a added drawing cache Bitmap from view.
     *
     * @param view {@link View}
     * @return added drawing cache Bitmap
     */
    public static Bitmap getBitmapFromView(View view, boolean cacheState[]) {
        if (view == null) {
            return null;
        }

        // cacheState is optional: index 0 receives the previous drawing-cache-enabled flag and
        // index 1 willNotCacheDrawing, if the array is long enough; pass the same array to
        // restoreViewCacheState afterwards.
        int stateLen = cacheState == null ? 0 : cacheState.length;

        if (stateLen > 0) {
            cacheState[0] = view.isDrawingCacheEnabled();
        }
        if (stateLen > 1) {
            cacheState[1] = view.willNotCacheDrawing();
        }

        view.setDrawingCacheEnabled(true);
        view.setWillNotDraw(false);

        // The auto-scaled drawing cache can be null when the view's cache cannot be built.
        return view.getDrawingCache(true);
    }

    public static void restoreViewCacheState(View view, boolean[] cacheState) {
        if (view == null || cacheState == null) {
            return;
        }
        int len = cacheState.length;
        // Index 0 goes back through setDrawingCacheEnabled and index 1 through setWillNotDraw; a
        // shorter array restores only the entries it holds.
        if (len > 0) {
            view.setDrawingCacheEnabled(cacheState[0]);
        }
        if (len > 1) {
            view.setWillNotDraw(cacheState[1]);
        }
    }

    /**
     * crop target bitmap with width and height.
     */
    public static Bitmap cropBitmap(Bitmap local, int desWidth, int desHeight) {

        // extractThumbnail scales and center-crops to exactly desWidth x desHeight; local is
        // recycled when a different bitmap comes back, so callers must drop their reference to it.
        Bitmap b = ThumbnailUtils.extractThumbnail(local, desWidth, desHeight);

        if (local != b && !local.isRecycled()) {
            local.recycle();
        }
        return b;
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static Bitmap getBitmap(String path, int width, int height) {
        // RGB_565 takes 2 bytes per pixel, half of ARGB_8888, and has no alpha channel.
        Bitmap.Config config = Bitmap.Config.RGB_565;
        return getBitmap(path, width, height, config);
    }

    public static Bitmap getBitmap(String path, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = config;
        option.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, option); //这里返回的是null
        // The first pass only filled outWidth and outHeight, so the sample size is chosen before
        // any pixels are allocated.
        option.inSampleSize = ImgUtil.calculateInSampleSize(option, width, height);
        option.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, option);
    }

    /**
     * Doubles the factor while both half-dimensions divided by it stay above the request, then
     * keeps doubling until the pixel estimate is within twice the requested area. For 4000x3000 at
     * 1000x1000, the halves 2000 and 1500 give 2. The estimate of 6,000,000 against a cap of
     * 2,000,000 then doubles the factor to 4 and then 8, at 1,500,000.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        int height = options.outHeight;
        int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            while ((heightRatio / inSampleSize) > reqHeight
                    && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // The estimate divides by the factor once, not by its square, and each extra doubling
            // halves it.
            long totalPixels = width * height / inSampleSize;

            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels > totalReqPixelsCap) {//像素数超过请求的2倍
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }
}

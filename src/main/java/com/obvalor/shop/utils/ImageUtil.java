/*
 * Turns drawables, bitmaps and image files into compressed byte arrays, and builds and parses
 * image names of the form <millis>_<width>x<height>.jpg. getFormattedFileName writes the pixel
 * size into the name. getWidthFromString, getHeightFromString and both getImgViewHeight methods
 * read it back, so a view can be sized by the image's aspect ratio without decoding the file. A
 * name without an underscore falls back to 0 or to two thirds of the screen width.
 */
package com.obvalor.shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class ImageUtil {

    /**
     * 根据 drawable 文件 ID， 返回图片字节字节数据
     *
     * @param context
     * @param drawableId
     * @return
     */
    public static byte[] getFileDataFromDrawable(Context context, int drawableId) {
        // The drawable must be a BitmapDrawable because it is cast directly. PNG is lossless, so
        // the quality value 80 does not change its output.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream
                .toByteArray();
    }

    /**
     * Has the same cast requirement as the id overload, but encodes as JPEG at quality 80.
     */
    public static byte[] getFileDataFromDrawable(Context context, Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream
                .toByteArray();
    }

    public static byte[] getFileDataFromBitmap(Bitmap bitmap) {
        // A null bitmap yields an empty array rather than null, so callers can test the length.
        if (bitmap == null) {
            return new byte[0];
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // 把位图写进去
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            return byteArrayOutputStream
                    .toByteArray();
        }
    }

    /**
     * 根据 Drawable 的 ID 获取对应的 Bitmap
     *
     * @param context
     * @param drawableId
     * @return
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public static Bitmap getBitmapFromFilePath(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 根据文件路径返回对应的字节数据
     *
     * @param filePath
     * @return
     */
    public static byte[] getFileDataFromFilePath(String filePath) {
        Bitmap bitmap = getBitmapFromFilePath(filePath);

        // decodeFile returns null when the file is missing or cannot be decoded, and that case
        // becomes an empty array. JPEG quality here is 50, lower than the 80 used elsewhere.
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        return byteArrayOutputStream
                .toByteArray();
    }

    /**
     * The file must decode, because the result of decodeFile is used directly. The whole image is
     * decoded to read one dimension.
     */
    public static int getImageWidth(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(filePath, options).getWidth();
    }

    public static int getImageHeight(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(filePath, options).getHeight();
    }

    /**
     * 根据 bitmap 的宽高动态生成文件名 = 时间戳+宽+高
     *
     * @param filePath
     * @return
     */
    public static String getFormattedFileName(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger.d("w==" + width + "\nh==" + height + "\nname=" + String.format(Locale.CHINA, "%dx%d.jpg", width, height));
        // The returned name puts the current time in milliseconds first. For example, a 640 by 480
        // image gives 123_640x480.jpg when the clock reads 123.
        return String.format(Locale.CHINA, "%d_%dx%d.jpg", System.currentTimeMillis(), width, height);
    }

    public static String getFormattedFileName1(String filePath) {
        // This name has no underscore or size, so the size parsers below return 0 for it.
        return String.format(Locale.CHINA, "%d.mp4", System.currentTimeMillis());
    }

    /**
     * Takes the part after the first underscore, drops the extension and reads the number before
     * x. For example, 123_640x480.jpg gives 640x480.jpg, then 640x480, then 640. A name without _
     * returns 0. A malformed size part throws NumberFormatException from Integer.valueOf.
     */
    public static int getWidthFromString(String nameStr) {
        if (nameStr.contains("_")) {
            String split[] = nameStr.split("_");
            String wxhStr = split[1];
            String[] whList = wxhStr.split("\\.");
            if (whList.length > 0) {
                String xList[] = whList[0].split("x");
                return Integer.valueOf(xList[0]);
            }
        }
        return 0;
    }

    /**
     * Uses the same parsing as getWidthFromString but returns the number after x, which is 480 for
     * 123_640x480.jpg.
     */
    public static int getHeightFromString(String nameStr) {
        if (nameStr.contains("_")) {
            String split[] = nameStr.split("_");
            String wxhStr = split[1];
            String[] whList = wxhStr.split("\\.");
            if (whList.length > 0) {
                String xList[] = whList[0].split("x");
                return Integer.valueOf(xList[1]);
            }
        }
        return 0;
    }

    /**
     * 根据屏幕的宽度和图片的宽高比例计算 imageView 的高度
     *
     * @param nameStr
     * @return
     */
    public static int getImgViewHeight(Context context, String nameStr) {
        // The height is the screen width times height/width from the name. For example, a
        // 1080-wide screen and 640x480 give 0.75 × 1080 = 810. Without an underscore the result is
        // 1080 × 2 / 3 = 720.
        int realScreenWidth = ScreenUtil.getScreenWidth(context);

        if (nameStr.contains("_")) {
            String split[] = nameStr.split("_");
            String wxhStr = split[1];
            // 去掉文件扩展名
            String[] dotList = wxhStr.split("\\.");
            String xList[] = dotList[0].split("x");

            float imageWidth = Float.valueOf(xList[0]);
            float imageHeight = Float.valueOf(xList[1]);
            // 图片的尺寸

            float scale = imageHeight / imageWidth;

            return (int) (scale * realScreenWidth);
        } else {
            return realScreenWidth * 2 / 3;
        }

    }


    /**
     * Follows the same rule with the width passed in. It also falls back to two thirds when the
     * size part has no x, so 123_cover.jpg with width 900 gives 600.
     */
    public static int getImgViewHeight(int realScreenWidth, String nameStr) {
        if (nameStr.contains("_")) {
            String split[] = nameStr.split("_");
            String wxhStr = split[1];
            String[] whList = wxhStr.split("\\.");
            if (whList.length > 0) {
                if (whList[0].contains("x")) {
                    String xList[] = whList[0].split("x");
                    float w = Float.valueOf(xList[0]);
                    float h = Float.valueOf(xList[1]);
                    float scale = h / w;
                    return (int) (scale * realScreenWidth);
                } else {
                    return realScreenWidth * 2 / 3;
                }
            } else {
                return realScreenWidth * 2 / 3;
            }
        } else {
            return realScreenWidth * 2 / 3;
        }
    }
}

/*
 * Static helpers that turn app data into display or request strings: order payloads, masked phone
 * names, share and stream links, counts, durations and colored text. The push and play URL
 * builders share one signing path. The query is cut off, getUri takes the path after the host, and
 * getMD5 hashes that path with an expiry timestamp into an auth_key parameter. getType and
 * getIdFromUrl read in-app link strings that start with store or item. No method keeps state, so
 * calls can come in any order.
 */
package com.obvalor.shop.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.orhanobut.logger.Logger;
import com.obvalor.shop.account.model.UserProfileModel;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class StringUtil {

    /**
     * Builds an array of quoted [id,amount] pairs, e.g. ids [5,7] with amounts [2,1] gives
     * ["[5,2]","[7,1]"]. An empty list gives "[]". amountList must be at least as long as itemIds,
     * since it is read at the same index.
     */
    public static String getOrderString(List<Long> itemIds, List<Integer> amountList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < itemIds.size(); i++) {
            sb.append("\"[" + itemIds.get(i) + "," + amountList.get(i) + "]\"");
            // Adds a comma between pairs but not after the last one.
            if (i < itemIds.size() - 1) sb.append(",");
        }
        return "[" + sb.toString() + "]";
    }


    /**
     * Keeps the first and last three characters and stars every digit between them, e.g.
     * 13812345678 gives 138*****678. A null phone throws.
     */
    public static String getNameFromPhone(String phone) {
        if (phone.length() < 6) return ""; //手机号码至少要6位
        String prefix = phone.substring(0, 3);
        String suffix = phone.substring(phone.length() - 3);
        String mid = phone.substring(3, phone.length() - 3).replaceAll("[0-9]", "*");
        Logger.d("prefix=" + prefix + "\nmid=" + mid + "\nsuffix=" + suffix);
        return prefix + mid + suffix;
    }

    public static String getNameFromUserInfo(UserProfileModel userInfo) {
        // The literal text "null" is treated like a missing name, so the masked phone is shown
        // instead.
        if (userInfo.getName() != null && !userInfo.getName().isEmpty() && !userInfo.getName().equals("null")) {
            return userInfo.getName();
        } else {
            return StringUtil.getNameFromPhone(userInfo.getPhone_number());
        }
    }

    public static String getShareProductLink(long productId) {
        return "http://api.shop-app.example/share?product=" + productId;
    }

    public static String getShareStoreLink(long storeId) {
        return "http://api.shop-app.example/share?store=" + storeId;
    }

    public static String getShareQRLink(long productId) {
        return "http://api.shop-app.example/aboutus?id=" + productId + "&device=1";
    }

    /**
     * Below 10000 the count gets the 人 suffix. From 10000 up it becomes the count divided by 10000
     * with one decimal, e.g. 15000 gives "1.5". Locale.CANADA keeps the decimal point a dot.
     */
    public static String getCountStr(long count) {
        if (count < 10000) {
            return count + "人";
        } else {
            float r = count / 10000f;
            return String.format(Locale.CANADA, "%.1f", r);
        }
    }

    public static String getPushUrlString(String url) {
        String bakkasd = url.split("\\?")[0];
        Logger.d("mpuahurl=" + bakkasd);
        // Expiry is now plus 30 minutes, in whole seconds.
        long e = (System.currentTimeMillis() + 30 * 60 * 1000) / 1000;
        // The signed text is path-expiry-0-0-key. The auth_key value repeats expiry-0-0 and adds
        // that text's MD5, so both parts must use the same e.
        String p_1_str = String.format(Locale.CHINA, "%1$s-%2$d-%3$d-%4$d-%5$s", getUri(bakkasd), e, 0, 0, "AUTH_KEY_PLACEHOLDER");
        String tocken = bakkasd + String.format(Locale.CHINA, "?vhost=live.shop-app.example&auth_key=%1$d-%2$d-%3$d-%4$s", e, 0, 0, getMD5(p_1_str));
        return tocken;
    }

    public static String getPlayUrlString(String url) {
        String bakkasd = url.split("\\?")[0];
        Logger.d("mpuahurl=" + bakkasd);
        long e = (System.currentTimeMillis() + 30 * 60 * 1000) / 1000;
        String p_1_str = String.format(Locale.CHINA, "%1$s-%2$d-%3$d-%4$d-%5$s", getUri(bakkasd), e, 0, 0, "AUTH_KEY_PLACEHOLDER");
        // Same signing as the push URL, but without the vhost parameter.
        String tocken = bakkasd + String.format(Locale.CHINA, "?auth_key=%1$d-%2$d-%3$d-%4$s", e, 0, 0, getMD5(p_1_str));
        return tocken;
    }

    private static String getUri(String bakkasd) {
        String result = "";
        int schemeEnd = bakkasd.indexOf("://");
        String begin = bakkasd.substring(schemeEnd >= 0 ? schemeEnd + 3 : 7);
        if (begin != null && !begin.isEmpty()) {
            result = begin.substring(begin.indexOf("/"));
        }
        Logger.d("result=" + result);
        return result;
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, or null if hashing fails.
     */
    private static String getMD5(String str) {
        byte[] digest;
        try  { MessageDigest md  = MessageDigest.getInstance("MD5");
            digest  = md.digest(str.getBytes("UTF-8"));
        } catch(NoSuchAlgorithmException e)  {
            e.printStackTrace();
            return null;
        }  catch  (UnsupportedEncodingException e)  {
            e.printStackTrace();
            return null;
        }
        StringBuilder md5StrBuff = new StringBuilder(digest.length*2);
        for (byte aDigest : digest) {
            // Pads single-digit bytes with a leading zero, e.g. 0x0A becomes 0a, so the result is
            // always 32 characters.
            if (Integer.toHexString(0xFF & aDigest).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & aDigest));
            }
            else {
                md5StrBuff.append(Integer.toHexString(0xFF & aDigest));
            }
        }
        return md5StrBuff.toString();
    }

    public static SpannableStringBuilder getSpannableString(String allStr, String colorPart, int RGB, boolean start) {
        SpannableStringBuilder colorBuilder = new SpannableStringBuilder(allStr);
        // Only the first occurrence of colorPart is colored. It must occur in allStr, or indexOf
        // gives -1 and setSpan throws.
        int beginIndex = allStr.indexOf(colorPart);
        colorBuilder.setSpan(new ForegroundColorSpan(RGB), beginIndex, beginIndex + colorPart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return colorBuilder;
    }

    public enum URL_TYPE { STORE, PRODUCT, URL, INVALID }

    public static URL_TYPE getType(String s) {
        if (s == null) return URL_TYPE.INVALID;
        // Prefix checks only, so "store" alone counts as STORE here, while getIdFromUrl needs
        // "store/".
        if (s.startsWith("store")) {
            return URL_TYPE.STORE;
        } else if (s.startsWith("item")) {
            return  URL_TYPE.PRODUCT;
        } else {
            if (s.startsWith("http://") || s.startsWith("https://")) {
                return  URL_TYPE.URL;
            } else {
                return  URL_TYPE.INVALID;
            }
        }
    }

    public static long getIdFromUrl(String s) {
        if (s == null) return 0;
        if (s.startsWith("store/") || s.startsWith("item/")) {
            // Joins every digit in the string, e.g. item/12 gives 12 and item/1/2 gives 12. With
            // no digits, parseLong("") throws NumberFormatException.
            return Long.parseLong(s.replaceAll("\\D+", ""));
        } else return 0;
    }

    public static String getPaiPhone(String phone) {
        // Returns the last four characters only when the phone is longer than four, so a
        // four-character phone gives "".
        if (phone.length() > 4) {
            return phone.substring(phone.length() - 4);
        } else {
            return "";
        }
    }

    /**
     * Formats seconds as HH:MM:SS, e.g. 3725 gives 01:02:05. Hours of 100 or more print with more
     * than two digits.
     */
    public static String getDuration(long duration) {
        long hours = duration / 3600;
        long mins = (duration - hours * 3600) / 60;
        long seconds = duration - hours * 3600 - mins * 60;
        String result = hours < 10 ? "0" + hours : "" + hours;
        result += ":";
        result += mins < 10 ? "0" + mins : "" + mins;
        result += ":";
        result += seconds < 10 ? "0" + seconds : "" + seconds;
        return result;
    }
}

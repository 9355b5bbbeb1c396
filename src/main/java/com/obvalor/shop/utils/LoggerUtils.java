/*
 * Installs a single Logger adapter: either the app default or an HTTP variant with thread info,
 * four stack frames and a frame offset of 15. Each method clears existing adapters first, so the
 * last one called decides the output. Both adapters return false from isLoggable, so no message of
 * any priority is printed through them.
 */
package com.obvalor.shop.utils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LoggerUtils {

    private static final String LOGGING_TAG = "PAI_SHOP"; // 日志的 tag

    /**
     * APP 本身的日志输出
     */
    public static void setupDefaultLogger() {
        Logger.clearLogAdapters();

        PrettyFormatStrategy formatStrategy
                = PrettyFormatStrategy.newBuilder().tag(LOGGING_TAG).build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    /**
     * 发送 http 请求之后的日志输出
     */
    public static void setupHttpLogger() {
        Logger.clearLogAdapters();

        PrettyFormatStrategy formatStrategy
                = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(4)
                .methodOffset(15)
                .tag("HTTP_" + LOGGING_TAG).build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

}

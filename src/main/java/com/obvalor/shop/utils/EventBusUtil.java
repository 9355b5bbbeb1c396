/*
 * Registers and unregisters subscribers on the shared default EventBus. Each method checks
 * isRegistered first, so a repeated call does nothing instead of reaching EventBus a second time.
 */
package com.obvalor.shop.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * 封装 EventBus 的订阅与取消订阅，避免重复注册
 */

public class EventBusUtil {
    public static void register(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    /**
     * 取消订阅
     *
     * @param subscriber
     */
    public static void unregister(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }
}

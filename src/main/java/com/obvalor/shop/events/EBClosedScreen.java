/*
 * Four screen constants with no fields or behaviour.
 */
package com.obvalor.shop.events;

public enum  EBClosedScreen {
    CHAT,
    WELCOME,
    ORDER_BUY,
    QR_CONFIRM;
}

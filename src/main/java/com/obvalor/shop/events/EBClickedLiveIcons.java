/*
 * Four constants with no fields or behaviour of their own.
 */
package com.obvalor.shop.events;

public enum EBClickedLiveIcons {
    LIKE,
    BAG,
    BLANK,
    TYPING
}

/*
 * Four theme constants with no fields or behaviour of their own.
 */
package com.obvalor.shop.events;

public enum  EBChangedTheme {
    RED,
    BLUE,
    ETC,
    DEFAULT;
}

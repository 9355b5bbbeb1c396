/*
 * Single-constant enum with no fields or behaviour.
 */
package com.obvalor.shop.events;

public enum EBClicked {
    HOME_LIVE
}

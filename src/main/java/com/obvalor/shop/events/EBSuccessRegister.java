/*
 * Four account-state constants; GameFragment subscribes to them through EventBus.
 */
package com.obvalor.shop.events;

public enum EBSuccessRegister {
    LOGIN,
    LOGOUT,
    REGISTER,
    RESET_PW
}

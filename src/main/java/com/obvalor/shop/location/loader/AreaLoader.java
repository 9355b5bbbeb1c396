/*
 * Keeps a context and a response callback supplied at construction; execute accepts a city string
 * and returns with no effect.
 */
package com.obvalor.shop.location.loader;

import android.content.Context;

import com.obvalor.shop.helper.ResponseCallBack;

public class AreaLoader {

    private ResponseCallBack callBack;
    private Context context;

    public AreaLoader(Context context,ResponseCallBack callBack){
        this.callBack = callBack;
        this.context = context;
    }

    public void execute(String city){

    }
}

/*
 * Stand-in for the Umeng push SDK's UmengMessageService (com.umeng.message), which no registry
 * serves here. No push network: an Intent started at the service (its "body" extra holding the
 * push JSON) is handed to onMessage on the service's worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    public abstract void onMessage(Context context, Intent intent);
}

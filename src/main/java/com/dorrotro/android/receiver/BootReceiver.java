package com.dorrotro.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.dorrotro.android.data.Application;
import com.dorrotro.android.service.DorrotroService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // On API 26 and later this requires the service to call startForeground soon after
            // starting, which DorrotroService.onCreate does through changeForeground.
            ContextCompat.startForegroundService(Application.getInstance(), DorrotroService.createIntent(context));
        }catch (Exception e)
        {
        }
    }
}

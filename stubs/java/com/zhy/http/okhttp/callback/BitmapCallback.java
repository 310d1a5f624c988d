/*
 * Stands in for zhy's okhttputils BitmapCallback (not served): decodes the body into a Bitmap; the
 * caller's onError / onResponse run on the main thread (see OkHttpUtils).
 */
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BitmapCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Bitmap response, int id);

    public Bitmap parseNetworkResponse(Response response, int id) {
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}

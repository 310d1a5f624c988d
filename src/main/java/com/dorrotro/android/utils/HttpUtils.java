/*
 * Sends HTTP requests asynchronously through one shared OkHttpClient with 20-second connect, read
 * and write timeouts, posting JSON bodies where needed. Bitmaps are fetched through the separate
 * OkHttpUtils wrapper, which uses 15-second timeouts. Each request method returns at once, and
 * results arrive in the supplied callback, which OkHttp runs off the calling thread. uncompress is
 * a standalone helper that inflates a gzip stream into a string.
 */
package com.dorrotro.android.utils;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtils {

	/**
	 * Sharing one client lets every call reuse one connection pool and dispatcher; newBuilder
	 * copies a fresh client's defaults before the timeouts are set.
	 */
	public static final OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
		    .connectTimeout(20, TimeUnit.SECONDS)
		    .readTimeout(20, TimeUnit.SECONDS)
		    .writeTimeout(20, TimeUnit.SECONDS)
		    .build();


	/**
	 * GET请求
	 * @param url
	 */
	public static void okHttpClient(String url, Callback callback){
		final Request request = new Request.Builder()
				.url(url)
				.build();
		mOkHttpClient.newCall(request).enqueue(callback);

	}

	/**
	 * Posts par as a JSON body and adds one header whose name is key and whose value is token.
	 */
	public static void okHttpClientForHeards(String url, String key, String token, String par, Callback callback){

		final String JSON = "application/json; charset=utf-8";
		// RequestBody.create encodes par with the charset named in the media type, which is UTF-8
		// here.
		RequestBody body = RequestBody.create(MediaType.parse(JSON), par);
		final Request request = new Request.Builder()
				.url(url)
				.header(key,token)
				.post(body)
				.build();
		mOkHttpClient.newCall(request).enqueue(callback);

	}


	public static void okHttpClientPost(String url, String par, Callback callback){

		final String JSON = "application/json; charset=utf-8";
		RequestBody body = RequestBody.create(MediaType.parse(JSON), par);
		final Request request = new Request.Builder()
				.url(url)
				.post(body)
				.build();
		mOkHttpClient.newCall(request).enqueue(callback);

	}

	/**
	 * Tagging the request with context groups it under that object so that it can be cancelled by
	 * tag; the 15-second timeouts apply to this call only.
	 */
	public static void okHttpGetBitmap(Context context, String url, BitmapCallback callback) {
		OkHttpUtils
				.get()
				.url(url)
				.tag(context)
				.build()
				.connTimeOut(15000)
				.readTimeOut(15000)
				.writeTimeOut(15000)
				.execute(callback);
	}


	/**
	 * gzip解压
	 * @param in InputStream
	 * @return String
     */
	public static String uncompress(InputStream in){
		// Returns null for null input or on any IOException, including data that is not gzip.
		// Otherwise it holds the whole inflated content in memory and decodes it with the platform
		// default charset.
		if (in == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPInputStream ginzip = new GZIPInputStream(in);
			byte[] bufferRead = new byte[256];
			int readcount = 0;
			while (true) {
				readcount = ginzip.read(bufferRead);
				// A negative count marks the end of the stream and is the only normal exit from
				// the loop.
				if (readcount < 0) {
					return out.toString();
				}
				out.write(bufferRead, 0, readcount);
			}
		} catch (IOException e) {
		}
		return null;
	}

}

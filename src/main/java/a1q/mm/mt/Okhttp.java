/*
 * Builds a GET from a base URL plus query parameters, runs it on OkHttp's background threads, and
 * hands the outcome to an Objectcallback on the main looper. get does the work and get2 only
 * forwards to it. post is the single hop from OkHttp's thread to the main thread, so either
 * callback may touch views. The client and handler are static and shared by every call.
 */
package a1q.mm.mt;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GETs on one OkHttpClient; the callback runs on the main thread.
 */
public class Okhttp {
    /**
     * One client for every request, so OkHttp's connection pool and dispatcher threads are reused
     * instead of being made per call.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface Objectcallback {
        void onSuccess(String body);

        void onFailure(String error);
    }

    /**
     * url must parse: HttpUrl.parse returns null otherwise, and newBuilder then throws on the
     * caller's thread instead of reaching onFailure.
     */
    public static void get(String url, Map<String, String> params, final Objectcallback callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each pair is encoded and appended in map order, so {"type": "5"} on a bare URL
                // gives ?type=5.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Okhttp", "onFailure: " + e);
                // e.toString() puts the exception class before its message, so the text says what
                // kind of I/O failure it was.
                post(callback, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the status, because a failed response still passes its
                // text on. string() also closes the body.
                String body = response.body().string();
                // A non-2xx answer goes to onFailure with the code in front, e.g. a 404 whose body
                // is "page /missing" gives "404 page /missing".
                post(callback, response.isSuccessful(), response.isSuccessful() ? body : response.code() + " " + body);
            }
        });
    }

    public static void get2(String url, Map<String, String> params, Objectcallback callback) {
        get(url, params, callback);
    }

    private static void post(final Objectcallback callback, final boolean success, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(text);
                }
            }
        });
    }
}

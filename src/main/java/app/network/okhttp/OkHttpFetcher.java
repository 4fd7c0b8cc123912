/*
 * Fetches a Glide URL as a byte stream through OkHttp asynchronously. loadData copies the URL and
 * its headers into a request, stores Glide's callback and enqueues the call through the Firebase
 * performance wrapper with this object as OkHttp's callback. onResponse or onFailure then reports
 * a length-checked stream or an error to the stored callback. loadData must run before those
 * callbacks, and cleanup closes what onResponse opened.
 */
package app.network.okhttp;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a {@link GlideUrl} as an {@link InputStream} through an OkHttp call.
 */
public class OkHttpFetcher implements DataFetcher<InputStream>,
        Callback {
    private static final String TAG = "OkHttpFetcher";
    public final Call.Factory callFactory;
    public final GlideUrl glideUrl;

    public InputStream stream;
    public ResponseBody responseBody;
    public DataFetcher.DataCallback<? super InputStream> callback;

    /**
     * Volatile so that cancel, which may run on another thread, sees the call that loadData
     * assigns; it stays null until loadData runs.
     */
    public volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public void cancel() {
        // Read into a local once so that the null check and the cancel act on the same reference.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.isLoggable(TAG, Log.DEBUG);
        // The callback is present here because loadData stores it before enqueuing the call.
        callback.onLoadFailed(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Kept before the success check so that cleanup can close the body on both the success and
        // the error path.
        responseBody = response.body();
        if (response.isSuccessful()) {
            // checkNotNull throws if the response has no body, and the declared length is wrapped
            // around the body stream.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // Any non-2xx status, for example 404, is reported as an HttpException carrying the
            // response message and code.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority,
                         DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = builder.build();
        // Stored before enqueue so it is already set when OkHttp delivers a result on its own
        // thread.
        this.callback = callback;

        call = callFactory.newCall(request);
        // Returns at once; the outcome arrives later in onResponse or onFailure on this object.
        FirebasePerfOkHttpClient.enqueue(call, this);
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        try {
            // A close failure on the stream is swallowed so that the body is still closed and the
            // callback cleared.
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        // Clearing the callback drops the reference to Glide's consumer once loading has finished.
        callback = null;
    }
}

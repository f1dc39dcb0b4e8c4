/*
 * Sets up OkGo with one OkHttp client and sends the app's requests through it. initRequest must
 * run before any request: it fixes the timeouts and adds an interceptor that redirects each
 * request to the mock server when the config manager says so. Static state holds a converter
 * factory, a request interceptor that may replace the parameters before each send, and a response
 * interceptor exposed to other code. download writes the body to external storage inside
 * convertResponse and posts each progress value through one main-looper handler.
 */
package com.solvadex.net;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.solvadex.InitBaseLib;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConfigManager;
import com.solvadex.net.callback.AbsGsCallback;
import com.solvadex.net.callback.FileDownloadCallback;
import com.solvadex.net.factory.converter.Converter;
import com.solvadex.net.interceptor.Interceptor;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口，基于 OkGo。回调都在主线程。
 */
public class GSRequest {
    /**
     * Method codes in OkGo's order: 0 GET, 1 POST, 2 PUT.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT"};

    /**
     * Only stored and handed out; nothing in this class uses it.
     */
    private static Converter.Factory mConverterFactory;
    private static Interceptor.RequestInterceptor mRequestInterceptor;
    /**
     * Starts as the Interceptor companion's default; setResponseInterceptor replaces it.
     */
    private static Interceptor.ResponseInterceptor mResponseInterceptor = Interceptor.Companion.getResponseInterceptor();
    /**
     * Bound to the main looper, so progress calls reach the callback on the main thread whatever
     * thread reads the download.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void initRequest(GSBaseApplication application) {
        // A connect may take 15 s, and each read or write 30 s, before the call fails.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new okhttp3.Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        // Every request passes through toMockServer, so the mock switch is read on
                        // each request and can change while the app runs.
                        return chain.proceed(toMockServer(chain.request()));
                    }
                })
                .build();
        OkGo.getInstance().init(application).setOkHttpClient(client);
    }

    /**
     * With the config manager's mock server on, every request goes to http://<mock server ip>
     * with its own path and query; otherwise it is left as it is.
     */
    private static okhttp3.Request toMockServer(okhttp3.Request request) {
        GSBaseConfigManager configManager = InitBaseLib.getInstance().getConfigManager();
        if (!configManager.getUseMock()) {
            return request;
        }
        // HttpUrl.get throws for a malformed address. For example, with a mock server ip of
        // host:8080, an https request on port 443 becomes an http request to host:8080.
        HttpUrl mock = HttpUrl.get("http://" + configManager.getMockServerIp() + "/");
        // Only scheme, host and port change; path, query, headers and body are kept.
        return request.newBuilder().url(request.url().newBuilder()
                .scheme(mock.scheme()).host(mock.host()).port(mock.port()).build()).build();
    }

    public static void addConverterFactory(Converter.Factory factory) {
        mConverterFactory = factory;
    }

    public static Converter.Factory getConverterFactory() {
        return mConverterFactory;
    }

    public static void setRequestInterceptor(Interceptor.RequestInterceptor interceptor) {
        mRequestInterceptor = interceptor;
    }

    public static void setResponseInterceptor(Interceptor.ResponseInterceptor interceptor) {
        mResponseInterceptor = interceptor;
    }

    public static Interceptor.ResponseInterceptor getResponseInterceptor() {
        return mResponseInterceptor;
    }

    /**
     * The method code of a method name, GET for any name not in {@link #METHODS}.
     */
    public static int getHttpMethod(String method) {
        // Case-insensitive, so post gives 1 and Put gives 2; null never matches and falls through
        // to 0.
        for (int i = 0; i < METHODS.length; i++) {
            if (METHODS[i].equalsIgnoreCase(method)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * POST with the params as form fields.
     */
    public static void startRequest(String url, Map<String, String> params, AbsGsCallback callback) {
        // 1 is the POST code in METHODS.
        startRequest(url, 1, params, callback);
    }

    @SuppressWarnings("unchecked")
    public static void startRequest(String url, int method, Map<String, String> params, AbsGsCallback callback) {
        if (mRequestInterceptor != null) {
            // The interceptor's returned map replaces the caller's params, so it can add or drop
            // fields before the request is built.
            params = mRequestInterceptor.interceptor(params);
        }
        Request request;
        // Codes other than 1 and 2, negatives included, send GET.
        if (method == 1) {
            request = OkGo.<String>post(url);
        } else if (method == 2) {
            request = OkGo.<String>put(url);
        } else {
            request = OkGo.<String>get(url);
        }
        // For GET, OkGo puts the params into the query string; for POST and PUT it sends them as
        // form fields.
        request.params(params).execute(callback);
    }

    /**
     * Saves url to external storage + {@link FileDownloadCallback#getSavePath()} + fileName,
     * telling the progress as a 0..1 fraction.
     */
    public static void download(String url, final String fileName, final FileDownloadCallback callback) {
        OkGo.<File>get(url).execute(new AbsCallback<File>() {
            @Override
            public File convertResponse(okhttp3.Response response) throws Throwable {
                // A non-2xx response throws, so OkGo reports it through onError and no file is
                // written.
                if (!response.isSuccessful()) {
                    throw new IOException(response.code() + " " + response.message());
                }
                File dir = new File(Environment.getExternalStorageDirectory(), FileDownloadCallback.getSavePath());
                // Two downloads may make the folder at once, so only its absence afterwards fails.
                if (!dir.mkdirs() && !dir.isDirectory()) {
                    throw new IOException("cannot create " + dir);
                }
                // An existing file of the same name is overwritten, since FileOutputStream
                // truncates it.
                File file = new File(dir, fileName);
                // contentLength is -1 when the server gives no length; then no fractional progress
                // is posted, only the final 1.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                // Both streams close here even when a read or write throws; the exception then
                // reaches onError.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // For example, 4096 of 16384 bytes read posts 0.25.
                            progress(callback, (float) done / total);
                        }
                    }
                }
                // Posted after the streams close, so 1 is reported even with an unknown length;
                // with a known length, 1 is posted twice.
                progress(callback, 1f);
                return file;
            }

            @Override
            public void onSuccess(Response<File> response) {
                // response.body() is the file that convertResponse returned.
                callback.onResponseSuccess(response, response.code(), response.body());
            }

            @Override
            public void onError(Response<File> response) {
                callback.onResponseError(response, response.code(), response.message());
            }
        });
    }

    private static void progress(final FileDownloadCallback callback, final float progress) {
        // Each chunk posts its own message, so the callback gets every progress value in order on
        // the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadProcess(progress);
            }
        });
    }
}

/*
 * Replacement for the logging library's LoggingInterceptor, which no registry here serves: an
 * OkHttp interceptor that, when loggable, logs each request and its response through OkHttp's
 * Platform logger at the given log level, under the request and response tags; otherwise it only
 * proceeds. Only the members the app calls.
 */
package com.ihsanbal.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

public class LoggingInterceptor implements Interceptor {
    private final Builder mBuilder;

    private LoggingInterceptor(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!mBuilder.mLoggable) {
            return chain.proceed(request);
        }
        log(mBuilder.mRequestTag, request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000;
        log(mBuilder.mResponseTag, response.code() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }

    private void log(String tag, String message) {
        Platform.get().log(mBuilder.mType, tag + ": " + message, null);
    }

    public static class Builder {
        private boolean mLoggable;
        private int mType = Platform.INFO;
        private String mRequestTag = "Request";
        private String mResponseTag = "Response";

        public Builder loggable(boolean loggable) {
            mLoggable = loggable;
            return this;
        }

        /**
         * BASIC, the only level, is what is logged.
         */
        public Builder setLevel(Level level) {
            // The level argument is ignored here, while the library's Builder stores it and logs
            // headers or bodies at levels above BASIC.
            return this;
        }

        public Builder log(int type) {
            mType = type;
            return this;
        }

        public Builder request(String tag) {
            mRequestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            mResponseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}

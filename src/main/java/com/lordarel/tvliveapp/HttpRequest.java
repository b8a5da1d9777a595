/*
 * Fetches a URL with a blocking GET through URLConnection and returns the body as text. doGet runs
 * that fetch on a new thread with the user agent "MTV" and only logs what comes back.
 */
package com.lordarel.tvliveapp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequest {

    public static void doGet(final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String s = HttpRequest.httpget(url, "MTV");
                Log.i("HttpRequest", "run: "+s);
            }
        }).start();

    }
    /**
     * @param url     发送请求的URL
     * @param charset 作为 user-agent 发送的值
     * @return URL 所代表远程资源的响应
     */
    public static String httpget(String url, String charset) {
        String result = "";

        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", charset);
            // 建立实际的连接
            connection.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // Each line gets "\n" appended, so line breaks are normalised and the result
                    // ends with one whenever the body has any text.
                    result += (line + "\n");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets the exception's text rather than an empty string, so
            // an error cannot be told apart from a body by type.
            return e.toString();
        }

        return result;
    }
}

/*
 * Turns text assets listing channels into groups of items, and writes and reads strings in the
 * app's private files directory. getLiveData opens one asset per LiveTxt, parses each line into an
 * item, and collects one LiveChanelBeanV2 per asset in input order. write stores a string with the
 * default charset. read opens the file and hands the stream to readInStream, which collects all
 * the bytes and decodes them.
 */
package com.lordarel.tvliveapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static List<LiveChanelBeanV2> getLiveData(Context mContext, ArrayList<LiveTxt> liveTxtList) {
        int count = 0;
        List<LiveChanelBeanV2> liveChanelBeanList = new ArrayList<>();
        try {


            // An IOException on any asset ends the loop, and the groups built so far are returned.
            for (LiveTxt liveTxt : liveTxtList) {
                LiveChanelBeanV2 liveChanelBean = new LiveChanelBeanV2(liveTxt.name, false);
                ArrayList<LiveChanelBeanV2.ItemsBean> itemsBeanList = new ArrayList<>();
                InputStream is = mContext.getAssets().open(liveTxt.fileName);
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String temp = null;
                while ((temp = reader.readLine()) != null) {
                    if (!TextUtils.isEmpty(temp)) {
                        // A line needs at least one comma, and anything after the second field is
                        // ignored. For "News,u1#u2" the item is named "News" with URL "u1", since
                        // only the part before the first '#' is kept.
                        String[] temps = temp.split(",");
                        if (temps.length > 1) {
                            count++;
                            String playUrl = temps[1];
                            String[] urls = playUrl.split("#");
                            if (urls.length > 1) {
                                playUrl = urls[0];
                            }
                            LiveChanelBeanV2.ItemsBean chanelBean = new LiveChanelBeanV2.ItemsBean(temps[0], playUrl);
                            itemsBeanList.add(chanelBean);
                        }
                    }
                }
                reader.close();
                liveChanelBean.items = itemsBeanList;
                liveChanelBeanList.add(liveChanelBean);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // count is the total number of items parsed across all assets.
        Log.i("getLiveData", "getLiveData: " + count);
        return liveChanelBeanList;
    }

    /**
     * 往/data/data包名/files/目录中写入数据
     */
    public static void write(Context context, String filename, String content) {
        try {
            // Null content writes an empty file, and MODE_PRIVATE replaces any existing content.
            if (null == content) {
                content = "";
            }
            // 获得FileOutputStream
            // 第一个参数就是文件名称
            try (FileOutputStream fos = context.openFileOutput(filename,
                    Context.MODE_PRIVATE)) {
                fos.write(content.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从/data/data包名/files/目录中读取数据
     */
    public static String read(Context context, String filename) {
        try {
            FileInputStream fis = context.openFileInput(filename);
            return readInStream(fis);
        } catch (Exception e) {
        }
        // A failure to open the file gives an empty string, while a read error inside readInStream
        // gives null instead.
        return "";

    }

    private static String readInStream(FileInputStream inStream) {
        // try-with-resources closes the stream even if reading fails.
        try (inStream) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int length = -1;

            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }

            outStream.close();
            inStream.close();
            // Decodes with the platform default charset, which matches getBytes in write.
            return outStream.toString();
        } catch (IOException e) {
        }
        return null;
    }
}

/*
 * Reads a text file from the app's assets into one string, using the context stored in
 * MainActivity.appContext.
 */
package com.galsavio.android.crazyonetwo.shell.util;

import android.content.res.AssetManager;

import com.galsavio.android.crazyonetwo.shell.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Name: AssetsJsonFileUtils
 * Description: 获取asset目录下的json文件并解析，要在Android应用中进行json文件的读取操作，
 * 我们需要借助Android工程中的assets目录，将json文件放在"assets"目录中
 */

public class AssetsJsonFileUtils {

    /**
     * 获取Asset目录下的json文件转string
     *
     * @param fileName assets目录下的文件名
     * @return 文件内容，读取失败时返回空字符串
     */
    public static String getJson(String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        try {
            // Any failure here or while reading, including a missing file or an unset appContext,
            // lands in the catch and yields an empty string.
            AssetManager assetManager = MainActivity.appContext.getAssets();
            //使用IO流读取json文件内容
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                // readLine drops line breaks, so the lines are joined with nothing between them.
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return stringBuilder.toString();
    }
}

/*
 * Stores one text blob in a file in the app's internal files directory and reads it back. Both
 * steps run only when external storage reports itself mounted. Both methods need
 * ZwBaseInfo.gContext to be set, and the file name is fixed from ZwBaseInfo.gGame_pkg when the
 * class is first loaded.
 */
package com.fenledor.mobile.utils;

import android.os.Environment;
import android.util.Log;

import com.fenledor.mobile.base.ZwBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    private String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Computed once at class initialization, so a later change to gGame_pkg does not change the
     * file used.
     */
    private static final String FILENAME = "/" + ZwBaseInfo.gGame_pkg + "zongyoudata.txt";

    //写数据到应用私有目录中的文件
    public static void writeFile(String info) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //如果是sd卡是挂载的
                File filesDir = ZwBaseInfo.gContext.getFilesDir();          //应用私有目录，其他应用不能读取
                File file = new File(filesDir.getCanonicalPath() + FILENAME);
                // The stream is opened without append mode, so each write replaces the whole file.
                FileOutputStream fout = new FileOutputStream(file.toString());    //文件输出流
                try {
                    // getBytes uses the platform default charset, which is also the charset
                    // readFile's InputStreamReader decodes with.
                    fout.write(info.getBytes());
                } finally {
                    fout.close();
                }
            } else {
                Log.e("TAG", "SD卡不存在！！");
            }
        } catch (FileNotFoundException e) {
            Log.e("demosdk", "没有权限保存: ");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("demosdk", "IO异常: ");
        }
    }

    //读取应用私有目录中的文件
    public static String readFile() {
        StringBuffer sb = new StringBuffer();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //如果SD卡存在
                File file = new File(ZwBaseInfo.gContext.getFilesDir().getCanonicalPath() + FILENAME);//定义File类对象
                if (file.exists()) {    // 判断文件是否存在，读取出相关内容
                    FileInputStream fis = new FileInputStream(file);//创建FileInputStream对象

                    BufferedReader buffreader = new BufferedReader(new InputStreamReader(fis));
                    try {
                        String line = "";
                        // Lines are joined without separators, so line breaks in the stored text
                        // are lost; an empty file gives an empty string, not null.
                        while ((line = buffreader.readLine()) != null) {
                            sb.append(line);
                        }
                    } finally {
                        fis.close();
                        buffreader.close();//关闭输入流
                    }
                    return sb.toString();
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when storage is not mounted or an exception was caught, so callers get null in
        // those cases as well as for a missing file.
        return null;
    }
}

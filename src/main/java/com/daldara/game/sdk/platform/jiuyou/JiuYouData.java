/*
 * Loads the channel's game setting string from the asset jiuyou.ini into the static 配置 field.
 * initData must run before 配置 is read, and the field stays null if the file is missing or no line
 * matches.
 */
package com.daldara.game.sdk.platform.jiuyou;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p>描述：九游相关配置</p>
 */
public class JiuYouData {
    /**
     * 游戏配置信息
     */
    public static String 配置 = null;

    public static void initData(Context context) {
        InputStream inputStream = null;
        BufferedReader bufReader = null;
        try {
            inputStream = context.getAssets().open("jiuyou.ini");
            bufReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                // Blank lines and lines starting with ; are treated as comments and skipped.
                if (TextUtils.isEmpty(line)
                        || line.startsWith(";")) {
                    continue;
                }
                int idx = -1;
                // Any line containing 配置 sets the value to the text after its first =, so the last
                // such line wins; for example, 配置=abc gives abc. With no =, indexOf returns -1 and
                // the whole line is kept.
                if (line.contains("配置")) {
                    idx = line.indexOf("=");
                    配置 = line.substring(idx + 1);
                }
            }
        } catch (Throwable e) {
            // Read errors are only printed, leaving 配置 as it was.
            e.printStackTrace();
        } finally {
            closable(bufReader, inputStream);
        }
    }

    /**
     * 关闭一组Closeable对象
     */
    private static void closable(Closeable... closables) {
        // Closes each object in turn and ignores failures, so one failed close does not stop the
        // rest.
        for (Closeable c : closables) {
            try {
                c.close();
            } catch (Throwable t) {
            }
        }
    }
}

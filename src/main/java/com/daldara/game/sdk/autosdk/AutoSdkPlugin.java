/*
 * Loads the platform SDK implementation named in an XML asset. init parses the asset once into the
 * singleton's config, and getAutoPlatformSdk creates a new instance of the named class by
 * reflection on each call. init must run first; a missing config, an empty name or a failed load
 * gives null, with the cause logged.
 */
package com.daldara.game.sdk.autosdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.platform.IPlatformSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoSdkPlugin {


    private static AutoSdkPlugin mInstance;
    /**
     * Null until init reads the asset successfully; after a failed read, a later init call
     * retries.
     */
    private AutoSdkPluginConfig mAutoSdkPluginConfig;

    public static AutoSdkPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AutoSdkPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AutoSdkPlugin();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        if (null == mAutoSdkPluginConfig) {
            mAutoSdkPluginConfig = readConfig2Obj(context);
        }
    }

    /**
     * 获取 sdk
     */
    public IPlatformSdk getAutoPlatformSdk() {
        if (mAutoSdkPluginConfig == null) {
            Log.i(SdkManager.DaldaRaSdkTag, "不存在第三方");
        } else {
            Log.i(SdkManager.DaldaRaSdkTag, "存在第三方");
            String pluginImplName = mAutoSdkPluginConfig.getPluginImplName();
            Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() 1> pluginImplName = " + pluginImplName);
            // A null name, set when the XML lacks a pluginImplName element, is skipped here the
            // same way as an empty one.
            if (!TextUtils.isEmpty(pluginImplName)) {
                try {
                    IPlatformSdk platformSdk = null;
                    //动态绑定类
                    Class<?> platformSdkImpl = Class.forName(pluginImplName);//反射:动态加载类并获取相关信息
                    Log.i(SdkManager.DaldaRaSdkTag, "platformSdkImpl," + platformSdkImpl);
                    if (platformSdkImpl != null) {
                        //创建对象
                        try {
                            // For an abstract class or interface this throws
                            // InstantiationException; platformSdk then stays null and that null is
                            // returned directly below.
                            platformSdk = (IPlatformSdk) platformSdkImpl.newInstance();
                            Log.i(SdkManager.DaldaRaSdkTag, "成功获取第三方sdk实列," + platformSdkImpl);
                        } catch (InstantiationException e) {
                            Log.i(SdkManager.DaldaRaSdkTag, "crash e = " + e.toString());
                        }
                        return platformSdk;
                    }
                } catch (Exception e) {
                    Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() 3> e = " + e.toString());
                }
            }
        }
        return null;
    }

    private AutoSdkPluginConfig readConfig2Obj(Context context) {
        InputStream inputStream = null;
        try {
            // 读取 assets 里面的配置文件
            try {
                inputStream = context.getAssets().open("daldara_sdk_plugin_config.xml");
            } catch (Exception e){
                Log.e("DaldaRaSdk", "daldara_sdk_plugin_config 文件读取失败: ");
            }
            AutoSdkPluginConfig config = new AutoSdkPluginConfig();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 不展开实体引用
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(inputStream);
            Element root = document.getDocumentElement();
            NodeList nodeList = root.getChildNodes();
            Log.d("DaldaRaSdk", "nodeList:getLength " + nodeList.getLength());
            // Walks only the root's direct children, whitespace text nodes included, logging each
            // name and stopping at the first pluginImplName element.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                String curNodeName = node.getNodeName();
                Log.d("DaldaRaSdk", "curNodeName: " + curNodeName);
                if ("pluginImplName".equals(curNodeName)) {
                    // Takes the text inside the element; an empty element has no child, so the
                    // NullPointerException lands in the outer catch and no config is returned.
                    String pluginImplName = node.getFirstChild().getNodeValue();
                    config.setPluginImplName(pluginImplName);
                    //打破循环
                    break;
                }
            }
            Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > readConfig2Obj() > AutoSdkPluginConfig = " + config);
            return config;
        } catch (Exception e) {
            Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > readConfig2Obj() Exception = " + e.toString());
        } finally {
            // inputStream is null when the asset could not be opened, so there is nothing to
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}

/*
 * Loads an ads SDK implementation chosen by configuration. init reads a class name from an XML
 * asset once and keeps it in the singleton, and getAdsPlatformSdk builds a new instance of that
 * class by reflection each time it is called. init must run first; with no config, or when any
 * loading step fails, the getter logs and returns null instead of throwing.
 */
package com.daldara.game.sdk.autosdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.advertising.IAdvertisingSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdsSdkPlugin {

    /**
     * Created lazily; the second null check inside the lock stops two threads that both passed the
     * first check from each creating an instance.
     */
    private static AdsSdkPlugin mInstance;
    private AdsSdkPluginConfig mAdsSdfPluginConfig;

    public static AdsSdkPlugin getInstance() {
        if (mInstance == null) {
            synchronized (AdsSdkPlugin.class) {
                if (mInstance == null) {
                    mInstance = new AdsSdkPlugin();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        // A failed read leaves the config null, so a later init tries the asset again; a config
        // that was read, even one without a class name, is kept.
        if (mAdsSdfPluginConfig == null) {
            mAdsSdfPluginConfig = readConfig2Obj(context);
        }
    }

    /**
     * 获取 广告 sdk
     */
    public IAdvertisingSdk getAdsPlatformSdk() {
        if (mAdsSdfPluginConfig == null) {
            Log.i(SdkManager.DaldaRaSdkTag, "不存在第三方ads渠道");
        } else {
            Log.i(SdkManager.DaldaRaSdkTag, "存在第三方ads渠道");
            String pluginImplName = mAdsSdfPluginConfig.getPluginImplName();
            Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > pluginImplName = " + pluginImplName);
            // Covers both a missing name, which stays null when the XML has no pluginImplName
            // element, and an empty one.
            if (!TextUtils.isEmpty(pluginImplName)) {
                try {
                    //动态绑定类
                    Class<?> platformSdkImpl = Class.forName(pluginImplName);//反射:动态加载类并获取相关信息
                    Log.i(SdkManager.DaldaRaSdkTag, "AdsSdkPlugin > getAdsPlatformSdk() > platformSdkImpl(Class) = " + platformSdkImpl);
                    if (platformSdkImpl != null) {
                        //创建对象
                        try {
                            // newInstance runs the no-argument constructor, so every call yields a
                            // new object; a class that does not implement IAdvertisingSdk fails
                            // this cast and is handled by the outer catch.
                            IAdvertisingSdk platformSdk = (IAdvertisingSdk) platformSdkImpl.newInstance();
                            return platformSdk;
                        } catch (InstantiationException e) {
                            Log.i(SdkManager.DaldaRaSdkTag, "crash e = " + e.toString());
                            return null;
                        }
                    }
                } catch (Throwable e) {
                    Log.i(SdkManager.DaldaRaSdkTag, "AdsSdkPlugin > getAdsPlatformSdk() > e = " + e.toString());
                }
            }
        }
        return null;
    }

    private AdsSdkPluginConfig readConfig2Obj(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("daldara_ads_plugin_config.xml");
            AdsSdkPluginConfig config = new AdsSdkPluginConfig();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 不展开实体引用
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.parse(inputStream);
            Element root = document.getDocumentElement();
            NodeList nodeList = root.getChildNodes();
            // Only direct children of the root are scanned, including whitespace text nodes, which
            // do not match by name; the first pluginImplName element wins.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                String curNodeName = node.getNodeName();
                if ("pluginImplName".equals(curNodeName)) {
                    // The element's first child is its text; an empty element has none, and the
                    // resulting NullPointerException is caught below, making the method return
                    // null.
                    String pluginImplName = node.getFirstChild().getNodeValue();
                    config.setPluginImplName(pluginImplName);
                    //打破循环
                    break;
                }
            }
            Log.i(SdkManager.DaldaRaSdkTag, "AdsSdkPlugin > readConfig2Obj() > AdsSdkPluginConfig = " + config);
            return config;
        } catch (Exception e) {
            Log.i(SdkManager.DaldaRaSdkTag, "AdsSdkPlugin > readConfig2Obj() e = " + e.toString());
        } finally {
            // A close failure is only printed, so it never replaces the config already returned.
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

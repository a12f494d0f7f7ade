/*
 * Builds the parameters shared by requests in a TreeMap, so the entries are always ordered by key
 * name whatever order they were put in. Values come from ZwBaseInfo, from device queries through
 * DeviceUtil, and from an asset properties file.
 */
package com.fenledor.mobile.net.base;

import android.content.Context;

import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.DeviceUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class BaseHashMap {
    /**
     * 每个请求都带的公共参数（与 MainActivity.loginJS 相同，去掉 H5 专用的字段）
     */
    public static SortedMap<String, String> getBaseInfo(Context context) {
        SortedMap<String, String> params = new TreeMap<>();
        params.put("game_id", ZwBaseInfo.gGame_id);
        params.put("game_pkg", ZwBaseInfo.gGame_pkg);
        params.put("partner_id", ZwBaseInfo.gPartner_id);
        params.put("uuid", DeviceUtil.getCachedDeviceId(context));
        Map<String, String> marketProperties = ZwSDKTools.getAssetPropConfig(context, "market_channel.properties");
        // A missing properties file and a missing key both give an empty ad_mark, so the key is
        // always present.
        if (marketProperties != null && marketProperties.containsKey("ad_mark")) {
            params.put("ad_mark", marketProperties.get("ad_mark"));
        } else {
            params.put("ad_mark", "");
        }
        params.put("android_id", DeviceUtil.getAndroidId(context));
        params.put("udid", DeviceUtil.getUniquePseudoID());
        params.put("meid", DeviceUtil.getMeid(context));
        // Spaces in both brand and model become underscores: brand ABC with model X 10 gives
        // ABC_X_10.
        params.put("phone_brand", (DeviceUtil.getBrand() + "_" + DeviceUtil.getModel()).replace(" ", "_"));
        params.put("mac", DeviceUtil.getMacAddress(context));
        params.put("network_type", DeviceUtil.getNetworkType(context));
        params.put("os_version", DeviceUtil.getSystemVersion());
        params.put("sdk_version", "3.0.0");
        params.put("game_version", ZwUtils.getGameVersionCode(context));
        params.put("platform_id", "0");
        // Seconds since the epoch, by integer division: 1700000000123 ms becomes the string
        // 1700000000.
        params.put("time", System.currentTimeMillis() / 1000 + "");
        return params;
    }
}

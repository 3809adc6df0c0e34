/*
 * Wraps one ad entry from a server JSON response and exposes its fields through getters, each
 * reading a key on demand with its own default. Only the error code, the resolved ad type and the
 * style flag are computed once in the constructor. All other values follow the live JSONObject, so
 * a change made through setAutoPlay or through the object returned by getJson shows up in later
 * reads. The second constructor builds an empty placeholder carrying a type and an error message
 * instead of parsed data.
 */
package com.umeng.union.internal;

import android.text.TextUtils;

import com.umeng.union.UMAdStyle;
import com.umeng.union.UMUnionConstants;
import com.umeng.union.api.UMUnionApi;

import org.json.JSONObject;

public class AdData2 {

    /**
     * Backing object for every getter and the same instance handed out by getJson, so callers
     * share it with this wrapper. Nested sections such as app_info, video_info, icon_info and
     * image_info are looked up again on each call.
     */
    private final JSONObject        json;
    private final UMUnionApi.AdType adType;
    /**
     * Cached at construction from the "code" key, or -1 when that key is absent; the error
     * constructor also sets -1.
     */
    private final int               code;
    /**
     * True only when getStyle maps to a UMAdStyle through fromValue and that style reports itself
     * enabled; a style id that fromValue does not map yields null and leaves this false, as does
     * the error constructor.
     */
    private final boolean           styleEnabled;
    /**
     * Set only by the error constructor, where it holds the error text; it stays null for
     * instances parsed from JSON.
     */
    private       String            tag;

    public AdData2(JSONObject json) {
        this.json = json;
        code = json.optInt("code", -1);
        // json and code are assigned before this call, so both are set when this object is passed
        // to the resolver; adType and styleEnabled are still unassigned at that point.
        adType = AdTypeResolver.resolve(this);
        UMAdStyle style = UMAdStyle.fromValue(getStyle());
        styleEnabled = style != null && style.isEnabled();
    }

    /**
     * 获取请求id sid
     *
     * @return sid
     */
    public String getSid() {
        return json.optString("sid");
    }

    /**
     * Applies a floor of 3000: a missing splash_tm gives 5000, a value of 2000 gives 3000, and
     * 8000 stays 8000.
     */
    public int getSplashTime() {
        return Math.max(json.optInt("splash_tm", 5_000), 3_000);
    }

    /**
     * 获取样式id
     *
     * @return style
     * @see UMAdStyle
     */
    public int getStyle() {
        return json.optInt("style", -1);
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPkgName() {
        return json.optString("pkg_name");
    }


    /**
     * 获取标题
     *
     * @return title
     */
    public String getTitle() {
        return json.optString("title");
    }

    /**
     * 获取广告素材类型
     *
     * @return 广告类型
     */
    public UMUnionApi.AdType getAdType() {
        return adType;
    }

    /**
     * 获取更新时间(仅应用类适用)
     *
     * @return 更新时间
     */
    public String getUpdateTime() {
        // Like the other app_info getters, this returns an empty string both when the section is
        // absent and when the key inside it is missing.
        JSONObject appInfo = json.optJSONObject("app_info");
        if (appInfo != null) {
            return appInfo.optString("update_time");
        }
        return "";
    }

    /**
     * 获取版本(仅应用类适用)
     *
     * @return 版本
     */
    public String getVersionName() {
        JSONObject appInfo = json.optJSONObject("app_info");
        if (appInfo != null) {
            return appInfo.optString("version_name");
        }
        return "";
    }

    /**
     * 视频广告专用，素材高度
     *
     * @return 视频素材高度
     */
    public int getVideoHeight() {
        // Returns 0 both when video_info is absent and when it has no "h" key; the width and the
        // icon and image size getters follow the same pattern.
        JSONObject videoInfo = json.optJSONObject("video_info");
        if (videoInfo != null) {
            return videoInfo.optInt("h");
        }
        return 0;
    }

    /**
     * 可跳过时间
     *
     * @return skip_cd
     */
    public int getSkipCd() {
        return json.optInt("skip_cd", 1_000);
    }

    /**
     * 视频广告专用，视频地址
     *
     * @return 视频地址
     */
    public String getVideoUrl() {
        return json.optString("v_url");
    }

    /**
     * 是否是视频广告: the ad carries a video address.
     *
     * @return 是否是视频广告
     */
    public boolean isVideo() {
        // optString returns an empty string for a missing v_url, so an ad without a video address
        // reports false.
        return !TextUtils.isEmpty(getVideoUrl());
    }

    /**
     * 视频广告专用，素材宽度
     *
     * @return 视频素材宽度
     */
    public int getVideoWidth() {
        JSONObject videoInfo = json.optJSONObject("video_info");
        if (videoInfo != null) {
            return videoInfo.optInt("w");
        }
        return 0;
    }

    /**
     * 是否允许广告做互动
     *
     * @return 是否允许广告做互动
     */
    public boolean isInteractive() {
        // Only an explicit ic of 1 enables interaction; a missing key or any other value, such as
        // 2, gives false.
        return json.optInt("ic", 0x0) == 0x1;
    }

    /**
     * 是否允许在app内打开H5页面
     *
     * @return 是否允许在app内打开H5页面
     */
    public boolean isH5InApp() {
        // Unlike isInteractive, a missing key counts as allowed here; any stored value other than
        // 1 turns it off.
        return json.optInt("h5_in_app", 0x1) == 0x1;
    }

    /**
     * download_net 为 0(缺省)时返回true
     *
     * @return download_net 是否为 0
     */
    public boolean isDownloadNetAllowed() {
        return json.optInt("download_net", 0x0) == 0x0;
    }

    /**
     * 是否允许广告做摇一摇
     *
     * @return 是否允许广告做摇一摇
     */
    public boolean isShakeEnabled() {
        return json.optInt("shake", 0x1) == 0x1;
    }

    /**
     * 是否是强制关闭广告
     *
     * @return 是否是强制关闭广告
     */
    public boolean isForceClose() {
        return json.optInt("f_close", 0x0) == 0x1;
    }

    public boolean isStyleEnabled() {
        return styleEnabled;
    }

    public boolean isAutoPlay() {
        return json.optInt("auto_play", 0x1) == 0x1;
    }

    /**
     * 视频广告是否开启循环播放，true:开启，false:关闭
     *
     * @return 是否开启循环播放，true:开启，false:关闭
     */
    public boolean isVideoLoop() {
        return json.optInt("video_loop", 0x1) == 0x1;
    }

    /**
     * 视频广告是否开启静音播放，true:开启，false:关闭
     *
     * @return 是否开启静音播放，true:开启，false:关闭
     */
    public boolean isVideoMuted() {
        // The sense is inverted: a video_sound of 0 or a missing key means muted, while 1 or any
        // other non-zero value returns false.
        return json.optInt("video_sound", 0x0) == 0x0;
    }

    /**
     * 设置是否自动播放
     *
     * @param param 是否自动播放，缺省为true
     */
    public void setAutoPlay(boolean param) {

        // Writes into the shared json, so isAutoPlay and anyone holding the object from getJson
        // see the new value. true stores 1 and false stores 0.
        try {
            json.put("auto_play", param ? 0x1 : 0x0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用类的app名称
     *
     * @return app名称
     */
    public String getAppName() {
        JSONObject appInfo = json.optJSONObject("app_info");
        if (appInfo != null) {
            return appInfo.optString("app_name");
        }
        return "";
    }

    /**
     * 获取after_clk
     *
     * @return after_clk
     */
    public int getAfterClick() {
        return json.optInt("after_clk");
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取内容
     *
     * @return 内容
     */
    public String getContent() {
        return json.optString("content");
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * 获取deeplink
     *
     * @return deeplink
     */
    public String getDeepLink() {
        return json.optString("dl");
    }

    /**
     * 获取开发者
     *
     * @return 开发者
     */
    public String getDeveloper() {
        JSONObject appInfo = json.optJSONObject("app_info");
        if (appInfo != null) {
            return appInfo.optString("developer");
        }
        return "";
    }

    /**
     * 获取下载地址
     *
     * @return 下载地址
     */
    public String getDownloadUrl() {
        return json.optString("d_url");
    }

    public int getPrice() {
        return json.optInt("price", -1);
    }

    /**
     * Returns null unless the instance was built by the error constructor.
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取曝光时长
     *
     * @return 曝光时长，缺省为-1
     */
    public long getExposedDuration() {
        return json.optLong("exposed_duration", -1);
    }

    /**
     * 获取imp_jg，上报视图间隔的毫秒数，最小5000
     *
     * @return 上报视图间隔的毫秒数
     */
    public int getImpressionTimeout() {
        // Applies a floor of 5000 ms: an imp_jg of 3000 yields 5000, 8000 stays 8000, and a
        // missing key yields 5000.
        return Math.max(5_000, json.optInt("imp_jg", 5_000));
    }

    /**
     * 获取fd
     *
     * @return fd
     */
    public long getFallbackDuration() {
        // Returns 0 when fd is absent.
        return json.optLong("fd");
    }

    /**
     * 获取广告icon(缩略图)
     *
     * @return icon
     */
    public String getIcon() {
        return json.optString("icon");
    }

    /**
     * 获取素材icon高度
     *
     * @return icon高度
     */
    public int getIconHeight() {
        JSONObject iconInfo = json.optJSONObject("icon_info");
        if (iconInfo != null) {
            return iconInfo.optInt("h");
        }
        return 0;
    }

    /**
     * 获取素材icon宽度
     *
     * @return icon宽度
     */
    public int getIconWidth() {
        JSONObject iconInfo = json.optJSONObject("icon_info");
        if (iconInfo != null) {
            return iconInfo.optInt("w");
        }
        return 0;
    }

    /**
     * 获取slot_id
     *
     * @return slot_id
     */
    public String getSlotId() {
        return json.optString("slot_id");
    }

    /**
     * 获取广告图片
     *
     * @return 图片
     */
    public String getImage() {
        return json.optString("image");
    }

    /**
     * 获取素材图片高度
     *
     * @return 图片高度
     */
    public int getImageHeight() {
        JSONObject imageInfo = json.optJSONObject("image_info");
        if (imageInfo != null) {
            return imageInfo.optInt("h");
        }
        return 0;
    }

    /**
     * 获取素材图片宽度
     *
     * @return 图片宽度
     */
    public int getImageWidth() {
        JSONObject imageInfo = json.optJSONObject("image_info");
        if (imageInfo != null) {
            return imageInfo.optInt("w");
        }
        return 0;
    }

    public String getLandingPage() {
        return json.optString("lp");
    }

    public String getMonitorServer() {
        // Falls back to UMUnionConstants.host only when moni_svr is absent; a value that is
        // present but empty is returned as is.
        return json.optString("moni_svr", UMUnionConstants.host);
    }

    /**
     * 获取权限列表(仅应用类适用)
     *
     * @return 权限列表
     */
    public String getPermission() {
        JSONObject appInfo = json.optJSONObject("app_info");
        if (appInfo != null) {
            return appInfo.optString("permission");
        }
        return "";
    }

    /**
     * 获取隐私协议链接(仅应用类适用)
     *
     * @return 隐私协议链接
     */
    public String getPrivacy() {
        JSONObject appInfo = json.optJSONObject("app_info");
        if (appInfo != null) {
            return appInfo.optString("privacy");
        }
        return "";
    }

    public float getShakeValue() {
        // Read as a double and narrowed to float; a missing shake_v gives 0.
        return (float) json.optDouble("shake_v", 0D);
    }

    /**
     * 获取应用类的app图标（缺省则为空)
     *
     * @return app图标
     */
    public String getAppIcon() {
        JSONObject appInfo = json.optJSONObject("app_info");
        if (appInfo != null) {
            return appInfo.optString("icon");
        }
        return "";
    }

    /**
     * Builds an error placeholder around an empty json. String getters then return "" and numeric
     * getters return their defaults, for example getPrice gives -1 and getSplashTime gives 5000,
     * while getCode is -1 and getTag returns the error text.
     */
    public AdData2(UMUnionApi.AdType type, String error) {
        json = new JSONObject();
        adType = type;
        code = -0x1;
        tag = error;
        styleEnabled = false;
    }
}

/*
 * Collects device, app and network parameters for HTTP requests, and builds MD5 request signatures
 * from them. Most getters fill a static field on first use and return it afterwards. getAndroidId,
 * getImei and getOaid refresh at most once an hour, timed by their own timestamp fields. The
 * privacy-checked variants, getBrand and getModel return placeholders until AppEnterConfig reports
 * consent. Network data flows getNetworkTypeRaw → mapNetworkTypeCategory → getNetworkTypeCode,
 * which getNetworkStatus and getCachedNetworkType then read. The static state is shared without
 * locking; only getImeiWithPrivacyCheck is synchronized.
 */
package device.params;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.welsatec.sweetfun.config.AppEnterConfig;
import com.welsatec.sweetfun.config.FzPref;
import com.welsatec.sweetfun.http.bean.DeviceParamDto;
import com.welsatec.sweetfun.utils.MiitHelper2;
import com.welsatec.sweetfun.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import app.push.AppContextHolder;
import app.tracking.DeviceIdFallback;
import com.meituan.android.walle.WalleChannelReader;
import device.DeviceIdHelper;

public class BaseHttpParamUtils {
    /**
     * Shell form of the property read in getPlatformVersion, used only when the reflective
     * SystemProperties read comes back empty.
     */
    public static final String PLATFORM_VERSION_COMMAND = "getprop hw_sc.build.platform.version"; // 鸿蒙系统版本
    /**
     * -1 means not yet checked; getHarmonyFlag replaces it with 0 or 1 on the first call and never
     * clears it.
     */
    public static int cachedHarmonyFlag = -1; // 鸿蒙系统标识 0：非鸿蒙系统 1：鸿蒙系统
    private static final String LOG_TAG = "BaseHttpParamUtils";
    /**
     * Starts at 0, so the first getAndroidId call always falls into its one-hour refresh branch.
     */
    private static long lastDeviceIdTime; // 设备id上次请求时间
    /**
     * An empty string means not yet resolved; getInstallChannel fills it on first success and
     * returns it from then on.
     */
    private static String cachedInstallChannel = ""; // 渠道号
    private static String cachedDensity; // 屏幕密度
    private static String cachedScreenWidth;
    private static String cachedScreenHeight;
    private static String cachedAppVersionName;// 版本名
    private static String cachedAppVersionCode; // 版本号
    private static String cachedSdkTarget13;
    private static String cachedSdkTarget14;
    public static String userAgent;
    private static String cachedNetworkType;
    /**
     * Volatile so a value written on one thread is seen by the others; the check-then-refresh in
     * getNetworkStatus is still not atomic.
     */
    private static volatile String cachedNetworkState;
    /**
     * Set only in the refresh branch of getNetworkStatus, not on the first fill, so it stays 0
     * after the first call and the second call always re-queries.
     */
    private static volatile long lastNetworkCheckTime;
    private static String cachedImei; // 设备imei
    /**
     * With RANDOM_CODE_MIN this gives 100000..999999 (nextInt(900000) returns 0..899999, plus
     * 100000).
     */
    public static final int RANDOM_CODE_RANGE = 900000; // 6位随机数的取值范围
    private static String cachedAndroidId; // 设备Android ID
    /**
     * Post-incremented before the comparison in getAndroidIdWithPrivacyCheck, so reads happen
     * while it is 0 or 1 and every later call with an empty cache returns "".
     */
    private static int androidIdRetryCount = 0; // Android ID重试次数
    private static String cachedOaid;
    public static final int RANDOM_CODE_MIN = 100000; // 6位随机数的最小值
    /**
     * Starts at 0, so the first getOaid call always takes the fetch path.
     */
    private static long lastOaidFetchTime;
    public static final int NETWORK_TYPE_UNKNOWN = 0; // 网络类型未知
    public static final int NETWORK_TYPE_GPRS = 1; // GPRS
    public static final int NETWORK_TYPE_EDGE = 2; // EDGE
    public static final int NETWORK_TYPE_UMTS = 3; // UMTS
    public static final int NETWORK_TYPE_CDMA = 4; // CDMA
    public static final int NETWORK_TYPE_EVDO_0 = 5; // EVDO版本0
    public static final int NETWORK_TYPE_EVDO_A = 6; // EVDO版本A
    public static final int NETWORK_TYPE_1XRTT = 7; // 1xRTT
    public static final int NETWORK_TYPE_HSDPA = 8; // HSDPA
    public static final int NETWORK_TYPE_HSUPA = 9; // HSUPA
    public static final int NETWORK_TYPE_HSPA = 10; // HSPA
    public static final int NETWORK_TYPE_IDEN = 11; // iDEN
    public static final int NETWORK_TYPE_EVDO_B = 12; // EVDO版本B
    public static final int NETWORK_TYPE_LTE = 13; // LTE
    public static final int NETWORK_TYPE_EHRPD = 14; // eHRPD
    public static final int NETWORK_TYPE_HSPAP = 15; // HSPA+
    private static final int NETWORK_TYPE_MISSING = -1;
    /**
     * -101 marks a Wi-Fi connection and -1 marks no usable connection; mapNetworkTypeCategory
     * passes both through unchanged, and getNetworkTypeCode turns them into "1" and "0".
     */
    private static final int NETWORK_TYPE_WIFI = -101;
    private static final int NETWORK_TYPE_WIFI_ALT = -101;
    private static final int NETWORK_TYPE_UNAVAILABLE = -1;
    /**
     * Category codes returned by mapNetworkTypeCategory; getNetworkTypeCode turns 1, 2 and 3 into
     * the strings "2", "3" and "4".
     */
    private static final int CATEGORY_UNKNOWN = 0;
    private static final int CATEGORY_2G = 1;
    private static final int CATEGORY_3G = 2;
    private static final int CATEGORY_4G = 3;
    private static String cachedBrand; // 设备品牌
    private static String cachedModel; // 设备型号
    private static String cachedManufacturer; // 设备厂商
    /**
     * Union id read from FzPref by getStoredValue; it stays empty, and is re-read, until the
     * preference holds a value.
     */
    private static String cachedStoredValue; // 设备unionid
    private static String cachedMisc1;
    private static String cachedMisc2;
    private static String cachedMisc3;
    private static String cachedMisc4;

    /**
     * Display density as a string, for example "2.75". A failure stores "-1", which is non-empty,
     * so the failure is kept and the lookup is never retried.
     */
    public static String getDensity() {
        if (TextUtils.isEmpty(cachedDensity)) {
            try {
                cachedDensity = "" + AppContextHolder.getInstance().getResources().getDisplayMetrics().density;
            } catch (Exception e) {
                cachedDensity = "-1";
            }
        }
        return cachedDensity;
    }

    // -------------------- 屏幕分辨率 --------------------

    public static String getScreenHeight() {
        // Reads the system Resources rather than the app context, so the value is the device's
        // physical pixel height. It is cached on the first call.
        if (TextUtils.isEmpty(cachedScreenHeight)) {
            cachedScreenHeight = "" + Resources.getSystem().getDisplayMetrics().heightPixels;
        }

        return cachedScreenHeight;
    }

    /**
     * Same as getScreenHeight, but for the pixel width.
     */
    public static String getScreenWidth() {
        if (TextUtils.isEmpty(cachedScreenWidth)) {
            cachedScreenWidth = "" + android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        return cachedScreenWidth;
    }

    /**
     * 生成签名
     */
    public static String getSignature(DeviceParamDto dto, String secret) {
        // 第一步：按照指定顺序收集参数
        List<String> params = new ArrayList<>();
        // Blank values are skipped, so they add nothing to the signed string. Nonce and timestamp
        // are always added. A null nonce or timestamp makes Collections.sort throw
        // NullPointerException.
        if (!isBlank(dto.getImei())) {
            params.add(dto.getImei());
        }
        if (!isBlank(dto.getAndroidId())) {
            params.add(dto.getAndroidId());
        }
        if (!isBlank(dto.getOaid())) {
            params.add(dto.getOaid());
        }

        if (!isBlank(dto.getAppVersion())) {
            params.add(dto.getAppVersion());
        }
        if (!isBlank(dto.getChannel())) {
            params.add(dto.getChannel());
        }

        params.add(dto.getNonce());
        params.add(dto.getTimestamp());
        // The sort is by string order, not by field, so the result does not depend on which fields
        // were present. Example: "abc", "9", "1700000000" sort to "1700000000", "9", "abc",
        // because '1' < '9' < 'a'.
        Collections.sort(params);
        // 第三步：拼接成字符串
        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            Log.d(LOG_TAG, "getSignature: " + param);
            sb.append(param);
        }
        // The secret goes after the sorted values and is not itself sorted. md5Hex then returns 32
        // lowercase hex characters.
        sb.append(secret);
        Log.i(LOG_TAG, "HttpClientController-getSignature start");
        // 第四步：生成簽名
        return md5Hex(sb.toString());
    }

    /**
     * 指定外部入参生成签名
     */
    public static String getDeviceSignature(String nonce, long timestampSeconds, String imei,
                                            String androidId, String oaid, String channel,
                                            String appVersion) {
        // Wraps the loose arguments in a DTO and signs with a fixed built-in secret. The timestamp
        // is turned into its decimal string before it is signed.
        DeviceParamDto dto = new DeviceParamDto();
        dto.setImei(imei);
        dto.setAndroidId(androidId);
        dto.setOaid(oaid);
        dto.setAppVersion(appVersion);
        dto.setChannel(channel);
        dto.setNonce(nonce);
        dto.setTimestamp(timestampSeconds + "");
        return getSignature(dto, "YOUR_SIGNATURE_SECRET");
    }

    /**
     * 生成签名
     */
    public static String getSystemSignature(DeviceParamDto dto, String secret) {
        // 第一步：按照指定顺序收集参数
        List<String> params = new ArrayList<>();
        // Same scheme as getSignature: skip blank fields, add nonce and timestamp, sort, append
        // the secret, then MD5. Here unionId, coid and ncoid replace imei, androidId and oaid.
        if (!isBlank(dto.getUnionId())) {
            params.add(dto.getUnionId());
        }
        if (!isBlank(dto.getCoid())) {
            params.add(dto.getCoid());
        }
        if (!isBlank(dto.getNcoid())) {
            params.add(dto.getNcoid());
        }
        if (!isBlank(dto.getAppVersion())) {
            params.add(dto.getAppVersion());
        }
        if (!isBlank(dto.getChannel())) {
            params.add(dto.getChannel());
        }
        params.add(dto.getNonce());
        params.add(dto.getTimestamp());
        Collections.sort(params);
        // 第三步：拼接成字符串
        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            Log.d(LOG_TAG, "getSystemSignature: " + param);
            sb.append(param);
        }
        sb.append(secret);
        Log.i(LOG_TAG, "HttpClientController-getSignature start");
        // 第四步：生成簽名
        return md5Hex(sb.toString());
    }
    /**
     * 指定外部入参生成签名
     */
    public static String getSystemSignatureFor(
            String unionId,
            String coid,
            String ncoid,
            String appVersion,
            String channel,
            String nonce,
            long timestampSeconds
    ) {
        // Argument order differs from getDeviceSignature: nonce and timestamp come last here.
        DeviceParamDto dto = new DeviceParamDto();
        dto.setUnionId(unionId);
        dto.setCoid(coid);
        dto.setNcoid(ncoid);
        dto.setAppVersion(appVersion);
        dto.setChannel(channel);
        dto.setNonce(nonce);
        dto.setTimestamp(timestampSeconds + "");
        return getSystemSignature(dto, "YOUR_SIGNATURE_SECRET");
    }

    /**
     * 获取操作版本
     */
    public static String getOsVersion() {
        // On HarmonyOS this returns the platform version. It can be null or "" if both the
        // property read and the shell fallback fail. Otherwise it returns the Android release
        // string.
        if (isHarmonyOs()) {
            return getPlatformVersion();
        }
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取ua信息
     */
    public static String getUserAgent() {
        // Caches the JVM "http.agent" property. If that property is null or empty, the cache stays
        // empty and every call reads it again.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        } else {
            userAgent = System.getProperty("http.agent");
            return userAgent;
        }
    }

    /**
     * 版本号
     */
    public static String getAppVersionCode() {
        // On NameNotFoundException this returns "0" without caching it, so the next call tries
        // again. A successful value is cached for the life of the process.
        if (TextUtils.isEmpty(cachedAppVersionCode)) {
            try {
                return cachedAppVersionCode = AppContextHolder.getInstance().getPackageManager()
                        .getPackageInfo(AppContextHolder.getInstance().getPackageName(), 0).versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            return cachedAppVersionCode;
        }
        return "0";
    }

    /**
     * 版本名
     */
    public static String getAppVersionName() {
        // Unlike getAppVersionCode, a failed lookup leaves the field empty and returns null, or
        // whatever the package info held.
        if (TextUtils.isEmpty(cachedAppVersionName)) {
            try {
                cachedAppVersionName = AppContextHolder.getInstance().getPackageManager().getPackageInfo(AppContextHolder.getInstance().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return cachedAppVersionName;
    }

    /**
     * 网络状态
     */
    public static String getNetworkStatus() {
        // "1" only when getNetworkTypeCode reports Wi-Fi ("1"). Mobile data and no connection both
        // give "0". Once the first value is set, it is re-queried whenever more than 6 seconds
        // have passed since the last refresh.
        if (TextUtils.isEmpty(cachedNetworkState)) {
            cachedNetworkState = "1".equals(getNetworkTypeCode(AppContextHolder.getInstance())) ? "1"
                    : "0";
        } else if (System.currentTimeMillis() - lastNetworkCheckTime > 6 * 1000) {
            cachedNetworkState = "1".equals(getNetworkTypeCode(AppContextHolder.getInstance())) ? "1"
                    : "0";
            lastNetworkCheckTime = System.currentTimeMillis();
        }
        return cachedNetworkState;
    }

    /**
     * int转ip
     */
    public static String intToIp(int number) {
        return (number & 0xFF) + "." + ((number >> 8) & 0xFF) + "." + ((number >> 16) & 0xFF) + "." +
                (number >> 24 & 0xFF);
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * 鸿蒙系统
     */
    private static boolean isHarmonyOs() {
        try {
            // Looks up the vendor BuildEx class and its static getOsBrand by reflection. Any
            // failure, including a missing class, returns false, so other devices report
            // not-Harmony.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return osBrand != null && "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 检查应用的 FLAG_SYSTEM 标志位
     */
    public static boolean isDebuggable() {
        // True when the app's ApplicationInfo carries FLAG_SYSTEM, that is, when it is installed
        // as a system app.
        return (AppContextHolder.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Hashes the UTF-8 bytes and pads each byte to two hex digits. It returns null if MD5 or UTF-8
     * is unavailable; a null src throws NullPointerException.
     */
    public static String md5Utf8Hex(String src) {
        String s = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes("UTF-8"));
            byte[] md5Bytes = md5.digest();
            StringBuffer hexValue = new StringBuffer("");
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            }

            s = hexValue.toString();

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * hex编码
     */
    public static String md5Hex(String string) {
        // Uses the platform default charset for the bytes, which on Android is UTF-8. Any digest
        // failure is rethrown unchecked, so callers never get null.
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Pads bytes below 0x10 to two digits (0x0a becomes "0a") so the output is always 32
            // characters.
            if ((0xFF & hash[i]) < 0x10) {
                hex.append("0" + Integer.toHexString((0xFF & hash[i])));
            } else {
                hex.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hex.toString();
    }

    /**
     * shell命令
     */
    public static String execCommand(String command) {
        Process process = null;
        InputStreamReader in = null;
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            // Runtime.exec splits the command on whitespace, without a shell. Output lines are
            // joined with no separator. Any failure is logged and null is returned.
            process = Runtime.getRuntime().exec(command);
            in = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(in);
            sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Throwable e) {
            Log.i("SA.Exec", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                    Log.i("SA.Exec", e.getMessage());
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.i("SA.Exec", e.getMessage());
                }
            }

            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * 设备厂商
     */
    public static String getManufacturer() {
        // Build.MANUFACTURER is a static field, so the catch only matters if reading it throws; an
        // empty value is retried on the next call.
        if (TextUtils.isEmpty(cachedManufacturer)) {
            try {
                cachedManufacturer = Build.MANUFACTURER;
            } catch (Exception e) {
                cachedManufacturer = "";
            }
        }

        return cachedManufacturer;
    }

    /**
     * 设备安卓系统id
     */
    public static String getAndroidId() {
        // Works only once per hour. Inside the hour, the cached value is returned even if another
        // caller changed it. Once set, the value is never re-read, because the refresh reads only
        // when the cache is empty.
        if (System.currentTimeMillis() - lastDeviceIdTime >= 60 * 60 * 1000) {
            lastDeviceIdTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(cachedAndroidId)) {
                try {
                    cachedAndroidId = Settings.System.getString(AppContextHolder.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    cachedAndroidId = "";
                }
            }
            // An empty or null read becomes "0". "0" is non-empty, so later windows and
            // getAndroidIdWithPrivacyCheck return "0" without trying again.
            if (TextUtils.isEmpty(cachedAndroidId)) {
                cachedAndroidId = "0";
            }
        }

        Log.d("adjust_log", "getAndroidId: " + cachedAndroidId);
        return cachedAndroidId;
    }

    /**
     * 设备安卓系统id2
     */
    public static String getAndroidIdWithPrivacyCheck() {
        Log.d("adjust_log", "getAndroidId2 isAgreePrivacy: " + AppEnterConfig.INSTANCE.isAgreePrivacy());
        // Returns "" until the user agrees to the privacy terms. It shares cachedAndroidId with
        // getAndroidId, so a value either one stores is returned by both.
        if (!AppEnterConfig.INSTANCE.isAgreePrivacy()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }

        // Trace with an empty cache: call 1 sees 0 and reads, call 2 sees 1 and reads, and call 3
        // sees 2 and returns "".
        if (androidIdRetryCount++ > 1) {
            return "";
        }

        try {
            cachedAndroidId = Settings.System.getString(AppContextHolder.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            cachedAndroidId = "";
        }

        Log.d("adjust_log", "getAndroidId2: " + cachedAndroidId);
        return cachedAndroidId;
    }

    /**
     * 设备sdk版本版本号
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSdkTargetVersion13() {
        // Always the constant "13"; the empty check only fills the field the first time.
        if (TextUtils.isEmpty(cachedSdkTarget13)) {
            cachedSdkTarget13 = String.valueOf(13);
        }

        return cachedSdkTarget13;
    }

    /**
     * 网络类型
     */
    public static String getNetworkTypeCode(Context context) {
        // Mapping: -101 (Wi-Fi) gives "1", -1 or 0 gives "0", 2G gives "2", 3G gives "3" and 4G
        // gives "4". Any other code keeps the default "0".
        String networkTypeCode = "0";
        int typeCode = getNetworkTypeRaw(context);

        switch (typeCode) {
            case -101:
                networkTypeCode = "1";
                break;
            case -1:
            case 0:
                networkTypeCode = "0";
                break;
            case 1:
                networkTypeCode = "2";
                break;
            case 2:
                networkTypeCode = "3";
                break;
            case 3:
                networkTypeCode = "4";
                break;
            default:
                break;
        }

        return networkTypeCode;
    }

    /**
     * 设备代号名称
     */
    public static String getDeviceCodename() {
        return Build.DEVICE;
    }

    /**
     * 设备unionid
     */
    public static String getStoredValue() {
        // Reads through to FzPref on every call until the preference returns something non-empty.
        if (TextUtils.isEmpty(cachedStoredValue)) {
            cachedStoredValue = FzPref.INSTANCE.getReportInfoUnionid();
        }
        return cachedStoredValue;
    }

    /**
     * 鸿蒙版本
     */
    public static String getPlatformVersion() {
        // Returns null on non-Harmony devices. On Harmony it tries the system property first, then
        // the getprop shell command.
        String platformVersion = null;
        if (isHarmonyOs()) {
            platformVersion = BaseHttpParamUtils.getSystemProperty("hw_sc.build.platform.version", "");
            if (TextUtils.isEmpty(platformVersion)) {
                platformVersion = BaseHttpParamUtils.execCommand(PLATFORM_VERSION_COMMAND);
            }
        }
        return platformVersion;
    }

    /**
     * 本地ip地址
     */
    public static String getLocalIpAddress(Context context) {
        // A connected mobile network returns the first non-loopback IPv4 address across all
        // interfaces, not only the cellular one. Wi-Fi decodes the WifiInfo int. Anything else, or
        // a SocketException, gives "".
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) { // 当前使用2G/3G/4G网络
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddress.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) { // 过滤掉127段的ip地址
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) { // 当前使用无线网络
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // 得到WifiInfo实例
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // 得到IP并转成字符串形式
                return intToIp(wifiInfo.getIpAddress());
            }
        }

        return "";
    }

    /**
     * 设备imei
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        // Works only once per hour. Within a window, cachedImei is returned as it stands. On
        // refresh, a usable cached value wins; otherwise DeviceIdHelper is tried, then
        // DeviceIdFallback if the result is null or the text "null".
        if (System.currentTimeMillis() - lastImeiFetchTime >= 60 * 60 * 1000) {
            lastImeiFetchTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(cachedImei) && !"null".equals(cachedImei)) {
                return cachedImei;
            }

            try {
                cachedImei = DeviceIdHelper.getImei(AppContextHolder.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cachedImei == null || "null".equals(cachedImei)) {
                cachedImei = DeviceIdFallback.getDeviceId(AppContextHolder.getInstance());
            }
        }

        // TextUtils.isEmpty is true for null, so this also turns a null from both sources into "".
        if (TextUtils.isEmpty(cachedImei)) {
            cachedImei = "";
        }

        Log.d("adjust_log", "getImei: " + cachedImei);
        return cachedImei;
    }

    /**
     * Shared only with getImei. getImeiWithPrivacyCheck uses cachedImei but not this timestamp.
     */
    private static long lastImeiFetchTime;

    /**
     * 设备imei2
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getImeiWithPrivacyCheck() {
        Log.d("adjust_log", "getImei2 isAgreePrivacy: " + AppEnterConfig.INSTANCE.isAgreePrivacy());
        if (!AppEnterConfig.INSTANCE.isAgreePrivacy()) {
            return "fake";
        }

        if (!TextUtils.isEmpty(cachedImei) && !"null".equals(cachedImei)) {
            return cachedImei;
        }

        // Attempts are counted in FzPref separately per permission state (imei_count_0 and
        // imei_count_1). After two attempts in the current state, the fallback id is returned. It
        // is cached only when the other state has also used up its two attempts.
        String imei = "null";
        try {
            int isHasPer = ContextCompat.checkSelfPermission(AppContextHolder.getInstance(), Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            Log.d("adjust_log", "isHasPer: " + isHasPer);
            int imei_count = FzPref.INSTANCE.getIntForKey("imei_count_" + isHasPer, 0);
            if (imei_count > 1) {
                if (isHasPer == 0) {
                    if (FzPref.INSTANCE.getIntForKey("imei_count_1", 0) > 1) {
                        return cachedImei = DeviceIdFallback.getDeviceId(AppContextHolder.getInstance());
                    } else {
                        return DeviceIdFallback.getDeviceId(AppContextHolder.getInstance());
                    }
                } else {
                    if (FzPref.INSTANCE.getIntForKey("imei_count_0", 0) > 1) {
                        return cachedImei = DeviceIdFallback.getDeviceId(AppContextHolder.getInstance());
                    } else {
                        return DeviceIdFallback.getDeviceId(AppContextHolder.getInstance());
                    }
                }
            }
            // The counter is raised before the read, so an attempt that throws still counts toward
            // the limit of two.
            FzPref.INSTANCE.setIntForKey("imei_count_" + isHasPer, imei_count + 1);
            imei = DeviceIdHelper.getImei(AppContextHolder.getInstance());
        } catch (Throwable e) {
        }

        // The catch above leaves imei at "null" on failure, so this step also covers exceptions.
        // The result is stored even if it is empty.
        if (imei == null || "null".equals(imei)) {
            imei = DeviceIdFallback.getDeviceId(AppContextHolder.getInstance());
        }

        cachedImei = imei;
        Log.d("adjust_log", "getImei2: " + cachedImei);
        return cachedImei;
    }

    /**
     * 渠道号
     */
    public static String getInstallChannel() {
        // Lookup order: the cached value, then the Walle channel (which is saved to FzPref), then
        // the saved FzPref copy, then the manifest APP_CHANNEL meta-data, and finally "error
        // channel". A Walle value of "0" is treated as missing.
        if (!TextUtils.isEmpty(cachedInstallChannel)) {
            return cachedInstallChannel;
        }

        String walleChannel = WalleChannelReader.getChannel(AppContextHolder.getInstance());
        Log.d("adjust_log", "walle获取渠道号 getInstallChannel: " + walleChannel);
        if (TextUtils.isEmpty(walleChannel) || walleChannel.equals("0")) {
            if (!TextUtils.isEmpty(FzPref.INSTANCE.getInstallChannelFromWalle())) {
                cachedInstallChannel = FzPref.INSTANCE.getInstallChannelFromWalle();
                return cachedInstallChannel;
            }
        } else {
            cachedInstallChannel = walleChannel;
            FzPref.INSTANCE.setInstallChannelFromWalle(walleChannel); // 缓存walle的渠道号
            return cachedInstallChannel;
        }

        String metadataChannel = "error channel";
        try {
            ApplicationInfo applicationInfo;
            // The lookup is synchronized on the PackageManager instance, so concurrent callers
            // that do the same serialize on it.
            synchronized (AppContextHolder.getInstance().getPackageManager()) {
                applicationInfo = AppContextHolder.getInstance().getPackageManager().getApplicationInfo(AppUtils.getPackageName(AppContextHolder.getInstance()), PackageManager.GET_META_DATA);
            }
            metadataChannel = applicationInfo.metaData.getString("APP_CHANNEL");
        } catch (Throwable e) {
            // Keep the default marker if metadata cannot be read.
        }

        // Both the meta-data value and "error channel" are cached. If the key is missing,
        // getString returns null, the cache stays empty, and the next call retries.
        cachedInstallChannel = metadataChannel;
        return cachedInstallChannel;
    }

    public static String getSdkTargetVersion14() {
        if (TextUtils.isEmpty(cachedSdkTarget14)) {
            cachedSdkTarget14 = String.valueOf(14);
        }

        return cachedSdkTarget14;
    }

    /**
     * 原始网络类型
     */
    private static int getNetworkTypeRaw(Context mContext) {
        // Returns a category code, not the raw type. An exception leaves 0, which maps to unknown
        // (0).
        int networkType = NETWORK_TYPE_UNKNOWN;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
                networkType = NETWORK_TYPE_UNAVAILABLE;
            } else {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = NETWORK_TYPE_WIFI_ALT;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    // TelephonyManager's network type codes 1..15 match the NETWORK_TYPE_*
                    // constants in this class, so mapNetworkTypeCategory can switch on them
                    // directly.
                    networkType = telephonyManager.getNetworkType();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapNetworkTypeCategory(networkType);
    }

    /**
     * 获取网络类型，取NETWORK_TYPE值
     */
    private static int mapNetworkTypeCategory(int rawType) {
        // Example: LTE (13) gives CATEGORY_4G (3), which getNetworkTypeCode turns into "4". Codes
        // above 15, such as newer radio types, fall to CATEGORY_UNKNOWN.
        switch (rawType) {
            case NETWORK_TYPE_WIFI_ALT:
            case NETWORK_TYPE_UNAVAILABLE:
                return rawType;

            case NETWORK_TYPE_GPRS:
                return CATEGORY_2G;

            case NETWORK_TYPE_EDGE:
                return CATEGORY_2G;

            case NETWORK_TYPE_UMTS:
                return CATEGORY_3G;

            case NETWORK_TYPE_CDMA:
                return CATEGORY_2G;

            case NETWORK_TYPE_EVDO_0:
                return CATEGORY_3G;

            case NETWORK_TYPE_EVDO_A:
                return CATEGORY_3G;

            case NETWORK_TYPE_1XRTT:
                return CATEGORY_2G;

            case NETWORK_TYPE_HSDPA:
                return CATEGORY_3G;

            case NETWORK_TYPE_HSUPA:
                return CATEGORY_3G;

            case NETWORK_TYPE_HSPA:
                return CATEGORY_3G;

            case NETWORK_TYPE_IDEN:
                return CATEGORY_2G;

            case NETWORK_TYPE_EVDO_B:
                return CATEGORY_3G;

            case NETWORK_TYPE_LTE:
                return CATEGORY_4G;

            case NETWORK_TYPE_EHRPD:
                return CATEGORY_3G;

            case NETWORK_TYPE_HSPAP:
                return CATEGORY_3G;

            default:
                return CATEGORY_UNKNOWN;
        }
    }

    /**
     * 网络类型
     */
    public static String getCachedNetworkType() {
        // Cached for the life of the process after the first non-empty result. Unlike
        // getNetworkStatus, it does not refresh when connectivity changes. An exception stores
        // "unknown".
        if (TextUtils.isEmpty(cachedNetworkType)) {
            try {
                cachedNetworkType = getNetworkTypeCode(AppContextHolder.getInstance());
            } catch (Exception e) {
                cachedNetworkType = "unknown";
            }
        }

        return cachedNetworkType;
    }

    // -------------------- OAID --------------------

    /**
     * oaid
     */
    public static String getOaid() {
        // Works only once per hour. It prefers the OAID saved in FzPref, otherwise asks
        // MiitHelper2 and saves a non-empty result. An empty fetch returns "" and leaves the rest
        // of the hour returning "".
        if (System.currentTimeMillis() - lastOaidFetchTime >= 60 * 60 * 1000) {
            lastOaidFetchTime = System.currentTimeMillis();
            try {
                // 如果本地已有oiad，直接返回
                String cacheOiad = FzPref.INSTANCE.getKeyOaid();
                if (!TextUtils.isEmpty(cacheOiad)) {
                    return cachedOaid = cacheOiad;
                }
                cachedOaid = MiitHelper2.getInstance().getOaid(AppContextHolder.getInstance());
                Log.d("adjust_log", "距离上次获取oaid的时间，超过1个小时 getOaid: " + cachedOaid);
                if (TextUtils.isEmpty(cachedOaid)) {
                    return "";
                }
                // 如果获取到了oiad,本地保存
                FzPref.INSTANCE.setKeyOaid(cachedOaid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(cachedOaid)) {
            cachedOaid = "";
        }

        Log.d("adjust_log", "距离上次获取oaid的时间，在1个小时内 getOaid: " + cachedOaid);
        return cachedOaid;
    }

    /**
     * oaid2
     */
    public static String getOaidWithPrivacyCheck() {
        // Same data as getOaid but without the hourly limit. It returns "" before consent. A saved
        // value is returned without updating cachedOaid.
        try {
            Log.d("adjust_log", "getOaid2 isAgreePrivacy: " + AppEnterConfig.INSTANCE.isAgreePrivacy());
            if (!AppEnterConfig.INSTANCE.isAgreePrivacy()) {
                return "";
            }

            // 如果有，直接返回
            String cacheOiad = FzPref.INSTANCE.getKeyOaid();
            if (!TextUtils.isEmpty(cacheOiad)) {
                return cacheOiad;
            }

            cachedOaid = MiitHelper2.getInstance().getOaid(AppContextHolder.getInstance());
            if (TextUtils.isEmpty(cachedOaid)) {
                cachedOaid = "";
            } else {
                // 本地保存
                FzPref.INSTANCE.setKeyOaid(cachedOaid);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // After a Throwable, this returns whatever cachedOaid already held, which may be null.
        Log.d("adjust_log", "getOaid2: " + cachedOaid);
        return cachedOaid;
    }

    /**
     * 是否为鸿蒙系统
     */
    public static int getHarmonyFlag() {
        // Checked once per process; the reflective lookup does not run again.
        if (cachedHarmonyFlag != -1) {
            return cachedHarmonyFlag;
        }

        if (isHarmonyOs()) {
            cachedHarmonyFlag = 1;
            return 1;
        }

        cachedHarmonyFlag = 0;
        return 0;
    }

    /**
     * 品牌
     */
    public static String getBrand() {
        // Returns "" and caches nothing until the user consents, so the first call after consent
        // reads Build.BRAND.
        if (!AppEnterConfig.INSTANCE.isAgreePrivacy()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedBrand)) {
            return cachedBrand;
        }

        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Throwable e) {
        }

        return cachedBrand = brand;
    }

    /**
     * 机型
     */
    public static String getModel() {
        // Same consent and caching rules as getBrand, applied to Build.MODEL.
        if (!AppEnterConfig.INSTANCE.isAgreePrivacy()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedModel)) {
            return cachedModel;
        }

        String model = "";
        try {
            model = Build.MODEL;
        } catch (Throwable e) {
        }

        return cachedModel = model;
    }

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection; the class argument to
     * invoke is ignored for a static method. An empty result or any failure returns defaultValue.
     */
    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
            Method getter = clzSystemProperties.getDeclaredMethod("get", String.class);
            value = (String) getter.invoke(clzSystemProperties, propName);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable e) {
            Log.i("SA.SystemProperties", e.getMessage());
        }
        return value;
    }

    // 生成6位随机数
    public static String generateRandomCode() {
        // Always six digits: nextInt gives 0..899999, and adding 100000 gives 100000..999999. Each
        // call builds a new Random.
        Random random = new Random();
        int code = random.nextInt(900000) + 100000;
        return String.valueOf(code);
    }


}

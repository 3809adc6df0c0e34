/*
 * A mutable record of one report request: its id, active type and source, time and period,
 * deeplink channel, and retry and remedy flags. There is no constructor, so fields start as null,
 * false or 0 until callers set them directly.
 */
package analytics.agg;

/**
 * 描述：网络请求对象
 */
public class RequestInfo {

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;

    public static final String ACTIVE_TYPE_1 = "1";
    public static final String ACTIVE_TYPE_2 = "2";
    public static final String ACTIVE_TYPE_3 = "3";
    public static final String ACTIVE_TYPE_4 = "4";
    public static final String ACTIVE_TYPE_5 = "5";
    public static final String ACTIVE_TYPE_6 = "6";
    public static final String ACTIVE_TYPE_7 = "7";
    public String requestId;
    public boolean isReported;
    public String activeType;
    public String activeFrom;
    public long time;
    public String timePeriod;
    public String deeplinkChannel;
    public boolean isRemedy;

    /**
     * Starts at 0, the same value as STATUS_0.
     */
    public int failRetryStatus;

    /**
     * Lists every field except isReported, for logging.
     */
    @Override
    public String toString() {
        return "RequestInfo{" +
                "id='" + requestId + '\'' +
                ", activeType='" + activeType + '\'' +
                ", activeFrom='" + activeFrom + '\'' +
                ", time=" + time +
                ", timePeriod='" + timePeriod + '\'' +
                ", failRetryStatus=" + failRetryStatus +
                ", isRemedy=" + isRemedy +
                ", deeplinkChannel='" + deeplinkChannel + '\'' +
                '}';
    }
}

/*
 * Five integer result codes, 1001 through 1005, shared as constants.
 */
package analytics.agg;

/**
 * 描述：结果状态码
 */
public interface ResultCodes {

    int CODE_1001 = 1001;
    int CODE_1002 = 1002;
    int CODE_1003 = 1003;
    int CODE_1004 = 1004;
    int CODE_1005 = 1005;

}

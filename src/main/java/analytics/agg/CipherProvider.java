/*
 * Supplies the CipherInfo to use for a given user id.
 */
package analytics.agg;

import com.shyz.bigdata.clientanaytics.lib.CipherInfo;

/**
 * 描述：提供加密信息
 */
public interface CipherProvider {

    CipherInfo getCipherInfo(String userId);

}

package com.umeng.union.internal;

import com.umeng.union.UMUnionConstants;
import com.umeng.union.api.UMUnionApi;

import org.json.JSONObject;

/**
 * Asks the ad server for one ad of a slot.
 */
public class DefaultAdProvider extends AdProviderFactory {

    private final UMUnionApi.AdType type;

    public DefaultAdProvider(UMUnionApi.AdType type) {
        this.type = type;
    }

    /**
     * The server's ad, or an error instance whose tag tells why there is none.
     */
    @Override
    public AdData2 create(AdRequest req) {
        try {
            final JSONObject body = AdErrorHandler.baseBody(AppContext.getContext());
            body.put("slot_id", req.getSlotId());
            body.put("slot_type", type.name());
            final JSONObject answer = AdErrorHandler.post(UMUnionConstants.requestUrl, body);
            final AdData2 ad = new AdData2(answer);
            if (ad.getCode() != 0) {
                return new AdData2(type, "request ad failed. code:" + ad.getCode() + " " + answer.optString("msg"));
            }
            return ad;
        } catch (Throwable t) {
            return new AdData2(type, "request ad failed. code:2000 " + t.getMessage());
        }
    }
}

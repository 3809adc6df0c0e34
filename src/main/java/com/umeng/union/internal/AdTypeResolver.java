package com.umeng.union.internal;

import com.umeng.union.api.UMUnionApi;

/**
 * Reads which kind of slot an ad from the server was made for.
 */
public class AdTypeResolver {

    private AdTypeResolver() {
    }

    /**
     * The ad type named by "slot_type" (case ignored), or null when it names none. Only the json
     * of the data is read, so this may run while AdData2 is still being built.
     */
    public static UMUnionApi.AdType resolve(AdData2 data) {
        final String name = data.getJson().optString("slot_type");
        for (UMUnionApi.AdType type : UMUnionApi.AdType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}

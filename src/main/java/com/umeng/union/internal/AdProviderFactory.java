package com.umeng.union.internal;

/**
 * ad provider factory.
 */
public abstract class AdProviderFactory {

    /**
     * create ad data by ad request.
     *
     * @param req ad request.
     * @return ad data
     */
    public abstract AdData2 create(AdRequest req);

}

// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeResult): the answer to
// a RegeocodeQuery; its address is null when nothing was found.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    public final RegeocodeQuery query;
    private final RegeocodeAddress mAddress;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        mAddress = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return mAddress;
    }
}

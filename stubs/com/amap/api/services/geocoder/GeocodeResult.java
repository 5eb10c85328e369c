// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeResult): named in
// GeocodeSearch.OnGeocodeSearchListener only; no address-to-point search is ever made.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

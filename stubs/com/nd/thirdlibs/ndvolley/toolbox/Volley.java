// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.toolbox.Volley): a started
// com.android.volley.RequestQueue with a disk cache and a BasicNetwork over HttpURLConnection.
package com.nd.thirdlibs.ndvolley.toolbox;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.nd.thirdlibs.ndvolley.RequestQueue;

import java.io.File;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        Network network = new BasicNetwork(new HurlStack());
        com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(
                new DiskBasedCache(new File(context.getCacheDir(), "volley")), network);
        queue.start();
        return new RequestQueue(queue, network);
    }
}

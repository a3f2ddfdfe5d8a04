// Stand-in for the HTTP-DNS service client: it asks no server, so the system's own lookups stay.
package com.tmall.tool;

import android.content.Context;

public class DNSManager {
    public DNSManager(Context context) {
    }

    public void requestDNSInfo(String packageName, String channel) {
    }
}

// Stand-in for the mobile ads SDK (not served here): its start-up, which needs nothing here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}

// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which is not served
// by a public Maven repository. It records and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context, String appId, String channel) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }
}

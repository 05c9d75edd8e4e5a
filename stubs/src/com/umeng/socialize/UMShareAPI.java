// Stand-in for the UMeng share SDK (com.umeng.socialize): the SDK's per-app entry point. The
// stand-in opens no share screen, so there are no results to take and nothing to release.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}

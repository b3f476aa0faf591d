// Stand-in for the Play licensing library's LicenseChecker and its licence server: it always
// refuses. No key, setting or date lets it allow.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    private static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Refuses at once, on the caller's thread. The library's checker asks the licence server
        // and answers later.
        callback.dontAllow(NOT_LICENSED);
    }

    public void onDestroy() {
    }
}

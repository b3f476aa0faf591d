/*
 * Receives the asynchronous result of the license check started by JKExtension.InitLicensePlugin.
 * Each outcome only logs and then releases the shared checker.
 */
package com.BelvoNix.CoverOrange.gp.jkextension;

import android.util.Log;

import com.google.android.vending.licensing.LicenseCheckerCallback;

class MyLicenseCheckerCallback implements LicenseCheckerCallback {
    @Override
    public void allow(int reason) {
        Log.d("co2", "allow lic, reason: " + reason);
        JKExtension.mChecker.onDestroy();
    }

    @Override
    public void dontAllow(int response) {
        Log.d("co2", "response: lic : " + response);
        // Any code other than 291 also logs a denial line; onDestroy runs in every case.
        if(response != 291)
            Log.d("co2", "don't allow lic");
        JKExtension.mChecker.onDestroy();
    }

    @Override
    public void applicationError(int reason) {
        Log.d("co2", "applicationError, reason:" + reason);
        JKExtension.mChecker.onDestroy();
    }
}

// Stand-in for the Play licensing library's AESObfuscator: the stand-in licence server always
// refuses, so nothing is ever stored and there is nothing to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}

// Stand-in for the Play licensing library's ServerManagedPolicy: the stand-in licence server
// always refuses, so the policy has no answer to keep.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}

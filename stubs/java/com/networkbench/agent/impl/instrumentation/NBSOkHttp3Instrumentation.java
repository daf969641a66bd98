/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, which is not served: the instrumentation
 * calls that its build plugin would inject pass straight through and record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}

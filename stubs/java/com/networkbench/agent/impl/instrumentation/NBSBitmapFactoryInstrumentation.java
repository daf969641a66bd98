/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, which is not served: the instrumentation
 * calls that its build plugin would inject pass straight through and record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class NBSBitmapFactoryInstrumentation {
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}

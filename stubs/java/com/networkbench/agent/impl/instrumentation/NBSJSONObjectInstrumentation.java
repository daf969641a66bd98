/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, which is not served: the instrumentation
 * calls that its build plugin would inject pass straight through and record nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static String toString(JSONObject json) {
        return json.toString();
    }
}

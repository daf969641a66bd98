/*
 * Stand-in for the NetworkBench (Tingyun) APM agent, which is not served: the instrumentation
 * calls that its build plugin would inject pass straight through and record nothing.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}

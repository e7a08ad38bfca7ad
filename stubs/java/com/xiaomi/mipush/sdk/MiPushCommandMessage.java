/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which Maven Central does not serve and
 * whose service needs Xiaomi's push servers, which can't be reached here. It holds only the members
 * mh.awesome.im.push calls. Registering sends nothing, so no token or message ever arrives.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private String command;
    private long resultCode;
    private List<String> commandArguments;

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}

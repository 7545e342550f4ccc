package com.xiaomi.mipush.sdk;

import java.util.List;

/** Stand-in for the Xiaomi push SDK's MiPushCommandMessage. */
public class MiPushCommandMessage {
    private final String mCommand;
    private final long mResultCode;
    private final String mReason;
    private final List<String> mArguments;

    /**
     * Package-private here, with final fields; Xiaomi's class also offers public setters.
     */
    MiPushCommandMessage(String command, long resultCode, String reason, List<String> arguments) {
        mCommand = command;
        mResultCode = resultCode;
        mReason = reason;
        mArguments = arguments;
    }

    public String getCommand() {
        return mCommand;
    }

    public long getResultCode() {
        return mResultCode;
    }

    public String getReason() {
        return mReason;
    }

    public List<String> getCommandArguments() {
        return mArguments;
    }
}

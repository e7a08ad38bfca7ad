package mh.awesome.log;

import java.util.concurrent.ThreadFactory;

// Picks the thread creator by kind: 0 for the log recorder, anything else for the blocked handler.
public final class LogThreadFactory implements ThreadFactory {
    public final int kind;

    public LogThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0: {
                return new Thread(runnable, "LsLogRecorder");
            }

            // Every kind other than 0, including negative values, falls through here, so no kind
            // value ever fails.
            default: {
                return new Thread(runnable, "Thread-BlockedHandler");
            }
        }
    }
}

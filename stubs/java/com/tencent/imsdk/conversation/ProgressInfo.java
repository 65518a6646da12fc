// Stand-in for the IM SDK's transfer progress (bytes done of total).
package com.tencent.imsdk.conversation;

public class ProgressInfo {
    private final long current, total;

    public ProgressInfo(long current, long total) {
        this.current = current;
        this.total = total;
    }

    public long getCurrentSize() {
        return current;
    }

    public long getTotalSize() {
        return total;
    }
}

/*
 * Single callback through which channels deliver their result strings.
 */
package com.pridalor;

public interface ChannelListener {
    void onResult(String data);
}

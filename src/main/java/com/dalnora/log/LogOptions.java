package com.dalnora.log;

/**
 * When a collected log is sent.
 */
public enum LogOptions {
    /**
     * 立即发送
     */
    AT_ONCE
}

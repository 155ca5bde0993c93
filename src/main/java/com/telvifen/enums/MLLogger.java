package com.telvifen.enums;

/**
 * Log levels. MLUtils writes a message only when its level is at or above the level set with
 * setLogType, so setLogType(16) keeps the errors alone.
 */
public enum MLLogger {
    Verbose(1),
    Info(4),
    Error(16);

    private final int level;

    MLLogger(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}

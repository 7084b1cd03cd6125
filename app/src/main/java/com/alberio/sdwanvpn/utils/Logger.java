package com.alberio.sdwanvpn.utils;

/**
 * Logger接口类
 */
public interface Logger {
    /**
     * 输出VERBOSE日志
     *
     * @param tag     logTag
     * @param message 日志消息
     */
    void verbose(String tag, String message);

    /**
     * 输出Debug日志
     *
     * @param tag       logTag
     * @param message   日志消息
     * @param throwable 异常
     */
    void debug(String tag, String message, Throwable throwable);

    /**
     * 输出Warn日志
     *
     * @param tag     logTag
     * @param message 日志消息
     */
    void warn(String tag, String message);

    /**
     * 输出Info日志
     *
     * @param tag     logTag
     * @param message 日志消息
     */
    void info(String tag, String message);

    /**
     * 输出Error日志
     *
     * @param tag       logTag
     * @param message   日志消息
     * @param throwable 异常
     */
    void error(String tag, String message, Throwable throwable);

    /**
     * 输出Fatal日志
     *
     * @param tag     logTag
     * @param message 日志消息
     */
    void fatal(String tag, String message);
}

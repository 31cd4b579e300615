/*
 * Holds four named SLF4J loggers, created once at class load, so exception, timeout, debug and
 * system messages can be routed separately by name.
 */
package cfca.sadk.system.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志管理.
 */
public final class LoggerManager {

    private LoggerManager() {
    }

    public static final Logger exceptionLogger = LoggerFactory.getLogger("sadk.exceptionLogger");

    public static final Logger timeoutLogger = LoggerFactory.getLogger("sadk.timeoutLogger");

    public static final Logger debugLogger = LoggerFactory.getLogger("sadk.debugLogger");

    public static final Logger systemLogger = LoggerFactory.getLogger("sadk.systemLogger");
}

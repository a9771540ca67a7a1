/* Stand-in for the framework's logger: a thin wrapper over slf4j. */
package kd.ebg.egf.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Gateway logger. {@code getInstance()} is the factory; {@code getLogger(Class)} gives the logger
 * of a class. Messages take slf4j "{}" placeholders. 网关日志。
 */
public class EBGLogger {

    /** Lines meant for the business index (searchable per batch). */
    private static final Marker INDEX = MarkerFactory.getMarker("INDEX");
    /** Lines meant for job monitoring. */
    private static final Marker MONITOR = MarkerFactory.getMarker("MONITOR");

    private static final EBGLogger INSTANCE = new EBGLogger(LoggerFactory.getLogger(EBGLogger.class));

    private final Logger logger;

    private EBGLogger(Logger logger) {
        this.logger = logger;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> type) {
        return new EBGLogger(LoggerFactory.getLogger(type));
    }

    public void info(String message) {
        logger.info(message);
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void info(String message, Throwable error) {
        logger.info(message, error);
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void warn(String format, Object... args) {
        logger.warn(format, args);
    }

    public void warn(String message, Throwable error) {
        logger.warn(message, error);
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }

    public void error(String message, Throwable error) {
        logger.error(message, error);
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public void debug(String message, Throwable error) {
        logger.debug(message, error);
    }

    /** Info line tagged for the business index. */
    public void infoIndex(String format, Object... args) {
        logger.info(INDEX, format, args);
    }

    /** Info line tagged for job monitoring. */
    public void monitorInfo(String message) {
        logger.info(MONITOR, message);
    }

    public void monitorInfo(String format, Object... args) {
        logger.info(MONITOR, format, args);
    }

    public void monitorInfo(String message, Throwable error) {
        logger.info(MONITOR, message, error);
    }
}

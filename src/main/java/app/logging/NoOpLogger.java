/*
 * Implements every Logger method with an empty body, so any call returns at once with no output
 * and no side effect. It fits wherever a Logger is required but nothing should be recorded.
 */
package app.logging;

/**
 * Holds no state, so one instance can be shared among callers.
 */
public class NoOpLogger implements Logger {

    /**
     * Callers still build the varargs array at each call site, since Java creates it before the
     * empty body runs.
     */
    @Override
    public void logAlert(String message, Object... args) {}

    @Override
    public void logCritical(String message, Object... args) {}

    @Override
    public void logDebug(String message, Object... args) {}

    /**
     * A null message or null args is accepted, as neither is read.
     */
    @Override
    public void logError(String message, Object... args) {}

    @Override
    public void logLabel(String message, Object... args) {}

    @Override
    public void logNotice(String message, Object... args) {}

    @Override
    public void logSevere(String message, Object... args) {}

    @Override
    public void logWarning(String message, Object... args) {}

    /**
     * Even fatal calls do nothing here: no exception is thrown and execution simply continues.
     */
    @Override
    public void logFatal(String message, Object... args) {}

    @Override
    public void logCode0(String message, Object... args) {}

    @Override
    public void logEvent0(String message, Object... args) {}

    @Override
    public void logGroup0(String message, Object... args) {}

    @Override
    public void logHeader0(String message, Object... args) {}

    @Override
    public void logInfo0(String message, Object... args) {}

    @Override
    public void logLine(String message, Object... args) {}

    @Override
    public void logMessage0(String message, Object... args) {}

    @Override
    public void logOutput(String message, Object... args) {}

    @Override
    public void logOutput0(String message, Object... args) {}

    @Override
    public void logPrint(String message, Object... args) {}

    @Override
    public void logQuote0(String message, Object... args) {}

    @Override
    public void logUpdate0(String message, Object... args) {}

    @Override
    public void logVerbose(String message, Object... args) {}

    @Override
    public void logWarn(String message, Object... args) {}
}

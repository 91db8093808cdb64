/*
 * Logging contract of twenty-three methods, each taking a message string plus a variable number of
 * extra arguments and returning nothing. Implementations decide what each method does with them;
 * NoOpLogger drops them all.
 */
package app.logging;

public interface Logger {
    void logAlert (String message, Object... args);
    void logCritical (String message, Object... args);
    void logDebug (String message, Object... args);
    void logError (String message, Object... args);
    void logLabel (String message, Object... args);
    void logNotice (String message, Object... args);
    void logSevere (String message, Object... args);
    void logWarning (String message, Object... args);
    void logFatal (String message, Object... args);
    /**
     * Names ending in 0 sit beside similar names without it, such as logOutput and logOutput0;
     * they are separate methods, and each must be implemented.
     */
    void logCode0 (String message, Object... args);
    void logEvent0 (String message, Object... args);
    void logGroup0 (String message, Object... args);
    void logHeader0 (String message, Object... args);
    void logInfo0 (String message, Object... args);
    void logLine (String message, Object... args);
    void logMessage0 (String message, Object... args);
    void logOutput (String message, Object... args);
    void logOutput0 (String message, Object... args);
    void logPrint (String message, Object... args);
    void logQuote0 (String message, Object... args);
    void logUpdate0 (String message, Object... args);
    void logVerbose (String message, Object... args);
    void logWarn (String message, Object... args);
}

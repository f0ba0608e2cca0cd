/*
 * Immutable snapshot of a Throwable's localized message, class name and stack trace, with the
 * trace passed through the given transformer. The constructor recurses into each cause, so the
 * whole chain is captured at once and ends with a null cause.
 */
package unnamed;

class ExceptionInfo {
    final public String message;
    final public String className;
    final public StackTraceElement[] stackTrace;
    final public ExceptionInfo cause;

    public ExceptionInfo(
            Throwable exception,
            StackTraceTransformer stackTraceTransformer) {
        this.message = exception.getLocalizedMessage();
        this.className = exception.getClass().getName();
        this.stackTrace = stackTraceTransformer.transform(
                exception.getStackTrace());

        final Throwable cause = exception.getCause();
        this.cause = (cause != null) ? new ExceptionInfo(
                cause, stackTraceTransformer) : null;
    }
}

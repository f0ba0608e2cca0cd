package unnamed;

class ExceptionInfo {
    final public String message;
    final public String className;
    final public StackTraceElement[] stackTrace;
    final public ExceptionInfo cause;

    public ExceptionInfo(
            Throwable exceptionToTransformation,
            StackTraceTransformer stackTraceTransformer) {
        // Uses the localized message, which may be null.
        this.message = exceptionToTransformation.getLocalizedMessage();
        this.className = exceptionToTransformation.getClass().getName();
        this.stackTrace = stackTraceTransformer.transform(
                exceptionToTransformation.getStackTrace());

        // Builds the cause chain recursively with the same transformer at every level, and ends at
        // the first null cause.
        final Throwable cause = exceptionToTransformation.getCause();
        this.cause = (cause != null) ? new ExceptionInfo(
                cause, stackTraceTransformer) : null;
    }
}

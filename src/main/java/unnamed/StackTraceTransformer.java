/*
 * Turns one stack trace array into another; ExceptionInfo applies it at every cause level.
 */
package unnamed;

interface StackTraceTransformer {
    StackTraceElement[] transform(StackTraceElement[] stackTraceBuffer);
}

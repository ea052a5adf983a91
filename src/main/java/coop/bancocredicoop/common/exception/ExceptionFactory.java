/*
 * Static constructors only: the private constructor prevents instances, and every method returns
 * the exception for the caller to throw rather than throwing it.
 */
package coop.bancocredicoop.common.exception;

/**
 * The one place where the tree creates its exceptions: ServiceException for failures a caller
 * must handle, ProgramException for the unchecked ones.
 */
public final class ExceptionFactory {

    private ExceptionFactory() {
    }

    public static ServiceException createServiceException(String message) {
        return new ServiceException(message);
    }

    public static ServiceException createServiceException(String message, Throwable cause) {
        return new ServiceException(message, cause);
    }

    public static ServiceException createServiceException(String message, String errorCode) {
        return new ServiceException(message, errorCode);
    }

    /**
     * Takes the cause's message as its own, so a cause without a message gives a null message.
     */
    public static ServiceException createServiceException(Throwable cause, String errorCode,
            int interactionStage) {
        ServiceException exception = new ServiceException(cause.getMessage(), cause);
        exception.setErrorCode(errorCode);
        exception.setInteractionStage(interactionStage);
        return exception;
    }

    public static ProgramException createProgramException(String message) {
        return new ProgramException(message);
    }

    /**
     * With only a cause, Throwable sets the message from the cause's toString.
     */
    public static ProgramException createProgramException(Throwable cause) {
        return new ProgramException(cause);
    }

    public static ProgramException createProgramException(String message, Throwable cause) {
        return new ProgramException(message, cause);
    }

    /**
     * Configuration and batch failures are plain ProgramExceptions, not subclasses, so catching
     * ProgramException catches them too.
     */
    public static ProgramException createConfigurationException(Throwable cause) {
        return new ProgramException(cause);
    }

    public static ProgramException createConfigurationException(String message, Throwable cause) {
        return new ProgramException(message, cause);
    }

    public static ProgramException createBatchExecutionException(String message) {
        return new ProgramException(message);
    }
}

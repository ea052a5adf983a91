/*
 * Checked exception built mostly through ExceptionFactory. The error code and stage are set after
 * construction, and addInfo chains key-value details into the message.
 */
package coop.bancocredicoop.common.exception;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checked failure of a service call. It may carry an error code, the stage of the interaction
 * where it happened and additional information, which the message lists.
 */
public class ServiceException extends Exception {

    private String errorCode;
    /**
     * Stays 0 unless ExceptionFactory or setInteractionStage sets it.
     */
    private int interactionStage;
    private final Map info = new LinkedHashMap();

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(String message, String errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ServiceException addInfo(String key, Object value) {
        info.put(key, value);
        return this;
    }

    /**
     * Details follow the plain message only when some were added, for example "Fallo {id=3}".
     */
    public String getMessage() {
        return info.isEmpty() ? super.getMessage() : super.getMessage() + " " + info;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setInteractionStage(int interactionStage) {
        this.interactionStage = interactionStage;
    }
}

package com.galtanor.obfuscated;

/**
 * An error tied to an {@link SdkEvent}, with the parameters for its message format.
 */
public class EventException extends Exception {
    private final SdkEvent eventId;
    private final Throwable originalException;
    private final String[] eventParams;
    private boolean reported = false;

    public EventException(SdkEvent eventId, Throwable originalException, String... eventParams) {
        super(eventId.getShortMessage(), originalException);
        this.eventId = eventId;
        this.originalException = originalException;
        this.eventParams = eventParams;
    }

    public SdkEvent getEventId() {
        return eventId;
    }

    public Throwable getOriginalException() {
        return originalException;
    }

    public String[] getEventParams() {
        return eventParams;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    /**
     * The message shown to users: the event's user visible message, else its short message.
     */
    public String getErrorMessage() {
        String message = eventId.getUserVisibleMessage();
        return message != null ? message : eventId.getShortMessage();
    }
}

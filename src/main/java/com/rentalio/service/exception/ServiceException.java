/*
 * Carries one failed request's details from the service layer to listeners. All fields are final
 * and set in the constructor, which copies the given map so later changes to the caller's map do
 * not reach it.
 */
package com.rentalio.service.exception;

import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.HashMap;

/**
 * An error reply of the {@code com.rentalio.service} layer: the server's responseCode (1 for a
 * connection failure), its responseMsg, the request type and the server's invalidFields map (field
 * name to error code, e.g. "connectionerror" to 1001/1002/1003 for connect/socket/other failures).
 */
public class ServiceException extends Exception {

    private final int code;
    private final String message;
    private final SERVICETYPES responseRequestType;
    private final HashMap<String, Object> invalidFields = new HashMap<>();

    public ServiceException(int code, String message, SERVICETYPES requestType,
                            @SuppressWarnings("rawtypes") HashMap invalidFields) {
        // The message also goes to the superclass, so the Throwable text matches getMessage.
        super(message);
        this.code = code;
        this.message = message;
        this.responseRequestType = requestType;
        if (invalidFields != null) {
            for (Object key : invalidFields.keySet()) {
                // Keys are turned into strings with String.valueOf, so key 7 becomes "7" and a
                // null key "null". Values keep their type.
                this.invalidFields.put(String.valueOf(key), invalidFields.get(key));
            }
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public SERVICETYPES getResponseRequestType() {
        return responseRequestType;
    }

    /** Field name to error code (Integer) or text, as the server sent it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public HashMap<String, Integer> getInvalidFields() {
        // Returns the internal map itself, not a copy, so a caller's changes show in later calls.
        return (HashMap) invalidFields;
    }
}

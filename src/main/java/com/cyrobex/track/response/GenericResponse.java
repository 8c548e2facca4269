/*
 * Base of all responses; its message is also read from error bodies to build an APIError.
 */
package com.cyrobex.track.response;

public class GenericResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}

/*
 * Status code and message that TrackAPIManager hands back for a failed call.
 */
package com.cyrobex.track.commons;

public class APIError {
    // The HTTP status; 0 when no answer came.
    public final int code;
    public final String message;

    public APIError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

/*
 * A single check on a text value; AutoValidationEditText applies it to its text.
 */
package com.cyrobex.track.validators;

public interface Validator {
    boolean isValid(String text);
}

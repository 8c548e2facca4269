/*
 * A length-only rule: null fails, "abcde" fails and "abcdef" passes.
 */
package com.cyrobex.track.validators;

public class PasswordValidator implements Validator {

    /**
     * A password needs at least 6 characters.
     */
    @Override
    public boolean isValid(String text) {
        return text != null && text.length() >= 6;
    }
}

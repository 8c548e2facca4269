/*
 * An edit field that checks its own text against an optional Validator set through
 * setCustomValidator. With no validator set, any text passes.
 */
package com.cyrobex.track.views;

import android.content.Context;
import android.util.AttributeSet;

import com.cyrobex.track.validators.Validator;

public class AutoValidationEditText extends FontEditTextView {

    private Validator validator;

    public AutoValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomValidator(Validator validator) {
        this.validator = validator;
    }

    /**
     * Empty text counts as valid, so the caller can tell an empty field from a short one; else the
     * validator decides.
     */
    public boolean hasValidInput() {
        String text = getText().toString();
        // For example, with PasswordValidator, "abc" gives false while "" and "abcdef" give true.
        return text.isEmpty() || validator == null || validator.isValid(text);
    }
}

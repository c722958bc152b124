/*
 * Holds a resource bundle name, message key and inserts, and formats them through
 * LocaleUtilities.localize only when getLocalizedMessage is called, so one instance can render in
 * any locale.
 */
package com.lorlevik.dpinfra.util;

import java.io.Serializable;
import java.util.Locale;

public class LocaleDependentMessage implements LocalizableMessage, Serializable {

    private static final char SUBSTITUTION_CHAR = (char)0xFFFF;
    private String resourceBundle;
    private String messageKey;
    private Object[] textInserts;

    @Override
    public String getLocalizedMessage(Locale locale) {
        // localize raises IllegalArgumentException for a null bundle name or key. Both stay null
        // after the no-argument constructor until setLocalizedMessage is called.
        if (locale == null) locale = Locale.getDefault();
        return LocaleUtilities.localize(resourceBundle, messageKey, textInserts, locale);    
    }
    
    public LocaleDependentMessage(String resourceBundle, String messageKey, Object[] textInserts) {
        super();
        setLocalizedMessage(resourceBundle, messageKey, textInserts);
    }

    /**
     * Default Constructor
     *
     */
    protected LocaleDependentMessage() {
        super();
    }

    protected void setLocalizedMessage(String resourceBundle, String messageKey, Object[] textInserts) {
        this.resourceBundle = resourceBundle;
        this.messageKey = messageKey;
        this.textInserts = textInserts;
    }
    
}

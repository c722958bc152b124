/*
 * Contract for messages that render their text for a given locale.
 */
package com.lorlevik.dpinfra.util;

import java.util.Locale;

public interface LocalizableMessage {
    String getLocalizedMessage(Locale pLocale);
}

/*
 * Shared constant fallbacks. defaultTheme is what both preference managers return when no theme is
 * stored.
 */
package com.zaldavel.domain.preferences;

import com.zaldavel.domain.entity.Language;
import com.zaldavel.domain.entity.ThemeType;

public abstract class PrefDefaults {
    public static final ThemeType defaultTheme = ThemeType.LIGHT;
    public static final Language defaultLanguage = Language.ENGLISH;
}

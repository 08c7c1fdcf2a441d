package com.zaldavel.domain.entity;

/**
 * Theme Type
 */
public enum ThemeType {
    /**
     * Saved in preferences by constant name, so renaming a constant loses the stored theme.
     */
    LIGHT, DARK;
}

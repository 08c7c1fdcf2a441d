package com.zaldavel.androidofflinelibrary;

public abstract class R$styleable {
    public static int[] styleableIds = new int[]{2130903256};
    public static int styleableIndex;
}

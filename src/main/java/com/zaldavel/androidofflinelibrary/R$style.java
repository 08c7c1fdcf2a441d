package com.zaldavel.androidofflinelibrary;

public abstract class R$style {
    public static int style_7f100006 = 2131755014;
    public static int style_7f100008 = 2131755016;
    public static int style_7f1000ce = 2131755214;
    public static int style_7f1000cf = 2131755215;
    public static int style_7f100127 = 2131755303;
    public static int style_7f1001c2 = 2131755458;
}

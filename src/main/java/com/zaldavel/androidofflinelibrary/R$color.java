package com.zaldavel.androidofflinelibrary;

public abstract class R$color {
    public static int color_7f05002a = 2131034154;
    public static int color_7f05002b = 2131034155;
    public static int color_7f05002c = 2131034156;
    public static int color_7f050031 = 2131034161;
    public static int color_7f0500e3 = 2131034339;
    public static int color_7f0501a1 = 2131034529;
}

package com.zaldavel.androidofflinelibrary;

public abstract class R$drawable {
    public static int drawable_7f0700a3 = 2131165347;
    public static int drawable_7f0700a4 = 2131165348;
    public static int drawable_7f0700aa = 2131165354;
    public static int drawable_7f0700ab = 2131165355;
    public static int drawable_7f0700b4 = 2131165364;
    public static int drawable_7f0700bb = 2131165371;
    public static int drawable_7f0700bc = 2131165372;
    public static int drawable_7f0700cd = 2131165389;
}

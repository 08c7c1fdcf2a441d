package com.zaldavel.androidofflinelibrary;

public abstract class R$dimen {
    public static int dimen_7f060066 = 2131099750;
    public static int dimen_7f060067 = 2131099751;
    public static int dimen_7f060068 = 2131099752;
    public static int dimen_7f0600ad = 2131099821;
    public static int dimen_7f0600ae = 2131099822;
    public static int dimen_7f0600af = 2131099823;
    public static int dimen_7f0600b3 = 2131099827;
    public static int dimen_7f0600fa = 2131099898;
    public static int dimen_7f0600fb = 2131099899;
    public static int dimen_7f0600fc = 2131099900;
    public static int dimen_7f0600fd = 2131099901;
    public static int dimen_7f060106 = 2131099910;
    public static int dimen_7f060107 = 2131099911;
    public static int dimen_7f06010f = 2131099919;
    public static int dimen_7f060112 = 2131099922;
    public static int dimen_7f06011c = 2131099932;
    public static int dimen_7f06011d = 2131099933;
    public static int dimen_7f06011e = 2131099934;
    public static int dimen_7f06011f = 2131099935;
    public static int dimen_7f060120 = 2131099936;
}

package com.zaldavel.androidofflinelibrary;

public abstract class R$menu {
    public static int menu_7f0d0001 = 2131558401;
    public static int menu_7f0d0002 = 2131558402;
    public static int menu_7f0d0003 = 2131558403;
    public static int menu_7f0d0005 = 2131558405;
}

package com.zaldavel.androidofflinelibrary;

public abstract class R$anim {
    public static int anim_7f010010 = 2130771984;
    public static int anim_7f010011 = 2130771985;
    public static int anim_7f010012 = 2130771986;
    public static int anim_7f010015 = 2130771989;
    public static int anim_7f01001a = 2130771994;
    public static int anim_7f01001d = 2130771997;
    public static int anim_7f01001e = 2130771998;
    public static int anim_7f010021 = 2130772001;
    public static int anim_7f010022 = 2130772002;
    public static int anim_7f010023 = 2130772003;
    public static int anim_7f010024 = 2130772004;
    public static int anim_7f010025 = 2130772005;
}

package com.brariren.lwp.dancingpenguinfree;

public final class R {
    public static final class array {
        public static final int pilihPosisiEntries=0x7f050000;
        public static final int pilihPosisiValues=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int pda1=0x7f020001;
        public static final int pda2=0x7f020002;
        public static final int pda3=0x7f020003;
        public static final int pda4=0x7f020004;
        public static final int pda5=0x7f020005;
        public static final int pda6=0x7f020006;
        public static final int pea1=0x7f020007;
        public static final int pea2=0x7f020008;
        public static final int pea3=0x7f020009;
        public static final int pea4=0x7f02000a;
        public static final int pea5=0x7f02000b;
        public static final int peb1=0x7f02000c;
        public static final int peb2=0x7f02000d;
        public static final int peb3=0x7f02000e;
        public static final int peb4=0x7f02000f;
        public static final int pef1=0x7f020010;
        public static final int pef2=0x7f020011;
        public static final int pef3=0x7f020012;
        public static final int pef4=0x7f020013;
        public static final int ph1=0x7f020014;
        public static final int ph2=0x7f020015;
        public static final int ph3=0x7f020016;
        public static final int ph4=0x7f020017;
        public static final int pi1=0x7f020018;
        public static final int pi2=0x7f020019;
        public static final int pi3=0x7f02001a;
        public static final int pi4=0x7f02001b;
        public static final int pjg1=0x7f02001c;
        public static final int pjg2=0x7f02001d;
        public static final int pjg3=0x7f02001e;
        public static final int pp1=0x7f02001f;
        public static final int pp2=0x7f020020;
        public static final int pp3=0x7f020021;
        public static final int pp4=0x7f020022;
        public static final int pp5=0x7f020023;
        public static final int pp6=0x7f020024;
        public static final int pr1=0x7f020025;
        public static final int pr2=0x7f020026;
        public static final int pr3=0x7f020027;
        public static final int prr1=0x7f020028;
        public static final int prr2=0x7f020029;
        public static final int prr3=0x7f02002a;
        public static final int ps1=0x7f02002b;
        public static final int ps2=0x7f02002c;
        public static final int ps3=0x7f02002d;
        public static final int psb1=0x7f02002e;
        public static final int psb2=0x7f02002f;
        public static final int psb3=0x7f020030;
        public static final int psb4=0x7f020031;
        public static final int psd1=0x7f020032;
        public static final int psd2=0x7f020033;
        public static final int psdr1=0x7f020034;
        public static final int psdr2=0x7f020035;
        public static final int pt1=0x7f020036;
        public static final int pt2=0x7f020037;
        public static final int pw1=0x7f020038;
        public static final int pw2=0x7f020039;
        public static final int pw3=0x7f02003a;
        public static final int pwr1=0x7f02003b;
        public static final int pwr2=0x7f02003c;
        public static final int pwr3=0x7f02003d;
    }
    public static final class raw {
        public static final int background1=0x7f040000;
        public static final int dancegangnam=0x7f040001;
        public static final int dancehappy=0x7f040002;
        public static final int dancenyan=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int buyFull=0x7f060008;
        public static final int buyFullDesciption=0x7f06000a;
        public static final int catPosition=0x7f060005;
        public static final int choosePosition=0x7f060006;
        public static final int enableSound=0x7f060004;
        public static final int enableTouch=0x7f060003;
        public static final int nope=0x7f060009;
        public static final int posisiDefault=0x7f060002;
        public static final int unlockFeatures=0x7f060007;
        public static final int wallpaper_description=0x7f060001;
    }
    public static final class xml {
        public static final int nekowallpaper=0x7f030000;
        public static final int prefs=0x7f030001;
    }
}

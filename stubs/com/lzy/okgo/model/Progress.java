// Stand-in for OkGo 3.x Progress: how far a download has got.
package com.lzy.okgo.model;

public class Progress {

    /** From 0 to 1: the share of the body already received (0 while the length is unknown). */
    public float fraction;
}

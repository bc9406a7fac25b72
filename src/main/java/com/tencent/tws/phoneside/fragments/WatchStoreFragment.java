/*
 * Holds only string constants for branch names; there is no behaviour.
 */
package com.tencent.tws.phoneside.fragments;

public class WatchStoreFragment {

    /** 最终编译出来的分支的名字 */
    public static final String COMPILE_BRANCH_NAME = "";

    /** 分支的名字 */
    public static final String BRANCH_NAME_MASTER = "master";
    public static final String BRANCH_NAME_DEV = "dev";
    public static final String BRANCH_NAME_GA = "GA";

}

/*
 * Declares string constants for the package's own permission names, nested under a permission
 * class.
 */
package com.brasaria.kof.jp;

public final class Manifest { 
	   
    
    public static final class permission {
        /**
         * Each value is the package name, then ".permission.", then the constant's own name.
         */
        public static final java.lang.String C2D_MESSAGE="com.brasaria.kof.jp.permission.C2D_MESSAGE";
        public static final java.lang.String XGPUSH_RECEIVE="com.brasaria.kof.jp.permission.XGPUSH_RECEIVE";
    } 

}

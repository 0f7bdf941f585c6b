/* Stand-in for the Facebook SDK: what a share carries. */
package com.facebook.share.model;

public abstract class ShareContent {
}

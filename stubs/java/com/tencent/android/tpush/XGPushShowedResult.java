/* Stand-in for Tencent push (XG): a notification that was shown. */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}

/*
 * Sends broadcasts with the XGPushBaseReceiver action to the app's own package and reads what
 * MessageReceiver logs under its tag. The cases cover a message with custom JSON, notification
 * open and clear actions, and a failed registration with its error code.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sdk.plugins.MessageReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The push stand-in delivers results to MessageReceiver, registered in the manifest. */
public class PushTest extends AppTestBase {
    private static Intent push(String type) {
        // setPackage limits the broadcast to receivers inside the app.
        return new Intent(XGPushBaseReceiver.ACTION).setPackage("com.brasaria.kof.jp").putExtra("type", type);
    }

    private static String deliver(Intent intent) {
        // Clears the log first and idles after sending, so the returned text holds only the lines
        // of this delivery.
        ShadowLog.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
        StringBuilder sb = new StringBuilder();
        ShadowLog.getLogsForTag(MessageReceiver.LogTag).forEach(l -> sb.append(l.msg).append('\n'));
        return sb.toString();
    }

    @Test
    public void textMessageWithCustomContent() {
        String log = deliver(push("message").putExtra("content", "hello").putExtra("custom", "{\"key\":\"gift\"}"));
        assertTrue(log.contains("get custom value:gift"));
        assertTrue(log.contains("收到消息:"));
    }

    @Test
    public void notificationClickAndDelete() {
        assertTrue(deliver(push("click").putExtra("action", 0)).contains("通知被打开"));
        // Action 2 still logs the clear line even though its custom extra is not valid JSON.
        assertTrue(deliver(push("click").putExtra("action", 2).putExtra("custom", "not json")).contains("通知被清除"));
    }

    @Test
    public void registerFailure() {
        assertTrue(deliver(push("register").putExtra("errCode", 10004).putExtra("token", "t")).contains("注册失败，错误码：10004"));
    }
}

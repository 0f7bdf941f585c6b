package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sdk.plugins.MessageReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The push stand-in delivers results to MessageReceiver, registered in the manifest. */
public class PushTest extends AppTestBase {
    private static Intent push(String type) {
        return new Intent(XGPushBaseReceiver.ACTION).setPackage("com.brasaria.kof.jp").putExtra("type", type);
    }

    private static String deliver(Intent intent) {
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
        assertTrue(deliver(push("click").putExtra("action", 2).putExtra("custom", "not json")).contains("通知被清除"));
    }

    @Test
    public void registerFailure() {
        assertTrue(deliver(push("register").putExtra("errCode", 10004).putExtra("token", "t")).contains("注册失败，错误码：10004"));
    }

    @Test
    public void tagResultsBroadcastTheirSteps() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(deliver(push("settag").putExtra("tag", "DiagnosisTag")).contains("\"DiagnosisTag\"设置成功"));
        assertTrue(deliver(push("deltag").putExtra("tag", "DiagnosisTag").putExtra("errCode", 3)).contains("删除失败,错误码：3"));
        int last = shadowOf(app).getBroadcastIntents().size();
        assertEquals(3, shadowOf(app).getBroadcastIntents().get(last - 3).getIntExtra("step", 0));
        assertEquals(4, shadowOf(app).getBroadcastIntents().get(last - 1).getIntExtra("step", 0));
    }
}

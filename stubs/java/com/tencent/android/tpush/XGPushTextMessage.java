/* Stand-in for Tencent push (XG): a pass-through text message. */
package com.tencent.android.tpush;

/**
 * This stub has no getTitle or getContent, unlike the real class.
 */
public class XGPushTextMessage {
    private final String content;
    private final String customContent;

    XGPushTextMessage(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [content=" + content + ", customContent=" + customContent + "]";
    }
}

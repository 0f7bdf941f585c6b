/*
 * Main-thread Handler that Brasaria_Statics.Net uses to deliver a background request's answer
 * string to its callback.
 */
package brasaria.android.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a message's text to its callback on the main thread.
 */
public class Brasaria_Handler extends Handler {
	public interface Brasaria_HandlerCallBack {
		void handlerCallBack(String data);
	}

	private Brasaria_HandlerCallBack mCallBack;

	public Brasaria_Handler() {
		super(Looper.getMainLooper());
	}

	public void setHandlerCallback(Brasaria_HandlerCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		// With a null callback, as for fire-and-forget requests, the answer is dropped.
		if (mCallBack != null) {
			mCallBack.handlerCallBack((String) msg.obj);
		}
	}
}

/*
 * A process-wide Handler singleton that forwards each message to one replaceable listener. When no
 * listener is set, the message is only logged and then dropped.
 */
package com.dorratix.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class GlobalHandler extends Handler {
    private String tag = GlobalHandler.class.getSimpleName();

    private GlobalHandler() {
        Log.e(tag, "GlobalHandler创建");
    }
/*
单例持有类
*/
    private static class GlobalHandlerHolder {
        /**
         * The holder class delays creation until the first getInstance call. The no-argument
         * Handler constructor binds to that calling thread's Looper, and it throws if the thread
         * has none.
         */
        private static final GlobalHandler INSTANCE = new GlobalHandler();
    }

    public static GlobalHandler getInstance() {
        return GlobalHandlerHolder.INSTANCE;
    }

    public interface HandleMsgListener {
        void onMessage(Message msg);
    }

    private HandleMsgListener listener;

    public HandleMsgListener getListener() {
        return listener;
    }

    public void setListener(HandleMsgListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (getListener() != null) {
            getListener().onMessage(msg);
        } else {
            Log.e(tag, "请传入HandleMsgListener对象");
        }
    }
}

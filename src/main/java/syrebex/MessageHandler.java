/*
 * Passes shell output to the owner's listener on the handler's thread. A what-0 message carries
 * one line in obj, and a null line or a missing listener is ignored.
 */
package syrebex;

import android.os.Handler;
import android.os.Message;

/** 消息处理器 */
final class MessageHandler extends Handler {

	/** 所属的执行Shell命令的进程 */
	final ShellProcess owner;

	/** 构造函数 */
	MessageHandler(ShellProcess owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			String response = (String) message.obj;
			if (response != null && owner.listener != null) {
				owner.listener.onOutput(response);
			}
			break;
		}
	}
}

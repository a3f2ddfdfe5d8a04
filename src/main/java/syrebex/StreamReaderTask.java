/*
 * Reads the owner's standard output line by line until end of stream and posts each line to the
 * owner's handler as a what-0 message, so the listener is called on the handler's thread. An
 * IOException ends the reading.
 */
package syrebex;

import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** 输出流读取任务 */
final class StreamReaderTask implements Runnable {
	
	/** 所属的执行Shell命令的进程 */
	final ShellProcess owner;

	/** 构造函数 */
	StreamReaderTask(ShellProcess owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(owner.stdout));
		try {
			String line;
			// 逐行读取输出并发送给处理器
			while ((line = reader.readLine()) != null) {
				// obtainMessage takes a message from the shared pool instead of allocating a new
				// one for each line.
				Message message = owner.handler.obtainMessage();
				message.obj = line;
				message.what = 0;
				owner.handler.sendMessage(message);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

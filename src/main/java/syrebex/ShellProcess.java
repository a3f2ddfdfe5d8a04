/*
 * Keeps one long-lived sh process. sendCommand writes to its stdin, while a StreamReaderTask
 * started on a new thread is given this instance. That instance holds the stdout stream, handler
 * and listener the task can reach.
 */
package syrebex;

import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ShellProcess {
  public ShellOutputListener listener;

  OutputStream stdin;
  InputStream stdout;
  private Process process;
  private final int mode;
  private boolean closed;
  Handler handler;

  public interface ShellOutputListener {
    void onOutput(String output);
  }

  public ShellProcess() {
    mode = 0;
    handler = new MessageHandler(this);
    try {
      ProcessBuilder builder = new ProcessBuilder("sh");
      // Merging stderr into stdout lets a single reader see both streams.
      builder.redirectErrorStream(true);
      this.process = builder.start();
      this.stdin = process.getOutputStream();
      this.stdout = process.getInputStream();
      new Thread(new StreamReaderTask(this)).start();
    } catch (IOException e) {
      // If sh cannot start, stdin stays null and sendCommand silently does nothing.
      e.printStackTrace();
    }
    this.closed = false;
  }

  public final void sendCommand(String command) {
    if (!closed && stdin != null && !TextUtils.isEmpty(command)) {
      // No newline is added, so the command must carry its own line end for the shell to run it.
      // The bytes use the platform default charset, and null or empty commands are ignored.
      byte[] bytes = command.getBytes();
      try {
        stdin.write(bytes, 0, bytes.length);
        stdin.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}

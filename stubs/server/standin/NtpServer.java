// Stand-in for an NTP time server, which can't be had here: answers each request on UDP port 123 of
// 127.0.0.1 with this machine's clock moved by the offset it is given.
package standin;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpServer {
    private final DatagramSocket socket;
    private final long offsetMs;

    public NtpServer(long offsetMs) throws IOException {
        this.offsetMs = offsetMs;
        socket = new DatagramSocket(NtpV3Packet.NTP_PORT, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        try {
            while (true) {
                DatagramPacket in = new DatagramPacket(new byte[48], 48);
                socket.receive(in);
                NtpV3Impl request = new NtpV3Impl();
                request.setDatagramPacket(in);
                TimeStamp now = TimeStamp.getNtpTime(System.currentTimeMillis() + offsetMs);
                NtpV3Impl answer = new NtpV3Impl();
                answer.setMode(NtpV3Packet.MODE_SERVER);
                answer.setVersion(NtpV3Packet.VERSION_3);
                answer.setStratum(1);
                answer.setOriginateTimeStamp(request.getTransmitTimeStamp());
                answer.setReceiveTimeStamp(now);
                answer.setTransmitTime(now);
                DatagramPacket out = answer.getDatagramPacket();
                out.setSocketAddress(in.getSocketAddress());
                socket.send(out);
            }
        } catch (IOException closed) {
            // stopped
        }
    }

    public void stop() {
        socket.close();
    }
}

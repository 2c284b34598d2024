/*
 * Sends events through a UDPAppender that is configured from properties to a loopback datagram
 * socket, then checks the text that arrives. The receiver is bound to a free port, and configure
 * points the appender at that port with an INFO threshold and a "%p %m" pattern, so each
 * datagram's text can be predicted. receive reads one datagram and decodes it as UTF-8. The second
 * test checks that an unresolvable host is reported on System.err and that logging does not throw.
 */
package com.evtario.LoggerModule.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UDPAppenderTest {

   private DatagramSocket receiver;

   @Before
   public void openReceiver() throws IOException {
      // Port 0 lets the system pick a free port, and configure reads that port back with
      // getLocalPort.
      receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
      // If a datagram never arrives, receive throws SocketTimeoutException after 5000 ms, so the
      // test fails instead of hanging.
      receiver.setSoTimeout(5000);
   }

   @After
   public void close() {
      // Log4j is reset before the socket is closed so that no appender is left pointing at it.
      LogManager.resetConfiguration();
      receiver.close();
   }

   /** Configures a UDPAppender as log4j.properties would, sending to the receiver's port. */
   private Logger configure(String host) {
      Properties p = new Properties();
      p.setProperty("log4j.rootLogger", "DEBUG, U");
      p.setProperty("log4j.appender.U", "com.evtario.LoggerModule.log4j.UDPAppender");
      p.setProperty("log4j.appender.U.UDPHost", host);
      p.setProperty("log4j.appender.U.UDPPort", String.valueOf(receiver.getLocalPort()));
      // The threshold drops debug events, so the first datagram received should be the ERROR one.
      p.setProperty("log4j.appender.U.Threshold", "INFO");
      p.setProperty("log4j.appender.U.layout", "org.apache.log4j.PatternLayout");
      p.setProperty("log4j.appender.U.layout.ConversionPattern", "%p %m");
      PropertyConfigurator.configure(p);
      return Logger.getLogger("test");
   }

   private String receive() throws IOException {
      // A 65536-byte buffer is larger than any UDP payload, so a datagram is not cut short.
      DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
      receiver.receive(packet);
      // Only getLength bytes are decoded, because the buffer's remaining bytes are not part of the
      // message.
      return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
   }

   @Test
   public void sendsEventsAboveThresholdAndEachTraceLineAsUtf8Datagrams() throws IOException {
      Exception error = new IllegalStateException("request failed", new IOException("connection reset"));
      Logger logger = configure("127.0.0.1");
      logger.debug("below threshold");
      // The non-ASCII characters need multi-byte UTF-8, so a wrong encoding would break the
      // equality check.
      logger.error("Grüße ✓", error);
      logger.info("end");

      List<String> got = new ArrayList<String>();
      // Every datagram before the "INFO end" marker is collected. If the marker never comes, the
      // receive timeout ends the loop.
      for (String d = receive(); !d.equals("INFO end"); d = receive()) {
         got.add(d);
      }
      // The expected datagrams are the message first, then one datagram per throwable line: the
      // header, the first frame, the cause header and the cause's closing "... N more" line.
      assertEquals("ERROR Grüße ✓", got.get(0));
      assertEquals("java.lang.IllegalStateException: request failed", got.get(1));
      assertEquals("    at " + error.getStackTrace()[0], got.get(2));
      assertTrue(got.contains("Caused by: java.io.IOException: connection reset"));
      assertTrue(got.get(got.size() - 1).matches("    \\.\\.\\. \\d+ more"));
   }

   @Test
   public void unknownHostIsReportedAndLoggingGoesOn() {
      // System.err is swapped for a buffer and put back in finally, so later tests print normally
      // even if configure throws.
      PrintStream err = System.err;
      ByteArrayOutputStream captured = new ByteArrayOutputStream();
      System.setErr(new PrintStream(captured, true));
      try {
         // The .invalid name never resolves. The error call has to return normally for the test to
         // reach its assertion.
         configure("nohost.invalid").error("lost");
      } finally {
         System.setErr(err);
      }
      assertTrue(captured.toString().contains("could not find nohost.invalid"));
   }
}

package com.evtario.LoggerModule.log4j;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.log4j.helpers.LogLog;

/**
 * 
 * <code>UDPWriter</code> provides access to UDP protocol for transmitting data
 * from the enclosing application to the remote system.
 *
 */
public class UDPWriter 
{
   /**
    * Overwritten by the constructor, so this value never takes effect.
    */
   private int UDPPort = 4488;
   private String UDPHost;
   private DatagramSocket ds;
   private InetAddress address;

   /**
    * Constructor for UDPWriter.  There is no default.
    * 
    * @param UDPHost The host/IP for the remote system.
    * @param UDPPort  The port UDP packets are sent to.
    * @throws Exception Problem creating writer.
    */
   public UDPWriter(String UDPHost, int UDPPort) throws Exception
   {
      LogLog.debug("constructing UDPWriter...");
      this.UDPHost = UDPHost;
      this.UDPPort = UDPPort;  
      
      try {
         // Resolved once here; later DNS changes are not seen until a new writer is built.
         address = InetAddress.getByName(UDPHost);
      } catch (UnknownHostException e) {
         LogLog.error("could not find " + UDPHost + " - all logging will fail - " + e.getMessage(), e);
         throw e;
      }

      try {
         // Unbound socket on an ephemeral local port; it is used only for sending.
         ds = new DatagramSocket();
      } catch (SocketException e) {
         LogLog.error("Could not instantiate DatagramSocket to " + UDPHost + ". All logging will FAIL.", e);
         throw e;
      }

      try {
         // Only logs the size; a failure to read it still aborts construction.
         LogLog.debug("socket send buffer size..." + ds.getSendBufferSize());
      } catch (SocketException e) {
         LogLog.error("unable to get socket's send buffer size");
         throw e;
      }
   }

   /**
    * Sends the string as a UTF-8 encoded datagram to the remote system.
    *
    * @param string String to be written.
    * @throws IOException Problem sending the datagram
    */
   public void write(String string) throws IOException 
   {
      // One datagram per call with no splitting, so text whose UTF-8 form exceeds the UDP payload
      // limit makes send throw.
      byte[] bytes = string.getBytes("UTF-8");
      DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, UDPPort); 
      if(ds != null) {
         ds.send(packet);
      }
   }

   /**
    * Do nothing
    */
   public void flush() 
   {}

   /**
    * Closes the socket.
    */
   public void close() 
   {
      if(ds != null) {
         ds.close();
      }
   }
}

package com.evtario.LoggerModule.log4j;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 
 * A <code>UDPAppender</code> provides a generalized appender for log4j usage that uses
 * UDP packets for output in lieu of network streaming or file to be transferred
 * to remote system.
 */
public class UDPAppender extends AppenderSkeleton
{
   static final String TAB = "    ";

   private String UDPHost;
   private int UDPPort;

   private UDPWriter udpWriter = null;

   public synchronized void close()
   {
      closed = true;
      if (udpWriter != null) {
         udpWriter.close();
      }
      udpWriter = null;
   }

   public void append(final LoggingEvent event)
   {
      if (!isAsSevereAsThreshold(event.getLevel()))
      {
         return;
      }

      // The writer is created lazily on the first event that passes the threshold, after host and
      // port have been set.
      if(udpWriter == null)
      {
         try {
            udpWriter = new UDPWriter(this.UDPHost, this.UDPPort);
         } catch (Exception e) {
            // If creation fails the writer stays null, the following writes fail and are logged,
            // and creation is retried on the next event.
            LogLog.error(e.getMessage(), e);
         }
      }
      String buffer = layout.format(event);
      try {
         udpWriter.write(buffer);
      } catch (Exception e) {
         LogLog.error(e.getMessage(), e);
      }

      // Each stack-trace line after the first goes out as its own datagram, with its leading tab
      // replaced by four spaces; a line without one, such as "Caused by: ...", goes out as it is.
      String[] s = event.getThrowableStrRep();
      if (s != null)
      {
         int len = s.length;
         if (len > 0)
         {
            try {
               udpWriter.write(s[0]);
            } catch (Exception e) {
               LogLog.error(e.getMessage(), e);
            }
            for (int i = 1; i < len; i++)
            {
               try {
                  udpWriter.write(s[i].replaceFirst("^\t", TAB));
               } catch (Exception e) {
                  LogLog.error(e.getMessage(), e);
               }
            }
         }
      }
   }

   public boolean requiresLayout()
   {
      return true;
   }
   public void setUDPHost(String UDPHost)
   {
      this.UDPHost = UDPHost;
   }
   public void setUDPPort(int UDPPort)
   {
      this.UDPPort = UDPPort;
   }
}

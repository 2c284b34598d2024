/*
 * Checks that the GMT layouts, set up from properties exactly as a log4j.properties file would set
 * them up, print one fixed event time in GMT, and that GMTLocalDatePatternLayout prints the GMT
 * time followed by the local time. Each test moves the JVM's default zone to Asia/Kolkata first
 * and puts it back afterwards. format builds the properties, configures log4j, reads the layout
 * back from appender A and formats a synthetic INFO event with it.
 */
package com.evtario.LoggerModule.log4j;

import static org.junit.Assert.assertEquals;

import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GMTLayoutsTest {

   /** 2026-03-04 05:06:07.089 GMT, 10:36:07 in the local zone set below (+0530, no DST) */
   private static final long TIME = 1772600767089L;

   private TimeZone savedZone;

   @Before
   public void setLocalZone() {
      // The default zone is JVM-wide, so it is saved here for restore to put back; a non-zero
      // offset means a layout that printed local time instead of GMT would fail.
      savedZone = TimeZone.getDefault();
      TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
   }

   @After
   public void restore() {
      // Removes appender A and its layout so the next test's configure starts from nothing.
      LogManager.resetConfiguration();
      TimeZone.setDefault(savedZone);
   }

   /** Configures the layout as log4j.properties would and formats one INFO event with it. */
   private static String format(String layout, String pattern) {
      Properties p = new Properties();
      p.setProperty("log4j.rootLogger", "DEBUG, A");
      p.setProperty("log4j.appender.A", "org.apache.log4j.ConsoleAppender");
      p.setProperty("log4j.appender.A.layout", "com.evtario.LoggerModule.log4j." + layout);
      p.setProperty("log4j.appender.A.layout.ConversionPattern", pattern);
      // PropertyConfigurator creates the layout class by name and passes ConversionPattern to it,
      // which is the same path a properties file takes.
      PropertyConfigurator.configure(p);
      Logger logger = Logger.getLogger("test");
      // The layout is read back from the appender so that the configured instance is the one being
      // tested.
      Layout configured = Logger.getRootLogger().getAppender("A").getLayout();
      // A hand-built event with the fixed TIME and no throwable keeps the output free of the clock
      // and of stack traces.
      return configured.format(new LoggingEvent(Logger.class.getName(), logger, TIME, Level.INFO, "hello", null));
   }

   @Test
   public void gmtPatternLayoutPrintsDateInGmt() {
      // A bare %d gives this layout's own default format, not log4j's, and z shows the zone as
      // GMT.
      assertEquals("03042026 050607.089 [2026-03-04 05:06 GMT] INFO  test - hello" + Layout.LINE_SEP,
            format("GMTPatternLayout", "%d [%d{yyyy-MM-dd HH:mm z}] %-5p %c - %m%n"));
      // log4j's named %d options, in GMT
      assertEquals("2026-03-04 05:06:07,089 05:06:07,089",
            format("GMTPatternLayout", "%d{ISO8601} %d{ABSOLUTE}"));
   }

   @Test
   public void gmtLocalDatePatternLayoutPrintsGmtThenLocalTime() {
      // With no options, %@ prints the GMT stamp and then the local stamp with its offset in
      // parentheses.
      assertEquals("2026/03/04 05:06:07.089 GMT(03/04 10:36:07 +0530) INFO hello" + Layout.LINE_SEP,
            format("GMTLocalDatePatternLayout", "%@ %p %m%n"));
   }

   @Test
   public void gmtLocalDateOptionsChooseFormatsAndOrder() {
      String layout = "GMTLocalDatePatternLayout";
      // The order of the GMT:: and LOC:: parts decides which time is printed first.
      assertEquals("05:06 [10:36]", format(layout, "%@{GMT::HH:mm LOC::[HH:mm]}"));
      assertEquals("[10:36] 05:06", format(layout, "%@{LOC::[HH:mm] GMT::HH:mm}"));
      // with LOC:: alone, GMT keeps its default and still comes first
      assertEquals("2026/03/04 05:06:07.089 GMT[10:36]", format(layout, "%@{LOC::[HH:mm]}"));
      // a format that SimpleDateFormat refuses falls back to both defaults
      assertEquals("2026/03/04 05:06:07.089 GMT(03/04 10:36:07 +0530)", format(layout, "%@{GMT::qqq LOC::HH}"));
   }
}

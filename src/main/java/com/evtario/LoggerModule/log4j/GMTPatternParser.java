package com.evtario.LoggerModule.log4j;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.helpers.AbsoluteTimeDateFormat;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 
 * <code>GMTPatternParser</code> performs a straight GMT Timestamp printout
 * (by default, MMddyyyy HHmmss.SSS) if the %d pattern is configured in 
 * the Layout
 */
public final class GMTPatternParser 
   extends PatternParser {

   private static final String DEFAULT_PTRN = "MMddyyyy HHmmss.SSS";

   private static final char DATE_CHAR = 'd';

   /**
    * Constructor for <code>GMTPatternParser<code>
    *
    * @param pattern pattern
    */
   public GMTPatternParser(String pattern) {
      super(pattern);
   }

   /**
    * Overrides <code>PatternParser</code>'s method to include
    * the <code>GMTPatternConverter</code>
    *
    * @param formatChar formatting character
    */
   public void finalizeConverter(char formatChar) {

      switch (formatChar) {
         case DATE_CHAR:
            // Replaces the standard %d handling, so every %d in the pattern prints in GMT instead
            // of local time.
            addConverter(new GMTPatternConverter(formattingInfo, extractOption()));
            // Drops the scanned conversion text so it is not also output as a literal.
            currentLiteral.setLength(0);
            break;

         default:
            super.finalizeConverter(formatChar);
      }
   }

   private static class GMTPatternConverter extends PatternConverter {
      private SimpleDateFormat gmtSdf = null;
      private Date date = null;

      public GMTPatternConverter(FormattingInfo formattingInfo, String pattern) {
         super(formattingInfo);
         date = new Date();

         initFormatters(pattern);
      }

      private void initFormatters(String ptrn) {
         gmtSdf = null;
   
         String gmtptrn = null;
   
         // Only null selects the default; log4j's named options ISO8601, ABSOLUTE and DATE take
         // their own patterns; any other option, even an empty one, is passed to SimpleDateFormat
         // as it is. An invalid pattern throws from here and is not caught.
         if (ptrn == null) {
            gmtptrn = DEFAULT_PTRN;
         } else if (ptrn.equalsIgnoreCase(AbsoluteTimeDateFormat.ISO8601_DATE_FORMAT)) {
            gmtptrn = "yyyy-MM-dd HH:mm:ss,SSS";
         } else if (ptrn.equalsIgnoreCase(AbsoluteTimeDateFormat.ABS_TIME_DATE_FORMAT)) {
            gmtptrn = "HH:mm:ss,SSS";
         } else if (ptrn.equalsIgnoreCase(AbsoluteTimeDateFormat.DATE_AND_TIME_DATE_FORMAT)) {
            gmtptrn = "dd MMM yyyy HH:mm:ss,SSS";
         } else {
            gmtptrn = ptrn;
         }
   
         gmtSdf = new SimpleDateFormat(gmtptrn);
         gmtSdf.setTimeZone(TimeZone.getTimeZone("GMT"));
      }

      public String convert(LoggingEvent event) {
         // Reuses one Date and formatter per converter; they are not synchronized.
         date.setTime(event.timeStamp);
         return gmtSdf.format(date);
      }
   }
}

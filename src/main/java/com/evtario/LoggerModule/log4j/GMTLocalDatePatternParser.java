/*
 * Handles the %@ conversion in log4j patterns, printing each event's timestamp twice: once in GMT
 * and once in the JVM's default time zone. finalizeConverter takes over '@' and builds a converter
 * from the option text that follows it. Every other character goes to PatternParser. The converter
 * parses its option once, at construction, into two SimpleDateFormat instances and an order flag.
 * For each event it reuses one Date and joins the two formatted strings.
 */
package com.evtario.LoggerModule.log4j;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 
 * <code>GMTLocalDatePatternParser</code> converts %@ to print GMT timestamp and
 * local timestamp using the provided format.
 *
 */
public final class GMTLocalDatePatternParser 
   extends PatternParser {

   /** character used to denote this custom conversion */
   private static final char GMT_LOCAL = '@';

   /** default GMT date format */
   private static final String GMT_DATE_FORMAT_DEFAULT = "yyyy/MM/dd HH:mm:ss.SSS 'GMT'";
   
   /** default local date format */
   private static final String LOCAL_DATE_FORMAT_DEFAULT = "(MM/dd HH:mm:ss Z)";
   
   /** constant denoting the GMT delimiter */
   private static final String GMT_DELIMITER = "GMT::";
   
   /** constant denoting the Local delimiter */
   private static final String LOCAL_DELIMITER = "LOC::";

   /**
    * Constructor for <code>GMTLocalDatePatternParser<code>
    *
    * @param pattern pattern
    */
   public GMTLocalDatePatternParser(String pattern) {
      super(pattern);
   }

   /**
    * Overrides <code>PatternParser</code>'s method to 
    * include the <code>GMTLocalDatePatternConverter</code>
    *
    * @param c conversion character
    */
   public void finalizeConverter(char c) {

      // Only '@' is handled here, so the standard conversions such as %d and %m keep the base
      // parser's behaviour.
      switch (c) {
         case GMT_LOCAL:
            addConverter(new GMTLocalDatePatternConverter(formattingInfo, extractOption()));
            // Clears the buffered conversion text, as the base class does after adding its own
            // converters, so "%@{...}" is not later emitted as literal text.
            currentLiteral.setLength(0);
            break;

         default:
            super.finalizeConverter(c);
      }
   }

   private static class GMTLocalDatePatternConverter extends PatternConverter {
      private SimpleDateFormat gmtSdf = null;
      private SimpleDateFormat localSdf = null;
      private boolean gmtFirst = true;
      private Date date = null;

      public GMTLocalDatePatternConverter(FormattingInfo formattingInfo, String gmtLocalStr) {
         super(formattingInfo);
         date = new Date();

         initFormatters(gmtLocalStr);
      }

      private void initFormatters(String gmtLocalStr) {
         gmtSdf = null;
         localSdf = null;
         gmtFirst = true;

         String gmtStr = null;
         String localStr = null;
         try {
            // An absent or blank option selects both default formats, with GMT printed first.
            if (gmtLocalStr == null || gmtLocalStr.trim().equals("")) {
               gmtStr = GMT_DATE_FORMAT_DEFAULT;
               localStr = LOCAL_DATE_FORMAT_DEFAULT;
               gmtFirst = true;
            } else {
               // For the option "GMT::HH:mm LOC::HH:mm z", gmtStr becomes "HH:mm " with its
               // trailing space, and localStr becomes "HH:mm z", the rest of the string, because
               // LOC:: comes last.
               gmtStr = textBetween(GMT_DELIMITER, LOCAL_DELIMITER, gmtLocalStr);
               if (gmtStr == null || gmtStr.trim().equals("")) {
                  gmtStr = GMT_DATE_FORMAT_DEFAULT;
               }
               localStr = textBetween(LOCAL_DELIMITER, GMT_DELIMITER, gmtLocalStr);
               if (localStr == null || localStr.trim().equals("")) {
                  localStr = LOCAL_DATE_FORMAT_DEFAULT;
               }
               // The order flips only when both delimiters are present and LOC:: comes first. An
               // option with only LOC:: still prints GMT first.
               int g = gmtLocalStr.indexOf(GMT_DELIMITER);
               int l = gmtLocalStr.indexOf(LOCAL_DELIMITER);
               if (l > -1 && g > -1) {
                  if (g > l) {
                     gmtFirst = false;
                  }
               }
            }

            gmtSdf = new SimpleDateFormat(gmtStr);
            gmtSdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            // No time zone is set here, so this part uses the JVM default zone.
            localSdf = new SimpleDateFormat(localStr);

         } catch (Exception e) {
            // An invalid pattern makes SimpleDateFormat throw. Both formatters then fall back to
            // the defaults, even if only one pattern was bad.
            LogLog.error("Could not instantiate GMTLocalDatePatternConverter with " + gmtLocalStr, e);
            gmtSdf = new SimpleDateFormat(GMT_DATE_FORMAT_DEFAULT);
            gmtSdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            localSdf = new SimpleDateFormat(LOCAL_DATE_FORMAT_DEFAULT);
         }
      }

      /**
       * Returns null when start is absent. When end is absent or precedes start, it returns
       * everything after start.
       */
      private String textBetween(String start, String end, String target) {
         int s = target.indexOf(start);
         if (s == -1) {
            return null;
         }
         int e = target.indexOf(end);
         if (s < e) {
            return target.substring(s + start.length(), e);
         } else {
            return target.substring(s + start.length());
         }
      }

      public String convert(LoggingEvent event) {
         date.setTime(event.timeStamp);
         StringBuffer converted = new StringBuffer();
         try {
            if (gmtFirst) {
               // The two parts are joined with no separator, so any spacing must come from the
               // patterns themselves; the defaults yield "...GMT(MM/dd ...)".
               converted.append(gmtSdf.format(date));
               converted.append(localSdf.format(date));
            } else {
               converted.append(localSdf.format(date));
               converted.append(gmtSdf.format(date));
            }
         } catch (Exception e) {
            // On a formatting failure, whatever was appended so far is returned, possibly an empty
            // string.
            LogLog.error("Error occured while converting date.", e);
         }
         return converted.toString();
      }

   }
}

package com.evtario.LoggerModule.log4j;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

/**
 * 
 * <code>GMTPatternLayout</code> is really a convenience class to ensure 
 * that the <code>PatternLayout</code>'s <code>PatternParser</code> is set to
 * use the <code>GMTPatternParser</code>
 *
 */
public class GMTPatternLayout
   extends PatternLayout {

   /**
    * Default constructor
    */
   public GMTPatternLayout() {
      // Default pattern is message followed by a line separator.
      this(DEFAULT_CONVERSION_PATTERN);
   }

   /**
    * Constructor for <code>GMTPatternLayout<code>
    * @param pattern pattern
    */
   public GMTPatternLayout(String pattern) {
      super(pattern);
   }

   /**
    * Override <code>PatternLayout</code>'s method to include creating
    * an instance of <code>GMTPatternParser<code>
    *
    * @param pattern pattern
    * @return PatternParser 
    */
   public PatternParser createPatternParser(String pattern) {

      // Null pattern falls back to the default, matching the no-argument constructor.
      return new GMTPatternParser((pattern == null) ? DEFAULT_CONVERSION_PATTERN : pattern);
   }
}

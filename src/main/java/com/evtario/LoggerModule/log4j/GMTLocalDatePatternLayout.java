package com.evtario.LoggerModule.log4j;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

/**
 * 
 * <code>GMTLocalDatePatternLayout</code> is really a convenience class to ensure 
 * that the <code>PatternLayout</code>'s <code>PatternParser</code> is set to
 * use the <code>GMTLocalDatePatternParser</code>
 *
 */
public class GMTLocalDatePatternLayout
   extends PatternLayout {

   /**
    * Default constructor
    */
   public GMTLocalDatePatternLayout() {
      // Same default as createPatternParser's null fallback, so both paths produce message plus
      // newline.
      this(DEFAULT_CONVERSION_PATTERN);
   }

   /**
    * Constructor for <code>GMTLocalDatePatternLayout<code>
    * @param pattern pattern
    */
   public GMTLocalDatePatternLayout(String pattern) {
      super(pattern);
   }

   /**
    * Override <code>PatternLayout</code>'s method to include creating
    * an instance of <code>GMTLocalDatePatternParser</code>
    *
    * @param pattern pattern
    * @return PatternParser 
    */
   public PatternParser createPatternParser(String pattern) {

      // PatternLayout may call this from its own constructor with a null pattern, so null falls
      // back to its default (message then line separator), the same default the no-argument
      // constructor passes.
      return new GMTLocalDatePatternParser((pattern == null) ? DEFAULT_CONVERSION_PATTERN : pattern);
   }
}

import org.apache.log4j.Logger;

/**
 * The application's part only: log4j reads example/log4j.properties and sets up the
 * GMT layouts and the UDPAppender named there.
 */
public class Example {

   private static final Logger LOG = Logger.getLogger(Example.class);

   public static void main(String[] args) {
      LOG.debug("debug: shown on the console, below the UDP threshold");
      LOG.info("info: service started");
      LOG.warn("warn: disk 91% full");
      // The nested cause makes the trace end in a Caused by section, one datagram per line over
      // UDP.
      LOG.error("error: could not serve request",
            new IllegalStateException("request failed", new java.io.IOException("connection reset")));
   }
}

// Stand-in for the host client: properties that fall back to defaults.
package qnext.external.services.util.config.props;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class DefaultedProperties extends Properties {

  private final Map defaults;

  public DefaultedProperties(Map defaults) {
    this.defaults = defaults;
  }

  public DefaultedProperties(InputStream in, Map defaults) throws IOException {
    this(defaults);
    try {
      load(in);
    } finally {
      in.close();
    }
  }

  /** Returns the file's value, else the default. */
  public int getInt(String key) {
    try {
      return Integer.parseInt(getProperty(key).trim());
    } catch (RuntimeException e) {
      return ((Integer) defaults.get(key)).intValue();
    }
  }
}

/*
 * Holds the AVC tuning settings as one shared, lazily created instance. Values are read from the
 * avc.dynamic.properties file that PathResolver resolves, and the DEFAULTS map is passed to
 * DefaultedProperties along with it. If the file cannot be opened or loaded, the instance is built
 * from DEFAULTS alone. getInstance is synchronized, so concurrent first calls still create a
 * single instance.
 */
package qnext.peernode.video.avcoptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import qnext.external.services.core.io.PathResolver;
import qnext.external.services.util.config.props.DefaultedProperties;

public final class AvcProperties extends DefaultedProperties
    implements AvcSettings {

    /**
     * Values are stored as autoboxed Integers.
     */
    private static final Map DEFAULTS = new HashMap();
    private static AvcSettings instance = null;

    static {
        DEFAULTS.put("avc.dynamic.control.mode", 0);
        // 51200 << 2 equals 204800.
        DEFAULTS.put("avc.measure.data.min", 51200 << 2);
        // The products here and below work out to 10 * 1000 = 10000, 90 * 1000 = 90000, 60 * 1000
        // = 60000 and 600 * 1000 = 600000.
        DEFAULTS.put("avc.measure.time.min", 10 * 1000);
        DEFAULTS.put("avc.measure.points.capacity", 500);
        DEFAULTS.put("avc.measure.points.min", 200);
        DEFAULTS.put("avc.measure.points.lower.cut", 2);
        DEFAULTS.put("avc.measure.points.upper.cut", 2);
        DEFAULTS.put("avc.measure.time.report.min", 8000);
        DEFAULTS.put("avc.manage.interval.process", 90 * 1000);
        DEFAULTS.put("avc.manage.percent.delta.bw", 80);
        DEFAULTS.put("avc.manage.percent.change.bw", 50);
        DEFAULTS.put("avc.manage.range.data.analysis", 5);
        DEFAULTS.put("avc.manage.capacity.data.queue", 20);
        DEFAULTS.put("avc.manage.num.failed.boosts.max", 3);
        DEFAULTS.put("avc.manage.limit.speed.upload", -1);
        DEFAULTS.put("avc.blacklist.num.calls", 5);
        DEFAULTS.put("avc.blacklist.time.interval", 60 * 1000);
        DEFAULTS.put("avc.blacklist.item.timeout", 600 * 1000);
    }

    // ---

    private AvcProperties() {
        super(DEFAULTS);
    }

    private AvcProperties(File propertiesFile)
        throws IOException {
        super(new FileInputStream(propertiesFile), DEFAULTS);
    }

    public static synchronized AvcSettings getInstance() {
        if (null == instance) {
            File propertiesFile = PathResolver.getFile(2, "avc.dynamic.properties");
            try {
                // A missing file makes FileInputStream throw FileNotFoundException, which goes to
                // the catch below, as does any other failure while loading.
                instance = new AvcProperties(propertiesFile);
            }
            catch (Exception e) {
                // Fall back to the built-in defaults
                instance = new AvcProperties();
            }
        }
        return instance;
    }
}

package local.tess.engine;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads the message bundles as UTF-8 .properties files. Only the base name is looked up, since
 * each language is its own base name and never a Locale.
 */
public class UTF8Control extends ResourceBundle.Control {
    /**
     * Only ROOT is offered, so toBundleName returns the base name unchanged and no locale suffix
     * is ever tried.
     */
    @Override
    public List<Locale> getCandidateLocales(String baseName, Locale locale) {
        return Collections.singletonList(Locale.ROOT);
    }

    @Override
    public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
            throws IOException {
        String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
        InputStream stream = loader.getResourceAsStream(resourceName);
        // Returning null lets ResourceBundle report the bundle as missing instead of failing here.
        if (stream == null) {
            return null;
        }
        // The Reader fixes the charset to UTF-8, and closing it also closes the stream.
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new PropertyResourceBundle(reader);
        }
    }
}

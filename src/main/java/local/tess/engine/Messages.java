/*
 * Looks up user-facing text by key in one of eight resource bundles, chosen by the language
 * setting at the moment of each call. Every bundle is loaded once, when the class initializes,
 * each through UTF8Control, so changing the language needs no reload. A key missing from the
 * chosen bundle returns the key wrapped in '!' instead of throwing.
 */
package local.tess.engine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class stores a localization context based on which language was selected in the options.
 */
public class Messages {
    private static final String BUNDLE_NAME = "local.tess.engine.messages";
    private static final String BUNDLE_NAME_FRENCH = "local.tess.engine.messages_fr";
    private static final String BUNDLE_NAME_KOREAN = "local.tess.engine.messages_kor";
    private static final String BUNDLE_NAME_JAPANESE = "local.tess.engine.messages_jp";
    private static final String BUNDLE_NAME_SPANISH = "local.tess.engine.messages_esp";
    private static final String BUNDLE_NAME_CHINESE = "local.tess.engine.messages_chn";
    private static final String BUNDLE_NAME_PORTUGUESE = "local.tess.engine.messages_por";
    private static final String BUNDLE_NAME_POLISH = "local.tess.engine.messages_pol";

    /**
     * Loaded in static initialization. If any bundle cannot be found, ResourceBundle.getBundle
     * throws, the class fails to initialize, and every later getString call fails as well.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, new UTF8Control());
    private static final ResourceBundle RESOURCE_BUNDLE_FRENCH = ResourceBundle.getBundle(BUNDLE_NAME_FRENCH, new UTF8Control());
    private static final ResourceBundle RESOURCE_BUNDLE_KOREAN = ResourceBundle.getBundle(BUNDLE_NAME_KOREAN, new UTF8Control());
    private static final ResourceBundle RESOURCE_BUNDLE_JAPANESE = ResourceBundle.getBundle(BUNDLE_NAME_JAPANESE, new UTF8Control());
    private static final ResourceBundle RESOURCE_BUNDLE_SPANISH = ResourceBundle.getBundle(BUNDLE_NAME_SPANISH, new UTF8Control());
    private static final ResourceBundle RESOURCE_BUNDLE_CHINESE = ResourceBundle.getBundle(BUNDLE_NAME_CHINESE, new UTF8Control());
    private static final ResourceBundle RESOURCE_BUNDLE_PORTUGUESE = ResourceBundle.getBundle(BUNDLE_NAME_PORTUGUESE, new UTF8Control());
    private static final ResourceBundle RESOURCE_BUNDLE_POLISH = ResourceBundle.getBundle(BUNDLE_NAME_POLISH, new UTF8Control());

    private Messages() {
        // Prevents instantiation
    }

    /**
     * GameApp.getLanguage() is read on each call, so a changed setting applies to the next lookup.
     * Language values without a case of their own use the base bundle.
     */
    public static String getString(String key) {
        try {
            switch (GameApp.getLanguage()) {
                case GameApp.LANG_FRENCH:
                    return RESOURCE_BUNDLE_FRENCH.getString(key);
                case GameApp.LANG_KOREAN:
                    return RESOURCE_BUNDLE_KOREAN.getString(key);
                case GameApp.LANG_JAPANESE:
                    return RESOURCE_BUNDLE_JAPANESE.getString(key);
                case GameApp.LANG_SPANISH:
                    return RESOURCE_BUNDLE_SPANISH.getString(key);
                case GameApp.LANG_CHINESE:
                    return RESOURCE_BUNDLE_CHINESE.getString(key);
                case GameApp.LANG_PORTUGUESE:
                    return RESOURCE_BUNDLE_PORTUGUESE.getString(key);
                case GameApp.LANG_POLISH:
                    return RESOURCE_BUNDLE_POLISH.getString(key);
                default:
                    return RESOURCE_BUNDLE.getString(key);
            }
        } catch (MissingResourceException e) {
            // Example: a missing key "title" returns "!title!", so the missing key stays visible
            // in the returned text.
            return '!' + key + '!';
        }
    }
}

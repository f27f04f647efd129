package U7;

import com.jaltatra.texturesmcpe.R;

/**
 * The premium offers screen's theme attributes (res/values/attrs.xml). Plain int fields only:
 * ContrastChecker names an attribute by finding its field.
 */
public final class ThemeAttrs {
    /**
     * Each value is an attribute id. Its colour or alpha comes from resolving it against the
     * current theme.
     */
    public static final int textColorPrimary = R.attr.phTextColorPrimary;
    public static final int backgroundColor = R.attr.phBackgroundColor;
    public static final int accentColor = R.attr.phAccentColor;
    public static final int accentAlpha = R.attr.phAccentAlpha;
    public static final int surfaceColor = R.attr.phSurfaceColor;
    public static final int iconTint = R.attr.phIconTint;
    public static final int headingColor = R.attr.phHeadingColor;
    public static final int headingAlpha = R.attr.phHeadingAlpha;
    public static final int buttonColor = R.attr.phButtonColor;
    public static final int subtitleColor = R.attr.phSubtitleColor;

    /**
     * No instances: the class only holds constants.
     */
    private ThemeAttrs() {
    }
}

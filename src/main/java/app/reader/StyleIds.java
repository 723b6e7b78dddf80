/*
 * Mirrors each listed R.style entry as a public, non-final static int field of the same name, so
 * the values are read at run time.
 */
package app.reader;

public abstract class StyleIds {
    public static int Animations = R.style.Animations;
    public static int Animations_SplashScreen = R.style.Animations_SplashScreen;
    public static int AppBaseTheme = R.style.AppBaseTheme;
    public static int AppTheme = R.style.AppTheme;
    public static int AppTheme_Splash = R.style.AppTheme_Splash;
    public static int AppToolbar = R.style.AppToolbar;
    public static int DrawerArrowStyle = R.style.DrawerArrowStyle;
    /**
     * Unlike the other names here, this one starts lowercase; it is still copied verbatim.
     */
    public static int dialog_animation_fade = R.style.dialog_animation_fade;
}

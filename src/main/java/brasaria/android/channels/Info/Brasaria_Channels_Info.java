/*
 * Holds fixed channel metadata: two version strings plus the package and class name of
 * Brasaria_Jpourpalm_Charging, with instance getters for three of them.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {
    public static final String Other_VER   = "V1.2.0";
    public static final String CHANNELS_VER = "10237.013";
    private static final String PackageName = "brasaria.android.channels.Jpourpalm";
    private static final String ClassName = "Brasaria_Jpourpalm_Charging";

    public String getPackageName() {
        return PackageName;
    }
    public String getClassName() {
        return ClassName;
    }
    public String getChannelsVer() {
        return CHANNELS_VER;
    }
}

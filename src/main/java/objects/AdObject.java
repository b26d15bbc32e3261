/*
 * Holds one ad as seven immutable strings, set once in the constructor and read back through
 * getters. The interstitial shows the name, description and icon, and sends the developer,
 * platform, package and country with its statistics.
 */
package objects;

/**
 * One ad: the advertised app and who advertises it.
 */
public class AdObject
{
    private final String developerId;
    private final String platform;
    private final String country;
    private final String name;
    private final String packageName;
    /**
     * The icon name is the key into AdConfig's in-memory bitmap map and AdCache's stored icons,
     * not image data.
     */
    private final String icon;
    private final String description;

    public AdObject(String developerId, String platform, String country, String name, String packageName, String icon, String description)
    {
        this.developerId = developerId;
        this.platform = platform;
        this.country = country;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.description = description;
    }

    public String getDeveloperId()
    {
        return developerId;
    }

    public String getPlatform()
    {
        return platform;
    }

    public String getCountry()
    {
        return country;
    }

    public String getName()
    {
        return name;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getDescription()
    {
        return description;
    }
}

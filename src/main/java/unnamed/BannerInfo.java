/*
 * A book entry of type -2 that carries banner fields and prints them as labelled text, e.g. Path:
 * a Action:b Description: c Name: d.
 */
package unnamed;

public final class BannerInfo extends BookEntry {
    public String path2;
    public String action;
    public String description;
    public String name;

    public BannerInfo()
    {
        super(-2);
    }

    public final String toString()
    {
        return (new StringBuilder("Path: ")).append(path2).append(" Action:").append(action).append(" Description: ").append(description).append(" Name: ").append(name).toString();
    }
}

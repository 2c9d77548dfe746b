package app.model;

/**
 * Plain holder for one entry of the app list JSON: name, store link and icon URL.
 */
public class AppInfo {

    private String name;
    private String link;
    private String iconLink;


    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param title The name
     */
    public void setName(String title) {
        this.name = title;
    }

    /**
     * @return The link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param desc The link
     */
    public void setLink(String desc) {
        this.link = desc;
    }

    /**
     * @return The iconLink
     */
    public String getIconLink() {
        return iconLink;
    }

    /**
     * @param iconLink The iconLink
     */
    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

}

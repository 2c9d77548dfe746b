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
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link The link
     */
    public void setLink(String link) {
        this.link = link;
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

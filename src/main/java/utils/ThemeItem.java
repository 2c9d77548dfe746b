package utils;

/**
 * One lock theme: the drawable ids of its four button images, A to D.
 */
public class ThemeItem {

    /**
     * Drawable ids; AppSettings.applyTheme prefixes each with the resource URI.
     */
    private int image1, image2, image3, image4;

    /**
     * The order of the arguments is the order of the buttons: A, B, C, D.
     */
    public ThemeItem(int image1, int image2, int image3, int image4) {
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
    }

    public int getImage1() {
        return image1;
    }

    public int getImage2() {
        return image2;
    }

    public int getImage3() {
        return image3;
    }

    public int getImage4() {
        return image4;
    }
}

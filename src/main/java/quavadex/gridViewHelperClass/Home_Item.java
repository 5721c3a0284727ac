package quavadex.gridViewHelperClass;

/**
 * One tile of the home grid: the title shown and the section code it opens.
 */
public class Home_Item {
    private final String title;
    private final String code;

    public Home_Item(String title, String code) {
        this.title = title;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return title;
    }
}

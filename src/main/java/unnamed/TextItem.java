package unnamed;

/** A piece of text picked up on screen, shown and translated by TransShowDLG. */
public class TextItem {

    private final String text;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

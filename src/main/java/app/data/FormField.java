package app.data;

/**
 * A field of the user form: its key, the label shown for it and whether it must be filled in.
 */
public class FormField {
    public static class Label {
        private final String text;

        public Label(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final String key;
    private final Label label;
    private final boolean required;

    public FormField(String key, String label, boolean required) {
        this.key = key;
        this.label = new Label(label);
        this.required = required;
    }

    public String getKey() {
        return key;
    }

    public Label getLabel() {
        return label;
    }

    public boolean isRequired() {
        return required;
    }
}

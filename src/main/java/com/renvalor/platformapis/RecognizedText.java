package com.renvalor.platformapis;

/**
 * The text the device's text recognition read from a picture.
 */
public class RecognizedText {

    /**
     * Holds the recognised text exactly as it was passed in.
     */
    private final String text;

    public RecognizedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

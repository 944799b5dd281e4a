package com.renvalor.hrobjects.restservices.receiptstextrecognition;

/**
 * What is sent to the receipts text recognition service: the text read from the receipt.
 */
public class ReceiptsTextRecognitionParameters
{
    private final String text;

    public ReceiptsTextRecognitionParameters(String text)
    {
        // The text is sent as pTEXT unchanged, with no check for null or empty.
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}

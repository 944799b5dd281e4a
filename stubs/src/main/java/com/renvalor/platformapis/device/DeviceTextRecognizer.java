/*
 * STAND-IN for the device's on-device text recogniser (the phone's OCR service, which the host
 * here lacks and no served package provides). It "reads" from a picture the text it was given
 * (setNextText) for the next picture; with none it fails as a device without text recognition.
 */
package com.renvalor.platformapis.device;

import android.graphics.Bitmap;

public class DeviceTextRecognizer
{
	private static final DeviceTextRecognizer instance = new DeviceTextRecognizer();

	private String nextText;

	public static DeviceTextRecognizer get()
	{
		return instance;
	}

	/** The text the next picture holds; null for none. */
	public synchronized void setNextText(String text)
	{
		nextText = text;
	}

	public synchronized String recognize(Bitmap bitmap) throws Exception
	{
		if (nextText == null)
			throw new UnsupportedOperationException("no text recognition on this device");
		String text = nextText;
		nextText = null;
		return text;
	}
}

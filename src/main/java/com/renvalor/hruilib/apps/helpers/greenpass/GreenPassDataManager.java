/*
 * Keeps one decoded pass record and its image in memory and persists both, encrypted, in a private
 * SharedPreferences file under keys built by getUserKey. readData fills the cache from storage,
 * writeData and writeDataToFile push it back, and resetData clears both. migrateGreenPassData
 * upgrades a record that lacks a payload or timestamp by decoding the cached image, then saves the
 * result or wipes the pass. Results reach callers through ReadCallback and WriteCallback, and
 * writes are queued with apply() without waiting for them to finish.
 */
package com.renvalor.hruilib.apps.helpers.greenpass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.renvalor.commonobjects.cryptography.keystore.KeyStoreCryptoManager;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.paint.BitmapUtils;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.zobjects.app.ZPrefsContext;

public class GreenPassDataManager
{
	private static final String GREEN_PASS_DATA_FILE_NAME_SECOND_VERSION = "gpdata";
	private static final int GP_VERSION_2 = 2;
	private static final String GREEN_PASS_DATA_KEY = "data";
	private static final String GREEN_PASS_IMAGE_KEY = "image";
	private static final String GREEN_PASS_VERSION_KEY = "version";

	/**
	 * Kept so migrateGreenPassData can build a GreenPassHelper; setContext also reopens the
	 * preferences file from it.
	 */
	private Context context;
	private SharedPreferences sp;

	private GreenPassData greenPassData;
	private Bitmap greenPassImage;

	public GreenPassDataManager(Context context)
	{
		setContext(context);
	}

	public void setContext(Context context)
	{
		this.context = context;

		sp = context.getSharedPreferences(GREEN_PASS_DATA_FILE_NAME_SECOND_VERSION, Context.MODE_PRIVATE);
	}

	public GreenPassData getGreenPassData()
	{
		return greenPassData;
	}

	public void setGreenPassData(GreenPassData greenPassData)
	{
		this.greenPassData = greenPassData;
	}

	public Bitmap getGreenPassImage()
	{
		return greenPassImage;
	}

	public void setGreenPassImage(Bitmap greenPassImage)
	{
		this.greenPassImage = greenPassImage;
	}

	/**
	 * Removes the current user's data and image keys, then writes the version marker
	 * back. The callback fires after apply(), which does not wait for the disk write.
	 */
	public void resetData(WriteCallback callback)
	{
		try
		{
			String PROGRESSIVE_VERSION = ZPrefsContext.get().getUserKey(GREEN_PASS_VERSION_KEY);
			String PROGRESSIVE_DATA = ZPrefsContext.get().getUserKey(GREEN_PASS_DATA_KEY);
			String PROGRESSIVE_IMAGE = ZPrefsContext.get().getUserKey(GREEN_PASS_IMAGE_KEY);
			sp.edit().remove(PROGRESSIVE_DATA).remove(PROGRESSIVE_IMAGE).putInt(PROGRESSIVE_VERSION, GP_VERSION_2).apply();
			this.greenPassImage = null;
			this.greenPassData = null;
			callback.onDataWritten();
		}
		catch(Exception e)
		{
			Logger.Log(e);
			callback.onDataWriteError();
		}
	}

	public void readData(ReadCallback callback)
	{
		// When both parts are already cached, storage is not touched and the read reports success
		// at once.
		if(hasData() && hasImage())
		{
			callback.onDataRead(true);
		}
		else
		{
			try
			{
				String PROGRESSIVE_DATA = ZPrefsContext.get().getUserKey(GREEN_PASS_DATA_KEY);
				String PROGRESSIVE_IMAGE = ZPrefsContext.get().getUserKey(GREEN_PASS_IMAGE_KEY);
				// Both entries are decrypted with the same key alias writeDataToFile encrypts
				// with; an empty result leaves the matching cached field as it was.
				String dataJson = new KeyStoreCryptoManager("gpPayloadKey").decrypt(sp.getString(PROGRESSIVE_DATA, ""), "");
				String imageData = new KeyStoreCryptoManager("gpPayloadKey").decrypt(sp.getString(PROGRESSIVE_IMAGE, ""), "");

				if(!StringUtilities.isEmpty(dataJson))
					greenPassData = GreenPassData.fromJSONString(dataJson);
				if(!StringUtilities.isEmpty(imageData))
					greenPassImage = BitmapUtils.fromBase64(imageData);

				// Success reflects the record only, so a caller can receive true while the image
				// is still null.
				callback.onDataRead(hasData());
			}
			catch(Exception e)
			{
				Logger.Log(e);
				callback.onDataReadError();
			}
		}
	}

	/**
	 * Runs only when data and image are both cached and the payload or timestamp is missing. In
	 * every other case the callback is never invoked. If decoding fails, the current user's stored
	 * pass is wiped through resetData.
	 */
	public void migrateGreenPassData(WriteCallback callback)
	{
		if(greenPassData != null && greenPassImage != null && (StringUtilities.isEmpty(greenPassData.getPayload()) || greenPassData.getAcquisitionTimestamp() == null))
		{
			new GreenPassHelper(context).resolveBitmapContent(greenPassImage, new GreenPassHelper.OnBitmapContentResolvedListener()
			{
				@Override
				public void onBitmapContentResolved(String payload)
				{
					// This records the moment of migration, not when the pass was first obtained.
					greenPassData.setAcquisitionTimestamp(HRDateTime.now());
					greenPassData.setPayload(payload);
					writeData(callback);
				}

				@Override
				public void onBitmapContentError(errorInfo error)
				{
					resetData(callback);
				}
			});
		}
	}

	public void writeData(WriteCallback onDataWritten)
	{
		try
		{
			// A null greenPassData throws here and is reported through onDataWriteError; the
			// record also needs both dates set, because toJSON dereferences them.
			String greenPassJson = greenPassData.toJSONString();
			String imageString = BitmapUtils.toBase64(greenPassImage);
			writeDataToFile(greenPassJson, imageString);
			// This fires once the edit is queued; the disk write started by apply() may still be
			// pending.
			onDataWritten.onDataWritten();
		}
		catch(Exception e)
		{
			Logger.Log(e);
			onDataWritten.onDataWriteError();
		}
	}

	public boolean hasData()
	{
		return greenPassData != null;
	}

	public boolean hasImage()
	{
		return greenPassImage != null;
	}

	private void writeDataToFile(String gpJson, String imgString)
	{
		String PROGRESSIVE_VERSION = ZPrefsContext.get().getUserKey(GREEN_PASS_VERSION_KEY);
		String PROGRESSIVE_DATA = ZPrefsContext.get().getUserKey(GREEN_PASS_DATA_KEY);
		String PROGRESSIVE_IMAGE = ZPrefsContext.get().getUserKey(GREEN_PASS_IMAGE_KEY);
		// Every save also stamps the entry with format version 2, the same marker resetData
		// writes.
		sp.edit().putString(PROGRESSIVE_DATA, new KeyStoreCryptoManager("gpPayloadKey").encrypt(gpJson, ""))
				.putString(PROGRESSIVE_IMAGE, new KeyStoreCryptoManager("gpPayloadKey").encrypt(imgString, ""))
				.putInt(PROGRESSIVE_VERSION, GP_VERSION_2)
				.apply();
	}

	public interface ReadCallback
	{
		void onDataRead(boolean success);
		void onDataReadError();
	}

	public interface WriteCallback
	{
		void onDataWritten();
		void onDataWriteError();
	}

	/**
	 * Lets callers supply only onDataRead; read errors are then ignored.
	 */
	public static abstract class SimpleReadCallback implements ReadCallback
	{
		@Override
		public void onDataReadError() { }
	}
}

/*
 * Builds single sign-on credentials whose password is made on demand. A JSON payload holds the
 * username, the device id and the current UTC timestamp. That payload is Base64-encoded and paired
 * with its RSA encryption under a stored X.509 public key. The device id and key are carried
 * through a Parcel after the superclass's data and are read back in the same order.
 */
package com.renvalor.commonobjects.authentication;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.renvalor.commonobjects.cryptography.RSACryptoManager;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.string.StringUtilities;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCredentialsSSO extends UserCredentials {

	private static final String JSON_username = "Username";
	private static final String JSON_device_id = "DeviceID";
	private static final String JSON_datetime = "RequestTS";

	private String publicKey;
	private String deviceId;
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	
	@Override
	public boolean isOk() {
		// Rebuilds the password in order to test it, so each call makes a new timestamped payload
		// and overwrites the stored password. The result is false when no public key is set or
		// when encoding or encryption throws.
		return !StringUtilities.isEmpty(this.getPassword());
	}
	
	@Override
	public String getPassword() {
		password = "";
		try {
			byte[] payload_bytes = serializePayload().getBytes(Charset.forName("UTF-8"));
			String payload_b64 = Base64.encodeToString(payload_bytes,  Base64.DEFAULT);
			if(!StringUtilities.isEmpty(payload_b64) && !StringUtilities.isEmpty(publicKey)) {
				RSACryptoManager crypto = new RSACryptoManager();
				crypto.setPublicKeyFromX509(this.publicKey);
				String encPayload_b64 = crypto.encrypt(payload_bytes);
				
				List<String> sl = new ArrayList<String>();
				sl.add(payload_b64);
				sl.add(encPayload_b64);
				// The result has the form plain.encrypted: the Base64 payload first, then the
				// encrypt result. The plain part uses Base64.DEFAULT, which can insert line
				// breaks.
				password = StringUtilities.join(".", sl);
			}
		}
		catch(Exception ignored) {
			ignored.printStackTrace();
			password = "";
		}
		
		return password;
	}
	
	private String serializePayload() throws JSONException {
		JSONObject q = new JSONObject();
		q.put(JSON_username, username);
		q.put(JSON_device_id, deviceId);
		q.put(JSON_datetime, HRDateTime.now().toISO8601_UTC());
		
		return q.toString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);
		// These writes must stay in the same order as the reads in the Parcel constructor:
		// superclass data first, then device id, then public key.
		parcel.writeString(deviceId);
		parcel.writeString(this.publicKey);
	}

	public static final Parcelable.Creator<UserCredentialsSSO> CREATOR = new Parcelable.Creator<UserCredentialsSSO>() {
		@Override
		public UserCredentialsSSO createFromParcel(Parcel in) {
			return new UserCredentialsSSO(in);
		}

		@Override
		public UserCredentialsSSO[] newArray(int size) {
			return new UserCredentialsSSO[size];
		}
	};

	public UserCredentialsSSO() {
		super();
	}

	protected UserCredentialsSSO(Parcel in) {
		super(in);
		this.deviceId = in.readString();
		this.publicKey = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

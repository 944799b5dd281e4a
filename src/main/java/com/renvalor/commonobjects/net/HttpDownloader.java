package com.renvalor.commonobjects.net;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.FileSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.FilenameUtils;

/**
 * Single http download object.
 */
public class HttpDownloader {

	// URL to download
	protected String Url;

	/**
	 * Set a download url.
	 * 
	 * @param url http url to download
	 */
	public void setDownloadUrl(String url) {
		this.Url = url;
	}

	// internal var to toggle if to follow a 30x HTTP redirect
	// by default is true
	protected boolean allow_redirect = HttpURLConnection.getFollowRedirects();

	/**
	 *  enable/disable redirect following
	 * @param redirect
	 */
	public void setAllowRedirect(boolean redirect) {
		this.allow_redirect = redirect;
	}

	// on downloaded bytes update progress event handler
	protected OnDownloadProgress onDownloadProgress = null;

	/**
	 * Set download progress event handler.
	 * 
	 * @param onDownloadProgress
	 */
	public void setOnDownloadProgress(OnDownloadProgress onDownloadProgress) {
		this.onDownloadProgress = onDownloadProgress;
	}

	protected int currentBytes = 0;

	/**
	 * Returns the current bytes downloaded.
	 * To recalculate on every HttpDownloader{downloadFile, getRemoteContent} call.
	 * 
	 * @return current bytes downloaded
	 */
	public int getCurrentBytes() {
		return currentBytes;
	}

	/**
	 * Returns filesize or -1 if not available.
	 * 
	 * @param Url
	 * @param errorInfo
	 * @return file size
	 */
	public int tryGetDownloadFileSize(URL Url, errorInfo errorInfo) {

		HttpURLConnection urlConnection = null;

		try {
			urlConnection = (HttpURLConnection)Url.openConnection();
			urlConnection.setRequestMethod("HEAD");
			
			urlConnection.setInstanceFollowRedirects(allow_redirect);
			urlConnection.connect();

			checkErrorCondition(urlConnection);
			
			urlConnection.getInputStream();
			return urlConnection.getContentLength();
					
		}
		catch (IOException ioException) {
			errorInfo.addError(ioException);
			return -1;
		}
		finally {
			// If openConnection throws, urlConnection is still null here and this call throws
			// NullPointerException.
			urlConnection.disconnect();
		}
	}

	/**
	 * Downloads a url content to a new file named after the last segment of the url inside the data Download path.
     *
	 * @param fileName not used; the file name is taken from the download URL last segment.
     * @param errorInfo
     *
     * @return success flag
     */
    public boolean downloadFile(String fileName, errorInfo errorInfo) {
        // The target name is the last path segment of Url; for a URL ending in "/" it is empty and
        // the file is the folder itself.
        String s_fullName = FilenameUtils.getName(this.Url);

        String dlFolder = FileSystem.getDownloadPath("zapp", true);
        File dl = new File(dlFolder);

        // compose final download file path
        File downloadFile = new File(dl, s_fullName);
        return  downloadFile(downloadFile, errorInfo);
    }

	/**
	 * Downloads a url content to a full file path.
	 * 
	 * @param downloadFile file to save download data
	 * @param errorInfo 
	 * 
	 * @return success flag
	 */
	public boolean downloadFile(File downloadFile, errorInfo errorInfo) {
		boolean success = false;
		HttpURLConnection urlConnection = null;

		try {
			URL url = new URL(Url);
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setInstanceFollowRedirects(allow_redirect);
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			
			// A non-200 status becomes an IOException, recorded in errorInfo, and the method
			// returns false.
			checkErrorCondition(urlConnection);
			
			InputStream inputStream = null;
			inputStream = urlConnection.getInputStream();

			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// reset the downloaded bytes counter
			currentBytes = 0;

			String downloadFilePath_noFileName = FilenameUtils.getFullPath(downloadFile.getAbsolutePath());

			File dlFolder = new File(downloadFilePath_noFileName);
			// create download folder if not exist
			if(dlFolder.exists() || dlFolder.mkdirs()) {
				// create empty file
				if(downloadFile.exists() || downloadFile.createNewFile()) {

					// outputstream to local file
					FileOutputStream fileOutput = new FileOutputStream(downloadFile);

					// while there are data to download
					while ( (bufferLength = inputStream.read(buffer)) != -1) {

						// write to local file
						fileOutput.write(buffer, 0, bufferLength);

						// update download progress
						currentBytes += bufferLength;
						if(onDownloadProgress != null) {
							onDownloadProgress.OnBytesIn(currentBytes);
						}
	                }

	                fileOutput.close();
					inputStream.close();
					
					success = true;
				}
			}
		}
		catch (IOException ioException) {
			errorInfo.addError(ioException);
		}
		
		return success;
	}
	
	/**
	 * Returns the downloaded url as a String
	 * 
	 * @param maxDownloadBytes
	 * @param errorInfo
	 * @return 
	 */
	public String getRemoteContent(int maxDownloadBytes, errorInfo errorInfo) {
		HttpURLConnection urlConnection = null;

		StringBuilder response = new StringBuilder();

		try {

			FilenameUtils.getName(Url);

			URL url = new URL(Url);
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setInstanceFollowRedirects(allow_redirect);
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			
			checkErrorCondition(urlConnection);

			BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
			
			// reset the downloaded bytes counter
			currentBytes = 0;

			int br_bytesin = 0;
			String line;
			while ((line = br.readLine()) != null) {
				response.append(line).append('\n');
				
				// Counts characters of the untrimmed line, not bytes, and excludes line
				// terminators.
				br_bytesin = line.length();
				currentBytes += br_bytesin;

				if(onDownloadProgress != null) {
					onDownloadProgress.OnBytesIn(currentBytes);
				}

				// The limit is checked after appending, so the result can exceed maxDownloadBytes
				// by up to one line.
				if(maxDownloadBytes > 0 && currentBytes > maxDownloadBytes) {
					break;
				}
			}
			br.close();
		}
		catch (IOException ignored) {
			errorInfo.addError(ignored);
		}

		return response.toString();
	}

	/**
	 * Throws an exception if the http connection is not 200 OK.
	 *
	 * @param urlConnection the url connection to check
	 *
	 * @throws IOException if the response code is not 200
	 */
	public static void checkErrorCondition(HttpURLConnection urlConnection) throws IOException {
		int retcode = urlConnection.getResponseCode();
		if (retcode != 200) {
			// A non-positive code means the response was not valid HTTP, so only the message is
			// used.
			String respMsg = urlConnection.getResponseMessage();
			String msg = (retcode > 0 ? retcode + " - " : "") + (respMsg != null ? respMsg.trim() : "");
			throw new IOException(msg);
		}
	}

	public interface OnDownloadProgress {
		void OnBytesIn(int bytesIn); // call this chunk by chunk
	}
}

/*
 * HttpRequest variant that sends a multipart POST: each added parameter becomes a plain-text part,
 * and the file is attached as a part named upload with the given MIME type. Only POST is handled;
 * any other method sends nothing and leaves status and body unset.
 */
package com.solveVan.webservice;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public final class FileUploadRequest extends HttpRequest {

	File file;
	String mimeType;

	public FileUploadRequest(String url, File file, String mimeType) {
		super(url);
		this.file = file;
		this.mimeType = mimeType;
	}

	@Override
	final public void execute(HttpMethod method) {

		switch (method) {
		case POST:
			HttpPost postRequest = new HttpPost(this.url);
			MultipartEntity mpEntity = new MultipartEntity();

			for (NameValuePair nameVal : (ArrayList<NameValuePair>) this.headers) {
				postRequest.addHeader(nameVal.getName(), nameVal.getValue());
			}
			for (NameValuePair nameVal : (ArrayList<NameValuePair>) this.parameters) {
				mpEntity.addPart(nameVal.getName(), new StringBody(nameVal.getValue(), ContentType.TEXT_PLAIN));
			}
			// The file part is added after all parameter parts, so the body lists fields in
			// addParameter order followed by the upload.
			mpEntity.addPart("upload", new FileBody(file, mimeType));

			postRequest.setEntity(mpEntity);

			this.executeRequest(postRequest);

			break;
		default:
			break;

		}

	}

}

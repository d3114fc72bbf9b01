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
	String fileName;

	public FileUploadRequest(String url, File file, String fileName) {
		super(url);
		this.file = file;
		this.fileName = fileName;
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
			mpEntity.addPart("upload", new FileBody(file, fileName));

			postRequest.setEntity(mpEntity);

			String uriStr = this.url;

			this.executeRequest(postRequest);

			break;
		default:
			break;

		}

	}

}

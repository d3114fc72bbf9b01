package com.solveVan.webservice;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;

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
			a.a.a.a.a.h mpEntity = new a.a.a.a.a.h();

			for (NameValuePair nameVal : (ArrayList<NameValuePair>) this.headers) {
				postRequest.addHeader(nameVal.getName(), nameVal.getValue());
			}
			for (NameValuePair nameVal : (ArrayList<NameValuePair>) this.parameters) {
				mpEntity.a(nameVal.getName(), new a.a.a.a.a.a.e(nameVal.getValue()));
			}
			mpEntity.a("upload", new a.a.a.a.a.a.d(file, fileName, '\0'));

			postRequest.setEntity(mpEntity);

			String uriStr = this.url;

			this.executeRequest(postRequest);

			break;
		default:
			break;

		}

	}

}

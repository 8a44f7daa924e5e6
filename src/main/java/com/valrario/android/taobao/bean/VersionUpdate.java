/*
 * The server's answer about versions. It is Serializable so VersionDialog can receive it as an
 * intent extra.
 */
package com.valrario.android.taobao.bean;

import java.io.Serializable;

/**
 * 服务器的版本信息：isUpdate 为 "true" 时弹出版本对话框
 */
public class VersionUpdate implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A string, not a boolean, so a check has to compare text.
	 */
	private String isUpdate;
	private String version;
	private String url;// 新版本的下载地址
	private String description;

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

/*
 * Data holder for one client version entry, filled by VersionXmlParser from the item elements of
 * the version file; every field stays a string, including the build and the force-update flag.
 */
package com.melvitix.core.common;

/**
 * 服务器上的客户端版本信息
 */
public final class VersionInfo {
	public String version;
	public String build;
	public String updateUrl;
	public String forceUpdate;
	public String comments;

	public String getVersion() {
		return version;
	}

	public String getBuild() {
		return build;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	/** "yes"：强制更新，"no"：可稍后更新 */
	public String getForceUpdate() {
		return forceUpdate;
	}

	public String getComments() {
		return comments;
	}
}

/*
 * Jackson maps a version-check JSON object into these string fields, with keys like
 * current_version and whats_new bound to differently named fields.
 */
package in.runtime.android.dailyhadeeth.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * Jackson version info pojo.
 * 
 */
public class VersionInfo {

	@JsonProperty("app_ID")
	public String app_ID;
	@JsonProperty("is_critical")
	public String isCritical;
	@JsonProperty("platform")
	public String platform;
	@JsonProperty("current_version")
	public String version;
	@JsonProperty("whats_new")
	public String whatIsNew;

}

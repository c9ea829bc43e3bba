/*
 * Subclasses turn the caller's integer indexes into one share platform's ids, share types and
 * content-type strings.
 */
package com.uc108.mobile.ctsharesdk;

/**
 * A share platform: maps the caller's indexes to the platform's own ids and types.
 */
public abstract class CtPlatform {
	public abstract String getShareContentType(int shareContentTypeId);

	public abstract int getPlatformId(int platform);

	public abstract int getShareType(int shareType);
}

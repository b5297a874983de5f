/*
 * Abstract source of a request body, split into payload bytes and footer bytes.
 */
package com.epson.gps.common.download;

public abstract class RequestPayload
{
	public abstract byte[] getPayload();

	public abstract byte[] getFooter();
}

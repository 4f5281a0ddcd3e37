/*
 * Checked exception that writes its message to the debug log when constructed.
 */
package com.wx.s.error;

import com.wx.sdk.utils.LogUtils;

public class SdkErrorException extends Exception {

	public SdkErrorException(String message) {
		super(message);
		LogUtils.d("ec", "ERROR, message :" + message);
	}

}

/*
 * Replacement for the jalnotra ad SDK's MRAIDView (the SDK is not served): the page that shows a picture ad;
 * image_path, bitmap_width and bitmap_height are filled in by the caller.
 */
package com.jalnotra.mraid;

public class MRAIDView {

	public static final String ADVIEWHOUSEHTML = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
			+ "<body style=\"margin:0;padding:0\"><img src=\"image_path\" width=\"bitmap_width\" height=\"bitmap_height\"/></body></html>";
}

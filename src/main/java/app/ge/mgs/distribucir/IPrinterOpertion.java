/*
 * Declares printer operations: choose a device, open it from an Intent, close it, and return its
 * PrinterInstance.
 */
package app.ge.mgs.distribucir;

import android.content.Intent;

import com.android.print.sdk.PrinterInstance;

public interface IPrinterOpertion {
	void chooseDevice();
	/**
	 * open printer
	 * @param data
	 */
	void open(Intent data);
	void close();
	PrinterInstance getPrinter();

}

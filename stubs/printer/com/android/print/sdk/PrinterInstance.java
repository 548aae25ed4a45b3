package com.android.print.sdk;

/**
 * Stand-in for the Bluetooth printer SDK's PrinterInstance, which no registry serves. The app
 * only names this type (New_Qvezd, IPrinterOpertion); no code path prints, so it has no members.
 */
public class PrinterInstance {
}

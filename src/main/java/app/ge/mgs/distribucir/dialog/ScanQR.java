/*
 * Runs a camera preview inside an alert dialog and scans each preview frame for a QR code. It
 * hands the first decoded text to the host activity, or an empty string on cancel or camera
 * failure. The SurfaceView's holder callbacks tie the camera's life to the preview surface, and
 * the frame callback does the decoding. ret_code is the single exit: it releases the camera,
 * notifies the listener and dismisses the dialog.
 */
package app.ge.mgs.distribucir.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.ge.mgs.distribucir.R;

/**
 * Shows the camera preview, decodes a QR code from its frames and hands the text to the host.
 * Cancel hands back an empty text.
 */
public class ScanQR extends DialogFragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    Camera mCamera;
    ScanQRDialogFragmentListener mListener;

    public interface ScanQRDialogFragmentListener {
        void onFinishScanQRDialog(String RetQRCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener; any other host fails here with a
        // ClassCastException.
        mListener = (ScanQRDialogFragmentListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(preview);
        builder.setNegativeButton(R.string.S_gauqmeba, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ret_code("");
            }
        });
        return builder.create();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If opening or starting the camera throws, the catch asks for the camera permission
            // with request code 2 and ends the scan with an empty text, so a new scan is needed
            // after granting.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
            ret_code("");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        close_camera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // Only the first width*height bytes, the luminance plane, are read, over the whole
            // frame with no crop or mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            ret_code(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (Exception e) {
            // no QR code in this frame: wait for the next one
        }
    }

    private void close_camera() {
        if (mCamera != null) {
            // Clearing the frame callback before stopping keeps onPreviewFrame off a released
            // camera; the null check makes a second call, as from surfaceDestroyed after ret_code,
            // do nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void ret_code(String code) {
        // The camera is freed before the listener runs so no later frame can report a second code;
        // dismissAllowingStateLoss lets this run even after the host has saved its state.
        close_camera();
        mListener.onFinishScanQRDialog(code);
        dismissAllowingStateLoss();
    }
}

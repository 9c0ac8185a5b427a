/*
 * Runs a camera preview and saves JPEG photos taken from the on-screen shutter or from a broadcast
 * whose text contains "Camera_TakePhoto". The camera is opened in onResume and released in
 * onPause, while the surface callbacks record whether a preview surface exists. The preview starts
 * once both are ready, whichever comes second. After each shot, the picture callback saves the
 * bytes and then restarts the preview if the camera is still held.
 */
package com.cylalia.vivita.smart_band.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.ClickUtils;
import com.cylalia.vivita.utils.ShareUtils;
import com.cylalia.vivita.views.Vw_Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Remote camera: a preview with a shutter button. The band's shutter key takes a photo too, at most
 * once in 5 s. Photos are saved as JPEG in the folder the shared screenshots go to.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. It lets onResume start the preview
     * when the surface already exists, because surfaceCreated will not fire again in that case.
     */
    private boolean hasSurface = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        init_View();
    }

    public void init_View() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_shutter).setOnClickListener(this);
        mHolder = ((SurfaceView) findViewById(R.id.sv_camera)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is held only while the screen is in front; the band's key works meanwhile.
        mCamera = Camera.open();
        // If the surface is not created yet, surfaceCreated starts the preview later instead.
        if (hasSurface) {
            startPreview();
        }
        // Registered here and unregistered in onPause, so broadcasts can only trigger photos while
        // a camera is open.
        registerReceiver(ShutterReceiver, new IntentFilter("tjdsmart.ToUi"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera lets other apps open it. Setting mCamera to null makes takePhoto
        // and a late picture callback skip it.
        unregisterReceiver(ShutterReceiver);
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_shutter:
                takePhoto();
                break;
        }
    }

    private BroadcastReceiver ShutterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String RawDt = intent.getStringExtra("ToUi_d1");
            // The broadcast is ignored unless its ToUi_d1 extra contains "Camera_TakePhoto", and
            // also while ClickUtils.isCameraClick returns true.
            if (RawDt != null && RawDt.contains("Camera_TakePhoto") && !ClickUtils.isCameraClick()) {
                takePhoto();
            }
        }
    };

    private void startPreview() {
        // The camera is null before onResume and after onPause; in that case onResume starts the
        // preview later.
        if (mCamera == null) {
            return;
        }
        try {
            // The surface must be attached before startPreview. An IOException here leaves the
            // preview off without any message.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void takePhoto() {
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is passed; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePhoto(data);
                // Taking a picture stops the preview; the camera is gone if the screen was left.
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        });
    }

    private void savePhoto(byte[] data) {
        File fileFolder = new File(ShareUtils.filePath);
        if (!fileFolder.exists()) {
            // mkdir creates only the last folder level of ShareUtils.filePath.
            fileFolder.mkdir();
        }
        File file = new File(fileFolder, ShareUtils.createImageName(".jpg"));
        try {
            // If write or close throws, the media scan and the toast are skipped and only the
            // stack trace is printed.
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(data);
            outStream.close();
            // Lets the gallery see the new photo.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Vw_Toast.makeText(getResources().getString(R.string.strId_save_picture)).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // If onResume ran first, the camera is already open and the preview starts now; otherwise
        // startPreview returns at once.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}

/*
 * Runs face detection on a dedicated HandlerThread. The public setters and enqueueFrame post
 * messages, and handleMessage applies them one at a time on that thread, where the detectors,
 * listener and orientation are changed. The constructor queues MSG_INIT first, so the SenseME
 * detector is set up before any later message. When that detector exists it handles each frame;
 * otherwise the FaceDetectionNet from setFaceNet does. Each frame's result, or FaceData.EMPTY,
 * goes to the listener, and the frame reference is then released. setCameraInfo is the exception:
 * it writes its fields directly on the caller's thread.
 */
package com.taobao.taopai.recoder;

import android.content.Context;
import android.graphics.Rect;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.Nullable;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.stage.OnFaceDetectedListener;
import com.taobao.taopai.vision.STMobile;
import com.taobao.taopai.vision.STMobileHumanAction;

import logging.Log;

import capture.CameraInfo;
import capture.ImageFrame;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import facedata.FaceData;
import facedata.FaceDataLayout;

public class FaceDetectWorker implements Handler.Callback, Closeable {

    public static final String TAG =  "FaceWorker";

    public static final int MAX_FACES = 5;

    public static final int MSG_INIT = 0;
    public static final int MSG_DETECT = 1;
    public static final int MSG_SET_NET = 2;
    public static final int MSG_SET_LISTENER = 3;
    public static final int MSG_SET_ORIENTATION = 4;
    public static final int MSG_RELEASE = 5;

    public final Context context;
    public final HandlerThread thread;
    public final Handler handler;
    public FaceDetectionNet faceNet;
    public OnFaceDetectedListener listener;
    /**
     * Frame size and sensor rotation come from setCameraInfo, and the detectors read them on the
     * worker thread.
     */
    public int width;
    public int height;
    public int sensorRotation;
    public int deviceOrientation;
    public boolean frontCamera;

    /**
     * Set by initSenseMe; when non-null it takes priority over faceNet in processFrame.
     */
    public STMobileHumanAction humanAction;
    public interface StatisticsCallback {
        void onDetectBegin(long timeStamp);
        void onDetectEnd(long timeStamp);
    }
    /**
     * Copy-on-write, so callbacks can be added or removed from any thread while the worker
     * iterates, without a ConcurrentModificationException.
     */
    public List<StatisticsCallback> statisticsCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                initSenseMe();
                break;
            case MSG_DETECT:
                processFrame((ImageFrame<?>) msg.obj);
                break;
            case MSG_SET_NET:
                applyFaceNet((FaceDetectionNet) msg.obj);
                break;
            case MSG_SET_LISTENER:
                listener = (OnFaceDetectedListener) msg.obj;
                break;
            case MSG_SET_ORIENTATION:
                applyOrientation(msg.arg1);
                break;
            case MSG_RELEASE:
                release();
                break;
        }
        // Returning true marks every message as handled, including codes not matched above.
        return true;
    }

    public FaceDetectWorker(Context ctx) {
        this.context = ctx;
        thread = new HandlerThread(TAG, 1);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        // Queued before any other message, so initialization runs before every message sent
        // afterward.
        handler.sendEmptyMessage(MSG_INIT);
    }

    public Handler getHandler() {
        return handler;
    }

    public void addStatisticsCallback(StatisticsCallback cb) {
        statisticsCallbacks.add(cb);
    }

    public void clearStatisticsCallbacks() {
        statisticsCallbacks.clear();
    }

    public void removeStatisticsCallback(StatisticsCallback cb) {
        statisticsCallbacks.remove(cb);
    }

    public void setFaceNet(FaceDetectionNet faceNet) {
        handler.obtainMessage(MSG_SET_NET, faceNet).sendToTarget();
    }

    public void setListener(OnFaceDetectedListener listener){
        handler.obtainMessage(MSG_SET_LISTENER, listener).sendToTarget();
    }

    public void setDeviceOrientation(int orientation) {
        handler.obtainMessage(MSG_SET_ORIENTATION, orientation, 0).sendToTarget();
    }

    /**
     * Runs on the caller's thread instead of through the handler, so the new values take effect
     * without waiting for queued messages.
     */
    public void setCameraInfo(CameraInfo info) {
        this.width = info.width;
        this.height = info.height;
        this.sensorRotation = info.orientation;
        this.frontCamera = info.facing == 0;
    }

    /**
     * Ownership of the frame's reference passes to the worker, which releases it in processFrame
     * after dispatch.
     */
    public void enqueueFrame(@PassRef ImageFrame<?> frame) {
        handler.obtainMessage(MSG_DETECT, frame).sendToTarget();
    }

    @Override
    public void close() {
        // quitSafely still delivers messages already queued, including this release, and then
        // stops the looper. Messages sent after that are not delivered.
        handler.sendEmptyMessage(MSG_RELEASE);
        thread.quitSafely();
    }

    public final void release() {
        // After release, frames still in the queue are released but dispatch nothing, because the
        // listener is null.
        if (faceNet != null) {
            faceNet.d();
            faceNet = null;
        }
        if (humanAction != null) {
            humanAction.close();
            humanAction = null;
        }
        listener = null;
    }

    public final void applyFaceNet(FaceDetectionNet faceNet) {
        try {
            this.faceNet = faceNet;
        } catch (Throwable thr) {
            Log.error(TAG, "unable to load FaceDetectNet", thr);
        }
        // Sets the smoothing threshold to 0.2; if that fails, the error is logged and the net
        // stays in use.
        if (this.faceNet != null) {
            try {
                faceNet.R(0.2f);
            } catch (Throwable thr) {
                Log.error(TAG, "unable to set smooth threshold", thr);
            }
        }
    }

    public final void applyOrientation(int orientation) {
        this.deviceOrientation = orientation;
    }

    public final void processFrame(@PassRef ImageFrame<?> frame) {
        final FaceData faces;
        final long timeStamp = frame.getTimestamp();
        // Detection is skipped when no listener is set or another frame is already queued, so
        // under a backlog only the last queued frame is analyzed.
        if (listener != null && !handler.hasMessages(MSG_DETECT)) {
            // Example: sensor 270 with device 90 gives 0 (360) on the back camera and 180 on the
            // front camera. The sum is normalized into the range 0 to 359.
            final int rotation = ((sensorRotation + (frontCamera ? -deviceOrientation : deviceOrientation)) % 360 + 360) % 360;
            Object frameObj = ((AtomicRefCounted) frame).get();
            ByteBuffer buffer;
            // The frame holds either an Image, whose first plane is used, or a ByteBuffer.
            if (frameObj instanceof Image) {
                buffer = ((Image) frameObj).getPlanes()[0].getBuffer();
            } else {
                buffer = (ByteBuffer) frameObj;
            }

            if (humanAction != null) {
                faces = detectHumanAction(buffer, timeStamp, rotation);
            } else {
                faces = detectFaces(buffer, timeStamp, rotation);
            }
        } else {
            faces = null;
        }
        // Skipped or failed frames still reach the listener, as FaceData.EMPTY.
        dispatchResult(faces != null ? faces : FaceData.EMPTY, frame);
        ((AtomicRefCounted) frame).release();
    }

    public final void dispatchResult(FaceData faces, ImageFrame<?> frame) {
        OnFaceDetectedListener listener = this.listener;
        if (listener != null) {
            listener.updateFaceInfo(faces, frame);
        }
    }

    /**
     * Returns null when no net is set or detection throws, and processFrame turns that into
     * FaceData.EMPTY. Heap buffers go to the byte-array overload through their backing array, and
     * direct buffers go to the overload that takes a pixel format. The reports are then converted
     * by buildFaceData.
     */
    @Nullable
    public final FaceData detectFaces(ByteBuffer buffer, long timeStamp, int rotation) {
        if (faceNet == null) {
            return null;
        }

        try {
            byte[] result = null;

            for (StatisticsCallback callback : statisticsCallbacks) {
                callback.onDetectBegin(timeStamp);
            }

            final FaceDetectionReport[] reports;
            if (!buffer.isDirect()) {
                result = buffer.array();
                reports = faceNet.u(
                        result,
                        this.width,
                        this.height,
                        rotation,
                        0L,
                        rotation,
                        AliNNFlipType.FLIP_NONE,
                        true,
                        null
                );
            } else {
                reports = faceNet.A(
                        buffer,
                        FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_Y,
                        this.width,
                        this.height,
                        rotation,
                        0L,
                        rotation,
                        AliNNFlipType.FLIP_NONE,
                        true,
                        null
                );

            }

            for (StatisticsCallback callback : statisticsCallbacks) {
                callback.onDetectEnd(timeStamp);
            }

            return buildFaceData(reports, sensorRotation);
        } catch (Exception e) {
            Log.error(TAG, "failed to detect", e);
            return null;
        }
    }

    @Nullable
    public final FaceData detectHumanAction(ByteBuffer buffer, long timeStamp, int rotation) {

        int orientation = 0;
        // Maps degrees to a count of quarter turns, so 90 gives 1 and 270 gives 3; any other value
        // stays 0.
        switch (rotation) {
            case 0:
                orientation = 0;
                break;

            case 90:
                orientation = 1;
                break;

            case 180:
                orientation = 2;
                break;

            case 270:
                orientation = 3;
                break;
        }

        for (StatisticsCallback callback : statisticsCallbacks) {
            callback.onDetectBegin(timeStamp);
        }

        final long config = 131073L;
        // Room for five faces of the FACE_CONFIG element size, in native byte order; the returned
        // count says how many of them are filled.
        final ByteBuffer faces = ByteBuffer.allocateDirect(5 * STMobileHumanAction.FACE_CONFIG.getElementSize());
        faces.order(ByteOrder.nativeOrder());

        int nrOfFaces;
        if (buffer.isDirect()) {
            nrOfFaces = humanAction.detectFaceByteBuffer(buffer, config, 0,
                    width, width, height, orientation, faces);
        } else {
            nrOfFaces = humanAction.detectFaceBytes(buffer.array(), config,
                    3,
                    width, width, height,
                    orientation, faces);

        }

        for (StatisticsCallback callback : statisticsCallbacks) {
            callback.onDetectEnd(timeStamp);
        }

        // Wraps the output buffer together with the count the detector reported.
        return new FaceData(faces, nrOfFaces, STMobileHumanAction.FACE_CONFIG);
    }

    /**
     * Activation must succeed before the detector is built. If either step fails, humanAction
     * stays null and frames fall back to faceNet.
     */
    public final void initSenseMe() {
        try {
            STMobile.activate(context);
        } catch (Throwable err) {
            Log.error(FaceDetectWorker.TAG, "SenseME initialization failed", err);
            return;
        }
        try {
            humanAction = new STMobileHumanAction(
                    context,
                    131136);
            humanAction.setParameter(3, 1);
        } catch (Exception e) {
            Log.error(TAG, "failed to initialize SenseME detector", e);
        }
    }

    /**
     * Returns FaceData.EMPTY for null or empty reports. Otherwise it allocates one FACE_CONFIG
     * element per report, so three reports take three element sizes. Each report's points, id,
     * score, rect and Euler angles are copied in, with the third angle negated.
     */
    public static FaceData buildFaceData(FaceDetectionReport[] reports, int orientation) {
        if (reports == null || reports.length == 0) {
            return FaceData.EMPTY;
        }

        FaceDataLayout config = STMobileHumanAction.FACE_CONFIG;
        ByteBuffer buffer = ByteBuffer.allocateDirect(config.getElementSize() * reports.length);
        buffer.order(ByteOrder.nativeOrder());

        FaceData faceData = new FaceData(buffer, reports.length, config);
        // Field offsets are looked up once and reused for every face index.
        int pointsOffset = faceData.getOffset(256);
        int scoreOffset = faceData.getOffset(259);
        int idOffset = faceData.getOffset(272);
        int eulerAngles = faceData.getOffset(258);
        int rectOffset = faceData.getOffset(257);

        for (int i = 0; i < reports.length; ++i) {
            FaceDetectionReport report = reports[i];

            faceData.setPoints(pointsOffset, i, report.b);
            faceData.setVector(idOffset, i, report.c);
            faceData.setScalar(scoreOffset, i, report.e);

            Rect rect = report.a;
            faceData.setRect(rectOffset, i, rect.left, rect.top, rect.right, rect.bottom);
            faceData.setVector(eulerAngles, i, new float[] { report.f, report.g, -report.h });
        }

        return faceData;
    }

    public final float[] transformMatrix = new float[16];
}

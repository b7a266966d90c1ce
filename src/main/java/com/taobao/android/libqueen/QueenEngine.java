/*
 * Wraps a native image engine behind one long handle: each constructor path ends in a native init
 * call that stores the handle in nativeHandle, and a zero handle means the engine cannot be used.
 * Most public methods first call ensureValid, which throws IllegalStateException when the handle
 * is 0. They then pass their arguments plus the handle to a private native method and report the
 * call to the QueenMonitor recorder. Frames enter through the updateInput* methods, and effects
 * are set through the material, filter, beauty and makeup setters. render or renderWithMatrix
 * produce output, and autoGenOutTexture wraps it in a reused Texture2D. release frees the
 * Texture2D wrappers this engine holds, then frees the native engine and zeroes the handle; after
 * that, every call guarded by ensureValid throws.
 */
package com.taobao.android.libqueen;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.android.libqueen.exception.InitializationException;
import com.taobao.android.libqueen.license.LicenseHelper;

import core.LibraryLoader;
import core.NativeObject;
import core.QueenUtils;

import monitor.ContextHolder;
import monitor.QueenMonitor;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class QueenEngine {
    // native 库的加载结果, 类加载时确定
    public static boolean SUPPORTED = LibraryLoader.loadLibraries();
    public static final String TAG = "MediaChainEngine";
    /**
     * Handed to InitializationException when a constructor finds SUPPORTED false.
     */
    public static Throwable INIT_ERROR = LibraryLoader.loadError;
    /**
     * Native engine pointer: 0 before initialization and after release, and isInitialized and
     * ensureValid test exactly this value.
     */
    public long nativeHandle;
    public Context context;
    /**
     * Created on the first setInputBitmap call; release releases it and sets it back to null.
     */
    public Texture2D inputTexture = null;
    /**
     * A single wrapper reused across autoGenOutTexture calls; it wraps ids that native code
     * returns and is marked as not owning them.
     */
    public Texture2D outTexture = null;
    /**
     * Filled by createTexture; release calls release on each entry before freeing the native
     * engine.
     */
    public ArrayList<NativeObject> textures = new ArrayList<NativeObject>();

    /**
     * -1 means no render thread is known yet; render and renderWithMatrix store the calling
     * thread's id on their first call unless setRenderThreadId has already set one.
     */
    public  long renderThreadId = -1;
    public static boolean isAvailable() {
        return SUPPORTED;
    }

    /**
     * Delegates with toScreen false, and the next constructor then fixes withContext to false as
     * well.
     */
    public QueenEngine(Context context) throws InitializationException {
        this(context, false);
    }

    /**
     * Passes withContext as false whatever toScreen is.
     */
    public QueenEngine(Context context, boolean toScreen) throws InitializationException {
        this(context, false, toScreen);
    }

    /**
     * Builds a default QueenConfig and sets only these two flags before initialize.
     */
    public QueenEngine(Context context, boolean withContext, boolean toScreen) throws InitializationException {
        QueenConfig config = new QueenConfig();
        config.withContext = withContext;
        config.toScreen = toScreen;
        initialize(context, config);
    }

    /**
     * Uses the caller's config as given, except that createNativeEngine fills cachePath in place
     * when it is null.
     */
    public QueenEngine(Context context, QueenConfig config) throws InitializationException {
        initialize(context, config);
    }

    /**
     * Initializes from a caller-supplied pointer through nInitWithEnginePtr instead of nInit;
     * unlike the other constructors it does not send onBeforeInit, and it stores the pointer in
     * config.pluginInstancePtr before the native call.
     */
    public QueenEngine(Context context, long pluginInstancePtr, QueenConfig config) throws InitializationException {
        if(!isAvailable()) {
            throw new InitializationException(INIT_ERROR);
        }
        this.context = context;
        ContextHolder.init(context);
        // cachePath is filled before the pointer check, so config is already changed even if the
        // constructor then throws.
        if (config.cachePath == null) {
            config.cachePath = this.context.getCacheDir().getPath(); //默认使用
        }
        // A zero pointer is rejected before any native call is made.
        if (pluginInstancePtr == 0) {
            throw new InitializationException("invalid instancePrt");
        }
        config.pluginInstancePtr = pluginInstancePtr;
        this.nativeHandle = nInitWithEnginePtr(pluginInstancePtr, this.context, config);
        LicenseHelper.setQueenEngine(this);
        // The handle is checked only after LicenseHelper has been given this engine; a zero handle
        // makes construction fail.
        if (!isInitialized()) {
            throw new InitializationException("queen engine initialize failure");
        }
        QueenMonitor.Companion.getInstance().getRecorder().onInitialized(context, config, this);
    }

    public boolean isEffectExit(int actionType) {
        ensureValid();
        boolean nativeResult = nIsEffectExit(this.nativeHandle, actionType);

        return nativeResult;
    }

    public boolean isEffectEnable(int actionType) {
        ensureValid();
        boolean nativeResult = nIsEffectEnable(this.nativeHandle, actionType);
        return nativeResult;
    }

    public void enableEffect(int actionType, boolean enable) {
        ensureValid();
        nEnableEffect(this.nativeHandle, actionType, enable);
    }

    /**
     * Main raw-frame entry: the byte array with its declared length, size, format, timestamp,
     * rotation and flip goes to nUpdateInputDataAndRunAlg, then the same arguments go to the
     * monitor; needCore fills the native parameter slot named rtsSuccess.
     */
    public void updateInputDataWithRun(byte[] data, int length, int width, int height, int format, int pts,int rotation, int flip, boolean needCore, boolean needReturnFaceBuffer) {
        ensureValid();
        QueenUtils.checkEngine(this);
        nUpdateInputDataAndRunAlg(nativeHandle, data, length, width, height, format, pts, rotation,  flip, needCore, needReturnFaceBuffer);
        QueenMonitor.Companion.getInstance().getRecorder().onUpdateInputData(data, length, width, height, format, pts, rotation, flip, needCore, needReturnFaceBuffer);
    }

    /**
     * Same flow for frame data already in native memory at bufferPtr; here needRts is an int, not
     * a boolean.
     */
    public void updateInputNativeBuffer(long bufferPtr, int format, int pts, int width, int height, int rotation, int flip, int needRts) {
        ensureValid();
        QueenUtils.checkEngine(this);
        nUpdateInputNativeBufferAndRunAlg(nativeHandle, bufferPtr, format, pts, width, height, rotation, flip, needRts);
        QueenMonitor.Companion.getInstance().getRecorder().onUpdateInputNativeBuffer(bufferPtr, format, pts, width, height, rotation, flip, needRts);
    }

    /**
     * GL state is reset before the texture goes to native code; resetGlState repeats the
     * ensureValid check and sends its own monitor event, so the monitor sees a reset before each
     * texture update.
     */
    public void updateInputTextureBuffer(int textureId, int pts, int rotation, boolean needRts) {
        ensureValid();
        resetGlState();
        QueenUtils.checkEngine(this);
        nUpdateInputTextureBufferAndRunAlg(nativeHandle, textureId, pts, rotation, needRts);
        QueenMonitor.Companion.getInstance().getRecorder().onUpdateInputTextureBuffer(textureId, pts, rotation, needRts);
    }

    /**
     * updateInputData passes needRts false to updateInputDataWithFlip, which passes
     * needReturnFaceBuffer false to updateInputDataWithRun, so this path runs
     * QueenUtils.checkEngine three times and ensureValid once.
     */
    public void updateInputData(byte[] data, int length, int width, int height, int format, int pts, int rotation, int flip) {
        QueenUtils.checkEngine(this);
        updateInputDataWithFlip(data, length, width, height, format, pts, rotation, flip, false);
    }

    /**
     * needRts becomes the needCore argument of updateInputDataWithRun.
     */
    public void updateInputDataWithFlip(byte[] data, int length, int width, int height, int format, int pts, int rotation, int flip, boolean needRts) {
        QueenUtils.checkEngine(this);
        updateInputDataWithRun(data, length, width, height, format, pts, rotation, flip, needRts, false);
    }

    /**
     * Only swaps the input texture id; unlike updateInputTextureBuffer it does not reset GL state.
     */
    public void updateInputTextureId(int textureId) {
        ensureValid();
        nUpdateInputTextureId(nativeHandle, textureId);
        QueenMonitor.Companion.getInstance().getRecorder().onUpdateInputTextureId(textureId);
    }

    public void updateOesTextureMatrix(float[] transformMatrix) {
        ensureValid();
        nUpdateOesTextureMatrix(nativeHandle, transformMatrix);
        QueenMonitor.Companion.getInstance().getRecorder().onUpdateOesTextureMatrix(transformMatrix);
    }

    public void processBitmap(Bitmap bitmap){
        ensureValid();
        QueenUtils.checkEngine(this);
        // The buffer is sized by getByteCount, so a 100x50 bitmap at 4 bytes per pixel gives a
        // 20000-byte heap array, whose length is passed as the frame length.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] data = byteBuffer.array();
        // The same format code is sent for every bitmap, whatever its Bitmap.Config, with pts,
        // rotation and flip all 0.
        int format = 2;
        int pts = 0;
        int flip = 0;
        int rotation = 0;
        int direction = 0;
        updateInputData(data, data.length, bitmap.getWidth(), bitmap.getHeight(), format, pts, rotation, flip);
        QueenMonitor.Companion.getInstance().getRecorder().onProcessBitmap(bitmap);
    }

    /**
     * 获取输出纹理
     */
    public Texture2D getOutTexture() {
        // Always requests a non-OES output.
        return autoGenOutTexture(false);
    }

    /**
     * A returned id of 0 or below makes this return null and leaves outTexture untouched.
     */
    public Texture2D autoGenOutTexture(boolean oes) {
        ensureValid();
        int textureId = nAutoGenOutTexture(nativeHandle, oes);
        if (textureId <= 0) {
            return null;
        }
        // The wrapper is created once and then pointed at each new id; initWithId first releases
        // the previous native wrapper and marks the id as not owned, so releasing outTexture never
        // deletes the GL texture made by native code.
        if (outTexture == null) {
            outTexture = new Texture2D(nativeHandle);
        }
        int[] size = new int[2];
        nGetOutSize(nativeHandle, size);
        // OES 输出时宽高互换
        if (oes) {
            // For example, a native size of {720, 1280} gives a 1280x720 wrapper for OES output
            // and 720x1280 otherwise.
            outTexture.initWithId(textureId, size[1], size[0], false);
        } else {
            outTexture.initWithId(textureId, size[0], size[1], false);
        }
        QueenMonitor.Companion.getInstance().getRecorder().onAutoGenOutTexture(oes, outTexture);
        return outTexture;
    }

    public void removeOutTexture() {
        ensureValid();
        nRemoveOutTexture(nativeHandle);
    }

    /**
     * Per call: onBeforeRender, GL state reset, first-call thread capture, nRender, then onRender
     * with the native result, which is returned unchanged.
     */
    public int render() {
        ensureValid();
        QueenMonitor.Companion.getInstance().getRecorder().onBeforeRender();
        resetGlState();
        // 首次渲染时记录渲染线程
        if (-1 == renderThreadId){
            renderThreadId = Thread.currentThread().getId();
        }
        int nativeResult = nRender(nativeHandle);
        QueenMonitor.Companion.getInstance().getRecorder().onRender(nativeResult);
        return nativeResult;
    }

    /**
     * Like render, but the OES transform matrix is set after the GL state reset and before
     * nRender; the monitor gets the matrix in both its before and after events.
     */
    public int renderWithMatrix(float[] transformMatrix) {
        ensureValid();
        QueenMonitor.Companion.getInstance().getRecorder().onBeforeRenderWithMatrix(transformMatrix);
        resetGlState();
        nUpdateOesTextureMatrix(nativeHandle, transformMatrix);
        if (-1 == renderThreadId){
            renderThreadId = Thread.currentThread().getId();
        }
        int nativeResult = nRender(nativeHandle);

        QueenMonitor.Companion.getInstance().getRecorder().onRenderWithMatrix(transformMatrix, nativeResult);
        return nativeResult;
    }

    public void setOutputNv12() {
        ensureValid();
        nSetOutputNV12Data(nativeHandle);
    }

    public boolean isOutputNv12() {
        ensureValid();
        boolean nativeResult = nIsOutputNV12Data(nativeHandle);
        return nativeResult;
    }

    /**
     * Returns the native success flag and reports both the JSON and that flag to the monitor.
     */
    public boolean addMaterial(String materialJson) {
        ensureValid();
        boolean nativeResult = nAddMaterial(nativeHandle, materialJson);
        QueenMonitor.Companion.getInstance().getRecorder().onAddMaterial(materialJson, nativeResult);
        return nativeResult;
    }

    public void setSegmentBackgroundProcessType(int type) {
        ensureValid();
        nSetSegmentBackgroundProcessType(nativeHandle, type);
        QueenMonitor.Companion.getInstance().getRecorder().onSetSegmentBackgroundProcessType(type);
    }

    public void setPureColorToBackground(String effectPath, int color, float strength) {
        ensureValid();
        nSetPureColorToBackground(nativeHandle, effectPath, color, strength);
    }

    public void setGreenScreen(String imageOrVideoPath, boolean isGreenScreen, float threshold, boolean isVideoGreenScreen) {
        ensureValid();
        nSetGreenScreen(nativeHandle, imageOrVideoPath, isGreenScreen, threshold, isVideoGreenScreen);
        QueenMonitor.Companion.getInstance().getRecorder().onSetGreenScreen(imageOrVideoPath, isGreenScreen, threshold, isVideoGreenScreen);
    }

    public void setEffect(int effectType) {
        ensureValid();
        nSetEffect(nativeHandle, effectType);
    }

    public boolean removeMaterial(String materialJson) {
        ensureValid();
        boolean nativeResult = nRemoveMaterial(nativeHandle, materialJson);
        QueenMonitor.Companion.getInstance().getRecorder().onRemoveMaterial(materialJson, nativeResult);
        return nativeResult;
    }

    public void setFilter(String config) {
        setFilterWithFlag(config, false);
    }

    public void setFilterWithFlag(String config, boolean force) {
        ensureValid();
        nSetFilter(nativeHandle, config, force);
        QueenMonitor.Companion.getInstance().getRecorder().onSetFilter(config, force);
    }

    public void enableBeauty(int beautyType, boolean enable) {
        enableBeautyWithFlags(beautyType, enable, false);
    }

    public void enableBeautyWithFlags(int beautyType, boolean enable, boolean force) {
        enableBeautyType(beautyType, enable, force, 0);
    }

    public void enableBeautyWithLevel(int beautyType, boolean enable, int level) {
        enableBeautyType(beautyType, enable, false, level);
    }

    /**
     * Every enableBeauty* variant ends here: enableBeauty uses force false and level 0,
     * enableBeautyWithFlags keeps the caller's force with level 0, and enableBeautyWithLevel keeps
     * the level with force false.
     */
    public void enableBeautyType(int beautyType, boolean enable, boolean force, int level) {
        ensureValid();
        nEnableBeautyType(nativeHandle, beautyType, enable, force, level);
        QueenMonitor.Companion.getInstance().getRecorder().onEnableBeautyType(beautyType, enable, force, level);
    }

    public float getBeautyParams(int beautyType) {
        ensureValid();
        return nGetBeautyParams(nativeHandle, beautyType);
    }

    public void setBeautyParams(int beautyType, float value) {
        ensureValid();
        nSetBeautyParams(nativeHandle, beautyType, value);
        QueenMonitor.Companion.getInstance().getRecorder().onSetBeautyParams(beautyType, value);
    }

    public void updateFaceShape(int beautyType, float value) {
        ensureValid();
        nUpdateFaceShape(nativeHandle, beautyType, value);
        QueenMonitor.Companion.getInstance().getRecorder().onUpdateFaceShape(beautyType, value);
    }

    public void updateBodyShape(int beautyType, float value) {
        ensureValid();
        nUpdateBodyShape(nativeHandle, beautyType, value);
        QueenMonitor.Companion.getInstance().getRecorder().onUpdateBodyShape(beautyType, value);
    }

    public void enableLogDebug() {
        ensureValid();
        setLogDebug(nativeHandle, true);
        QueenMonitor.Companion.getInstance().getRecorder().onEnableLogDebug();
    }

    /**
     * 等同于 enableDetectPointDebug(0, openDt)
     */
    @Deprecated
    public void enableDefaultDetectPointDebug(boolean openDt) {
        ensureValid();
        nEnableDetectPointDebug(nativeHandle, 0, openDt);
        QueenMonitor.Companion.getInstance().getRecorder().onEnableDefaultDetectPointDebug(openDt);
    }

    /**
     * The deprecated enableDefaultDetectPointDebug makes the same native call with poseType 0 but
     * sends a different monitor event.
     */
    public void enableDetectPointDebug(int poseType, boolean openDt) {
        ensureValid();
        nEnableDetectPointDebug(nativeHandle, poseType, openDt);
        QueenMonitor.Companion.getInstance().getRecorder().onEnableDetectPointDebug(poseType, openDt);
    }

    public void setAlgResourcePath(int algType, String path) {
        ensureValid();
        nSetAlgResourcePath(nativeHandle, algType, path);
    }

    public void setAlgFrameInterval(int algType, int interval) {
        ensureValid();
        nSetAlgFrameInterval(nativeHandle, algType, interval);
    }

    public void setAlgAsync(int algType, boolean async) {
        ensureValid();
        nSetAlgAsych(nativeHandle, algType, async);
        QueenMonitor.Companion.getInstance().getRecorder().onSetAlgAsync(algType, async);
    }

    public void setRenderAndFaceFlip(int renderFlip, int renderDirection) {
        ensureValid();
        nSetRenderAndFaceFlip(nativeHandle, renderFlip, renderDirection);
        QueenMonitor.Companion.getInstance().getRecorder().onSetRenderAndFaceFlip(renderFlip, renderDirection);
    }

    public void setAiSegmentForegroundPadding(int padding) {
        ensureValid();
        nSetAISegmentForegroundPadding(nativeHandle, padding);
        QueenMonitor.Companion.getInstance().getRecorder().onSetAiSegmentForegroundPadding(padding);
    }

    public void setInputTexture(int textureId, int width, int height, boolean oes) {
        ensureValid();
        nSetInputTexture(nativeHandle, textureId, width, height, oes);
        QueenMonitor.Companion.getInstance().getRecorder().onSetInputTexture(textureId, width, height, oes);
    }

    public void setOutputRect(int x, int y, int width, int height) {
        ensureValid();
        nSetOutputRect(nativeHandle, x, y, width, height);
        QueenMonitor.Companion.getInstance().getRecorder().onSetOutputRect(x, y, width, height);
    }

    public void setInputFlip(int inputFlip) {
        ensureValid();
        nSetInputFlip(nativeHandle, inputFlip);
        QueenMonitor.Companion.getInstance().getRecorder().onSetInputFlip(inputFlip);
    }

    public void setMakeupAlpha(int action, float tex0, float tex1) {
        ensureValid();
        nSetMakeupAlpha(nativeHandle, action, tex0, tex1);
        QueenMonitor.Companion.getInstance().getRecorder().onSetMakeupAlpha(action, tex0, tex1);
    }

    public void setMakeupImage(int action, String[] texturePaths, int tintType, int tintColor) {
        ensureValid();
        nSetMakeupImage(nativeHandle, action, texturePaths, tintType, tintColor);
        QueenMonitor.Companion.getInstance().getRecorder().onSetMakeupImage(action, texturePaths, tintType, tintColor);

    }

    public void setSegmentInfoFlipY(boolean flipY) {
        nSetSegmentInfoFlipY(nativeHandle, flipY);
        QueenMonitor.Companion.getInstance().getRecorder().onSetSegmentInfoFlipY(flipY);
    }

    public void setPowerSaving(boolean isPowerSaving) {
        nSetPowerSaving(nativeHandle, isPowerSaving);
        QueenMonitor.Companion.getInstance().getRecorder().onSetPowerSaving(isPowerSaving);
    }

    public void setScreenViewport(int x, int y, int width, int height) {
        ensureValid();
        nSetScreenViewport(nativeHandle, x, y, width, height);
        QueenMonitor.Companion.getInstance().getRecorder().onSetScreenViewport(x, y, width, height);
    }

    public void setCurrentPts(long pts) {
        ensureValid();
        nSetCurrentPts(nativeHandle, pts);
    }

    /**
     * Called by render, renderWithMatrix and updateInputTextureBuffer before their native calls;
     * each call also sends onResetGlState to the monitor.
     */
    public void resetGlState() {
        ensureValid();
        nResetAllGLState(nativeHandle);
        QueenMonitor.Companion.getInstance().getRecorder().onResetGlState();
    }

    /**
     * A second call finds the handle already 0 and frees nothing, but the monitor still gets
     * onRelease on every call.
     */
    public void release() {
        if (isInitialized()) {
            // Texture wrappers are released while nativeHandle still holds the engine they were
            // created with; the engine itself is freed last.
            if (this.inputTexture != null) {
                this.inputTexture.release();
                this.inputTexture = null;
            }
            if (this.outTexture != null) {
                this.outTexture.release();
                this.outTexture = null;
            }
            for (NativeObject texture : this.textures) {
                texture.release();
            }
            nRelease(this.nativeHandle);
            this.nativeHandle = 0;
            // Clears the engine that initialization registered with LicenseHelper.
            LicenseHelper.setQueenEngine(null);
        }
        QueenMonitor.Companion.getInstance().getRecorder().onRelease();
    }

    /**
     * The first call creates an owned GL texture from the bitmap, registers it as a non-OES input
     * of the bitmap's size, and sets input flip 0 and render/face flip (0, 2). Later calls only
     * upload pixels into the same texture through uploadBitmap, which updates the wrapper's size
     * and makes no nSetInputTexture call.
     */
    public void setInputBitmap(Bitmap bitmap) {
        ensureValid();
        if (inputTexture == null) {
            inputTexture = new Texture2D(this.nativeHandle);
            inputTexture.createFromBitmap(bitmap);
            nSetInputTexture(nativeHandle, inputTexture.getTextureId(), bitmap.getWidth(), bitmap.getHeight(), false);
            setInputFlip(0);
            setRenderAndFaceFlip(0,2);
        } else {
            inputTexture.uploadBitmap(bitmap);
        }
        QueenMonitor.Companion.getInstance().getRecorder().onSetInputBitmap(bitmap, inputTexture.getTextureId());
    }

    public boolean isLegacyMode() {
        return false;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    /**
     * The new wrapper holds no GL or native object until one of its create or init methods runs;
     * adding it to textures ties its release to this engine's release.
     */
    public Texture2D createTexture() {
        ensureValid();
        Texture2D texture2D = new Texture2D(this.nativeHandle);
        textures.add(texture2D);
        return texture2D;
    }

    public void updateOutTextureDefault(int outTexture, int width, int height) {
        updateOutTextureWithFlip(outTexture, width, height, false);
    }

    public void updateOutTextureWithFlip(int outTexture, int width, int height, boolean flip) {
        ensureValid();
        nUpdateOutTexture(nativeHandle, outTexture, width, height, flip);
        QueenMonitor.Companion.getInstance().getRecorder().onUpdateOutTexture(outTexture, width, height, flip);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The three buffer helpers skip ensureValid, and allocate and release do not use nativeHandle
     * at all.
     */
    public long allocateNativeBuffer(byte[] bytes) {
        long ptr = nAllocateNativeBuffer(bytes);
        QueenMonitor.Companion.getInstance().getRecorder().onAllocateNativeBuffer(bytes, ptr);
        return ptr;
    }

    public void releaseNativeBuffer(long ptr) {
        nReleaseNativeBuffer(ptr);
        QueenMonitor.Companion.getInstance().getRecorder().onReleaseNativeBuffer(ptr);
    }

    /**
     * Passes the engine handle with both pointers and returns the pointer native code gives back;
     * the recorder sees all three values.
     */
    public long copyNativeBuffer(long newPtr, long oldPtr) {
        long ptr = nCopyNativeBuffer(nativeHandle, newPtr, oldPtr);
        QueenMonitor.Companion.getInstance().getRecorder().onCopyNativeBuffer(newPtr, oldPtr, ptr);
        return ptr;
    }

    /**
     * Reads the handle through getNativeHandle without calling ensureValid.
     */
    public long getLicenseExpirationTime() {
        return nGetLicenseExpirationTime(getNativeHandle());
    }

    /**
     * The validity test used by ensureValid, release and initialization; being final, a subclass
     * cannot change what counts as initialized.
     */
    public final boolean isInitialized() {
        return nativeHandle != 0;
    }

    /**
     * Sets the id that render would otherwise capture on its first call; setting -1 makes the next
     * render capture it again.
     */
    public void setRenderThreadId(long renderThreadId) {
        this.renderThreadId = renderThreadId;
    }

    public long getRenderThreadId() {
        return renderThreadId;
    }

    public final void ensureValid() {
        if (!isInitialized()) {
            throw new IllegalStateException("queen engine is illegal state");
        }
    }

    /**
     * Shared by every constructor except the plugin-pointer one: it sends onBeforeInit, throws
     * with INIT_ERROR when the libraries did not load, creates the native engine, and throws if
     * the handle is still 0.
     */
    public final void initialize(Context context, QueenConfig config) throws InitializationException {
        QueenMonitor.Companion.getInstance().getRecorder().onBeforeInit(context, config);
        if (!isAvailable()) {
            throw new InitializationException(INIT_ERROR);
        }
        createNativeEngine(context, config);
        if (!isInitialized()) {
            throw new InitializationException("queen engine initialize failure");
        }
        QueenMonitor.Companion.getInstance().getRecorder().onInitialized(context, config, this);
    }

    /**
     * Does nothing when the libraries are unavailable, which leaves nativeHandle 0; initialize has
     * already thrown in that case, so this guard matters only for direct callers.
     */
    public final void createNativeEngine(Context context, QueenConfig config) {
        if (isAvailable()) {
            this.context = context;
            ContextHolder.init(context);
            if (config.cachePath == null) {
                config.cachePath = this.context.getCacheDir().getPath(); //默认使用
            }
            // nInit returns the handle, and a 0 result is what initialize treats as failure.
            this.nativeHandle = nInit(this.context, config);
            LicenseHelper.setQueenEngine(this);
        }
    }

    private native long nInit(Context context, QueenConfig config);

    private native long nInitWithEnginePtr(long pluginInstancePtr, Context context, QueenConfig config);

    private native void nRelease(long nativeObject);

    private native void nSetInputTexture(long nativeObject, int textureId, int width, int height, boolean oes);

    private native void nSetOutputNV12Data(long nativeObject);

    private native boolean nIsOutputNV12Data(long nativeObject);

    private native int nRender(long nativeObject);

    private native void nUpdateOesTextureMatrix(long nativeObject, float[] transformMatrix);

    private native int nAutoGenOutTexture(long nativeObject, boolean oes);

    private native void nRemoveOutTexture(long nativeObject);

    private native void nGetOutSize(long nativeObject, int[] size);

    private native void nResetAllGLState(long nativeObject);

    private native boolean nAddMaterial(long nativeObject, String str);

    private native void nSetSegmentBackgroundProcessType(long nativeObject, int type);

    private native void nSetPureColorToBackground(long nativeObject, String str, int color, float strength);

    private native boolean nRemoveMaterial(long nativeObject, String str);

    private native void nSetGreenScreen(long nativeObject, String str, boolean isGreenScreen, float threshold, boolean isVideoGreenScreen);

    private native void nSetCurrentPts(long nativeObject, long pts);

    private native void nSetFilter(long nativeObject, String str, boolean force);

    private native void nEnableBeautyType(long nativeObject, int beautyType, boolean enable, boolean force, int level);

    private native float nGetBeautyParams(long nativeObject, int beautyType);

    private native void nSetBeautyParams(long nativeObject, int beautyType, float value);

    private native void nEnableFacePointDebug(long nativeObject, boolean openDt);
    private native void nEnableDetectPointDebug(long nativeObject, int poseType, boolean openDt);

    private native void nUpdateInputTextureId(long nativeObject, int textureId);

    private native void nUpdateInputDataAndRunAlg(long nativeObject, byte[] data, int length, int width, int height, int format, int pts, int rotation, int flip, boolean rtsSuccess, boolean needReturnFaceBuffer);

    private native void nUpdateInputNativeBufferAndRunAlg(long nativeObject, long bufferPtr, int format, int pts, int width, int height, int rotation, int flip, int needRts);

    private native void nUpdateInputTextureBufferAndRunAlg(long nativeObject, int textureId, int pts, int rotation, boolean needRts);

    private native void nUpdateOutTexture(long nativeObject, int outTexture, int width, int height, boolean flip);

    private native void nEnableEffect(long nativeObject, int actionType, boolean enable);

    private native boolean nIsEffectEnable(long nativeObject, int actionType);

    private native boolean nIsEffectExit(long nativeObject, int actionType);

    private native void nSetEffect(long nativeObject, int  effectType);

    private native void nSetAlgResourcePath(long nativeObject, int algType, String path);

    private native void nSetAlgFrameInterval(long nativeObject, int algType, int interval);

    private native void nSetAlgAsych(long nativeObject, int algType, boolean async);

    private native void nUpdateFaceShape(long nativeObject, int beautyType, float value);

    private native void nUpdateBodyShape(long nativeObject, int beautyType, float value);

    private native void setLogDebug(long nativeObject, boolean enable);

    private native void nSetRenderAndFaceFlip(long nativeObject, int renderFlip, int renderRotation);

    private native void nSetAISegmentForegroundPadding(long nativeObject, int padding);

    private native void nSetOutputRect(long nativeObject, int x, int y, int width, int height);

    private native void nSetInputFlip(long nativeObject, int inputFlip);

    private native void nSetMakeupAlpha(long nativeObject, int action, float tex0, float tex1);

    private native void nSetMakeupImage(long nativeObject, int action, String[] texturePaths, int tintType, int tintColor);

    private native void nSetSegmentInfoFlipY(long nativeObject, boolean flipY);

    private native void nSetPowerSaving(long nativeObject, boolean isPowerSaving);

    private native void nSetScreenViewport(long nativeObject, int x, int y, int width, int height);

    private native long nCopyNativeBuffer(long instance, long newPtr, long oldPtr);

    private native long nAllocateNativeBuffer(byte[] data);

    private native void nReleaseNativeBuffer(long instance);

    private native long nGetLicenseExpirationTime(long pOMediaChainEngine);
}

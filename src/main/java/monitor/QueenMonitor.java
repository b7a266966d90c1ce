/*
 * Keeps a bounded log of engine calls that several threads can share. One QueenMonitor, reached
 * through the static Companion, owns a single Recorder. Each on-method of that Recorder turns its
 * call into one line of text through the private record helper. The log holds at most 200 lines,
 * and once it is full each new line drops the oldest one first. Readers of getEvents therefore see
 * the most recent calls in the order they were made. Callers need no setup and no particular call
 * order.
 */
package monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Watches what is done with the beauty engine: its recorder keeps the latest calls (name and
 * arguments), for the engine's usage report.
 */
public class QueenMonitor {
    /**
     * Companion holds the one shared QueenMonitor, and getInstance returns the same object on
     * every call, so all callers write into one Recorder.
     */
    public static final Companion Companion = new Companion();
    /**
     * Cap on stored lines; record trims the list before each add, so the count never goes past
     * 200.
     */
    private static final int MAX_EVENTS = 200;

    /**
     * Final and created together with the monitor, so getRecorder never returns null and every
     * caller of one monitor shares this log.
     */
    private final Recorder recorder = new Recorder();

    public Recorder getRecorder() {
        return recorder;
    }

    public static class Companion {
        private final QueenMonitor instance = new QueenMonitor();

        public QueenMonitor getInstance() {
            return instance;
        }
    }

    public static class Recorder {
        /**
         * Wrapped with Collections.synchronizedList, so each single add, remove or size call is
         * synchronized on the list itself.
         */
        private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Returns the live list, not a copy; iterating it while the engine keeps recording needs a
         * synchronized block on this list, as Collections.synchronizedList requires.
         */
        public List<String> getEvents() {
            return events;
        }

        /**
         * A line is the name followed by each argument after one space, and StringBuilder prints a
         * null argument as "null". For example, record("onSetFilter", "a.png", 0.5f) stores
         * "onSetFilter a.png 0.5". With no arguments the line is just the name.
         */
        private void record(String name, Object... args) {
            StringBuilder sb = new StringBuilder(name);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            // When 200 lines are stored, index 0 is removed first so the count is back at 200
            // after the add; removing from the front shifts every remaining line down by one.
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(sb.toString());
        }

        /**
         * Each on-method passes its own name as the line's first word and forwards its arguments
         * unchanged; the methods differ only in that name, so recording a new engine call takes
         * one more method of this form.
         */
        public void onAddMaterial(Object... args) {
            record("onAddMaterial", args);
        }

        public void onAllocateNativeBuffer(Object... args) {
            record("onAllocateNativeBuffer", args);
        }

        public void onAutoGenOutTexture(Object... args) {
            record("onAutoGenOutTexture", args);
        }

        public void onBeforeInit(Object... args) {
            record("onBeforeInit", args);
        }

        public void onBeforeRender(Object... args) {
            record("onBeforeRender", args);
        }

        public void onBeforeRenderWithMatrix(Object... args) {
            record("onBeforeRenderWithMatrix", args);
        }

        public void onCopyNativeBuffer(Object... args) {
            record("onCopyNativeBuffer", args);
        }

        public void onEnableBeautyType(Object... args) {
            record("onEnableBeautyType", args);
        }

        public void onEnableDefaultDetectPointDebug(Object... args) {
            record("onEnableDefaultDetectPointDebug", args);
        }

        public void onEnableDetectPointDebug(Object... args) {
            record("onEnableDetectPointDebug", args);
        }

        public void onEnableLogDebug(Object... args) {
            record("onEnableLogDebug", args);
        }

        public void onInitialized(Object... args) {
            record("onInitialized", args);
        }

        public void onProcessBitmap(Object... args) {
            record("onProcessBitmap", args);
        }

        public void onRelease(Object... args) {
            record("onRelease", args);
        }

        public void onReleaseNativeBuffer(Object... args) {
            record("onReleaseNativeBuffer", args);
        }

        public void onRemoveMaterial(Object... args) {
            record("onRemoveMaterial", args);
        }

        public void onRender(Object... args) {
            record("onRender", args);
        }

        public void onRenderWithMatrix(Object... args) {
            record("onRenderWithMatrix", args);
        }

        public void onResetGlState(Object... args) {
            record("onResetGlState", args);
        }

        public void onSetAiSegmentForegroundPadding(Object... args) {
            record("onSetAiSegmentForegroundPadding", args);
        }

        public void onSetAlgAsync(Object... args) {
            record("onSetAlgAsync", args);
        }

        public void onSetBeautyParams(Object... args) {
            record("onSetBeautyParams", args);
        }

        public void onSetFilter(Object... args) {
            record("onSetFilter", args);
        }

        public void onSetGreenScreen(Object... args) {
            record("onSetGreenScreen", args);
        }

        public void onSetInputBitmap(Object... args) {
            record("onSetInputBitmap", args);
        }

        public void onSetInputFlip(Object... args) {
            record("onSetInputFlip", args);
        }

        public void onSetInputTexture(Object... args) {
            record("onSetInputTexture", args);
        }

        public void onSetMakeupAlpha(Object... args) {
            record("onSetMakeupAlpha", args);
        }

        public void onSetMakeupImage(Object... args) {
            record("onSetMakeupImage", args);
        }

        public void onSetOutputRect(Object... args) {
            record("onSetOutputRect", args);
        }

        public void onSetPowerSaving(Object... args) {
            record("onSetPowerSaving", args);
        }

        public void onSetRenderAndFaceFlip(Object... args) {
            record("onSetRenderAndFaceFlip", args);
        }

        public void onSetScreenViewport(Object... args) {
            record("onSetScreenViewport", args);
        }

        public void onSetSegmentBackgroundProcessType(Object... args) {
            record("onSetSegmentBackgroundProcessType", args);
        }

        public void onSetSegmentInfoFlipY(Object... args) {
            record("onSetSegmentInfoFlipY", args);
        }

        public void onUpdateBodyShape(Object... args) {
            record("onUpdateBodyShape", args);
        }

        public void onUpdateFaceShape(Object... args) {
            record("onUpdateFaceShape", args);
        }

        public void onUpdateInputData(Object... args) {
            record("onUpdateInputData", args);
        }

        public void onUpdateInputNativeBuffer(Object... args) {
            record("onUpdateInputNativeBuffer", args);
        }

        public void onUpdateInputTextureBuffer(Object... args) {
            record("onUpdateInputTextureBuffer", args);
        }

        public void onUpdateInputTextureId(Object... args) {
            record("onUpdateInputTextureId", args);
        }

        public void onUpdateOesTextureMatrix(Object... args) {
            record("onUpdateOesTextureMatrix", args);
        }

        /**
         * Like every on-method, this records even when called with no arguments, storing just
         * "onUpdateOutTexture".
         */
        public void onUpdateOutTexture(Object... args) {
            record("onUpdateOutTexture", args);
        }
    }
}

/*
 * Static bridges from Java byte buffers to native routines that build face rigs, transform faces
 * and convert ST106 data to BU114. Each entry passes a buffer together with its current position,
 * so callers choose where data starts by positioning the buffers first. The frame variants take
 * the buffer and face count from a SkeletonFrame, and readFaceFloats reads per-face results back
 * at 16 floats per face.
 */
package com.taobao.taopai.stage.content;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import skeleton.SkeletonFrame;

public class SkeletonInterop {

    public static final int EXTRA_BUFFER_SIZE = 0x400;

    public static final int MODE_0 = 0x0;

    public static final int MODE_1 = 0x1;

    public static final int MODE_2 = 0x2;

    public static final int MODE_3 = 0x3;

    public static final int MODE_4 = 0x4;

    public static final int MODE_5 = 0x5;

    public static final int MODE_6 = 0x6;

    public static final int BYTES_PER_FACE = 0x40;
    public static final int FLOATS_PER_FACE_PARAM = 0x10;

    private static native void nCreateFaceRig1(
        ByteBuffer i16, int privateStorage, ByteBuffer floats, int offset, int stride, int faceCount,
        boolean isFrontCamera, ByteBuffer param, int privateStorage2
    );

    private static native void nTransformFace(
        ByteBuffer i16, int privateStorage, int faceCount,
        boolean isFrontCamera, ByteBuffer param, int privateStorage2
    );

    private static native void nST106ToBU114(ByteBuffer i16, int faceCount);

    public static void createFaceRig(
        ByteBuffer i16, ByteBuffer floats, int stride,
        int faceCount,
        boolean isFrontCamera, ByteBuffer param
    ) {
        if (faceCount <= 0) {
            throw new IllegalArgumentException();
        }
        // The float output must hold a full stride for every face but the last, plus 1024 bytes
        // for that last one. For example, stride 64 and 3 faces need at least 64*2 + 1024 = 1152
        // remaining bytes, otherwise BufferOverflowException is thrown.
        if (floats.remaining() < stride * (faceCount - 1) + EXTRA_BUFFER_SIZE) {
            throw new BufferOverflowException();
        }
        nCreateFaceRig1(
            i16, i16.position(), floats, floats.position(), stride, faceCount, isFrontCamera,
            param, param.position()
        );
    }
    public static void createFaceRigFromFrame(
        SkeletonFrame skeletonFrame,
        ByteBuffer floats, int stride,
        boolean isFrontCamera, ByteBuffer param
    ) {
        createFaceRig(skeletonFrame.getBuffer(), floats, stride, skeletonFrame.getCount(), isFrontCamera, param);
    }

    public static void convertST106ToBU114(ByteBuffer i16, int faceCount) {
        nST106ToBU114(i16, faceCount);
    }

    /**
     * The position is counted in floats, not bytes, so face 2 starts at float 32; dst length
     * decides how many floats are read.
     */
    public static void readFaceFloats(ByteBuffer floats, int faceIndex, float[] dst) {
        // asFloatBuffer starts at the byte buffer's current position and uses its byte order, so
        // faceIndex counts from that position.
        final FloatBuffer src = floats.asFloatBuffer();
        ((Buffer) src).position(faceIndex * FLOATS_PER_FACE_PARAM);
        // Throws BufferUnderflowException when fewer than dst.length floats remain after the face
        // offset.
        src.get(dst);
    }

    public static void transformFace(
        SkeletonFrame skeletonFrame,
        boolean isFrontCamera, ByteBuffer param
    ) {
        final ByteBuffer i16 = skeletonFrame.getBuffer();
        nTransformFace(
            i16, i16.position(), skeletonFrame.getCount(), isFrontCamera, param, param.position()
        );
    }

    public static final int LANDMARK_COUNT_ST106 = 106;
    public static final int LANDMARK_COUNT_BU114 = LANDMARK_COUNT_ST106 + 8;

    /**
     * 212 bytes, two per landmark; LANDMARK_FLOAT_BYTES_ST106 below is 848, eight per landmark.
     */
    public static final int LANDMARK_BYTES_ST106 = 2 * LANDMARK_COUNT_ST106;
    public static final int LANDMARK_FLOAT_BYTES_ST106 = 8 * LANDMARK_COUNT_ST106;

}

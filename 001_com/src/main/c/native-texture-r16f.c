/*
 * The pixels of NativeTextureR16F: one 16-bit float (half) per pixel, kept in native memory.
 * A handle is the address of a texture_r16f. The GL upload and bind are left to the renderer:
 * apply marks the pixels as handed to the GPU, bind answers whether they were, and a lost GL
 * context clears that mark.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int width, height;
    int modifiable, gen_mipmaps, filter, wrap;
    int applied;
    uint16_t *pixels;
} texture_r16f;

#define FN(name) Java_com_calrarel_game01_Engines_Engine_Texture_Data_NativeTextureR16F_##name

static texture_r16f *from_handle(jlong handle) {
    return (texture_r16f *) (intptr_t) handle;
}

/* IEEE 754 binary32 to binary16, rounding to nearest even; NaN stays NaN, overflow gives inf. */
static uint16_t float_to_half(float value) {
    uint32_t bits;
    memcpy(&bits, &value, sizeof bits);
    uint16_t sign = (uint16_t) ((bits >> 16) & 0x8000u);
    int32_t exponent = (int32_t) ((bits >> 23) & 0xFFu) - 127 + 15;
    uint32_t mantissa = bits & 0x7FFFFFu;
    if (((bits >> 23) & 0xFFu) == 0xFFu) {
        return (uint16_t) (sign | 0x7C00u | (mantissa ? 0x200u : 0u));
    }
    if (exponent >= 31) {
        return (uint16_t) (sign | 0x7C00u);
    }
    if (exponent <= 0) {
        if (exponent < -10) {
            return sign;
        }
        mantissa |= 0x800000u;
        uint32_t shift = (uint32_t) (14 - exponent);
        uint32_t half = mantissa >> shift;
        uint32_t rest = mantissa & ((1u << shift) - 1u);
        uint32_t midpoint = 1u << (shift - 1u);
        if (rest > midpoint || (rest == midpoint && (half & 1u))) {
            half++;
        }
        return (uint16_t) (sign | half);
    }
    uint32_t half = ((uint32_t) exponent << 10) | (mantissa >> 13);
    uint32_t rest = mantissa & 0x1FFFu;
    if (rest > 0x1000u || (rest == 0x1000u && (half & 1u))) {
        half++;
    }
    return (uint16_t) (sign | half);
}

static float half_to_float(uint16_t half) {
    uint32_t sign = (uint32_t) (half & 0x8000u) << 16;
    uint32_t exponent = (half >> 10) & 0x1Fu;
    uint32_t mantissa = half & 0x3FFu;
    uint32_t bits;
    if (exponent == 0) {
        if (mantissa == 0) {
            bits = sign;
        } else {
            exponent = 127 - 15 + 1;
            while (!(mantissa & 0x400u)) {
                mantissa <<= 1;
                exponent--;
            }
            bits = sign | (exponent << 23) | ((mantissa & 0x3FFu) << 13);
        }
    } else if (exponent == 31) {
        bits = sign | 0x7F800000u | (mantissa << 13);
    } else {
        bits = sign | ((exponent - 15 + 127) << 23) | (mantissa << 13);
    }
    float value;
    memcpy(&value, &bits, sizeof value);
    return value;
}

JNIEXPORT jlong JNICALL FN(nativeTryCreate)(JNIEnv *env, jclass cls) {
    texture_r16f *texture = calloc(1, sizeof *texture);
    return texture ? (jlong) (intptr_t) texture : -1;
}

JNIEXPORT jlong JNICALL FN(nativeAllocBuffer)(JNIEnv *env, jclass cls, jlong handle, jint w, jint h,
                                               jboolean modifiable, jboolean gen_mipmaps, jint filter, jint wrap) {
    texture_r16f *texture = from_handle(handle);
    if (handle <= 0 || w <= 0 || h <= 0) {
        return -1;
    }
    uint16_t *pixels = calloc((size_t) w * (size_t) h, sizeof *pixels);
    if (!pixels) {
        return -1;
    }
    free(texture->pixels);
    texture->pixels = pixels;
    texture->width = w;
    texture->height = h;
    texture->modifiable = modifiable;
    texture->gen_mipmaps = gen_mipmaps;
    texture->filter = filter;
    texture->wrap = wrap;
    texture->applied = 0;
    return handle;
}

JNIEXPORT void JNICALL FN(nativeDeleteBuffer)(JNIEnv *env, jclass cls, jlong handle) {
    if (handle > 0) {
        texture_r16f *texture = from_handle(handle);
        free(texture->pixels);
        free(texture);
    }
}

JNIEXPORT jboolean JNICALL FN(nativeBind)(JNIEnv *env, jclass cls, jlong handle) {
    return handle > 0 && from_handle(handle)->pixels && from_handle(handle)->applied;
}

JNIEXPORT jint JNICALL FN(nativeApply)(JNIEnv *env, jclass cls, jlong handle) {
    if (handle <= 0 || !from_handle(handle)->pixels) {
        return -1;
    }
    from_handle(handle)->applied = 1;
    return 0;
}

JNIEXPORT jfloat JNICALL FN(nativeGetPixelR)(JNIEnv *env, jclass cls, jlong handle, jint x, jint y) {
    texture_r16f *texture = from_handle(handle);
    return half_to_float(texture->pixels[(size_t) y * texture->width + x]);
}

JNIEXPORT void JNICALL FN(nativeSetPixelR)(JNIEnv *env, jclass cls, jlong handle, jint x, jint y, jfloat r) {
    texture_r16f *texture = from_handle(handle);
    texture->pixels[(size_t) y * texture->width + x] = float_to_half(r);
}

/* Scales the whole source texture into the region, taking for each pixel the nearest source pixel. */
JNIEXPORT jboolean JNICALL FN(nativePaint)(JNIEnv *env, jclass cls, jlong handle, jlong source_handle,
                                            jint start_x, jint start_y, jint w, jint h) {
    texture_r16f *texture = from_handle(handle), *source = from_handle(source_handle);
    if (handle <= 0 || source_handle <= 0 || !texture->pixels || !source->pixels
        || start_x < 0 || start_y < 0 || start_x + w > texture->width || start_y + h > texture->height) {
        return JNI_FALSE;
    }
    for (int y = 0; y < h; y++) {
        int sy = h > 1 ? (int) ((float) y / (h - 1) * (source->height - 1)) : 0;
        for (int x = 0; x < w; x++) {
            int sx = w > 1 ? (int) ((float) x / (w - 1) * (source->width - 1)) : 0;
            texture->pixels[(size_t) (start_y + y) * texture->width + start_x + x] =
                source->pixels[(size_t) sy * source->width + sx];
        }
    }
    return JNI_TRUE;
}

JNIEXPORT jfloat JNICALL FN(nativeLostOGLContext)(JNIEnv *env, jclass cls, jlong handle) {
    if (handle > 0) {
        from_handle(handle)->applied = 0;
    }
    return 0.0f;
}

JNIEXPORT jint JNICALL FN(nativeGetWidth)(JNIEnv *env, jclass cls, jlong handle) {
    return handle > 0 ? from_handle(handle)->width : 0;
}

JNIEXPORT jint JNICALL FN(nativeGetHeight)(JNIEnv *env, jclass cls, jlong handle) {
    return handle > 0 ? from_handle(handle)->height : 0;
}

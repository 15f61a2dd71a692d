/*
 * Stand-in for the skin analysis library libimageproc_skin.so behind
 * com.sysazo.hotskin.imagepro.HotImgProc (the maker's own algorithms, which can't be had).
 * Each get*Value(src, dst, imgNum) reads the pixels of the Bitmap src through JNI calls on it
 * (getWidth, getHeight, getPixels), counts the pixels that show its trait (shine, dullness, edges,
 * dark spots, pores, redness, black dots) and gives 100 - gain * share in percent, kept in 1..100
 * (100: none found; 0 only when src can't be read). When dst is given it gets src with those
 * pixels marked (setPixels). getSkincolorValue gives a tone index from the mean luminance:
 * 0 lightest .. 3 darkest, and fills dst with the mean colour.
 */
#include <jni.h>
#include <stdlib.h>

enum { OIL, DULL, LINES, STAINS, PORES, RED, BLACK, TONE };
static const int gain[] = { 4, 2, 3, 4, 6, 3, 8 };
static const jint mark[] = { (jint)0xFF00FFFF, (jint)0xFF0000FF, (jint)0xFFFFFF00, (jint)0xFF8000FF,
                             (jint)0xFF00FF00, (jint)0xFFFF0000, (jint)0xFFFF8000 };

/* The size of a Bitmap through its getWidth/getHeight; 0 when it is none. */
static int size(JNIEnv *env, jobject bmp, jclass *c, int *w, int *h) {
	if (bmp == NULL) return 0;
	*c = (*env)->GetObjectClass(env, bmp);
	jmethodID gw = (*env)->GetMethodID(env, *c, "getWidth", "()I"), gh = gw ? (*env)->GetMethodID(env, *c, "getHeight", "()I") : NULL;
	if (gh == NULL) return 0;
	*w = (*env)->CallIntMethod(env, bmp, gw);
	*h = (*env)->CallIntMethod(env, bmp, gh);
	return !(*env)->ExceptionCheck(env) && *w > 0 && *h > 0;
}

/* The pixels of a Bitmap as ARGB ints (malloc'd) through getPixels, or NULL when it can't be read. */
static jint *pixels(JNIEnv *env, jobject bmp, int *w, int *h) {
	jclass c;
	if (!size(env, bmp, &c, w, h)) return NULL;
	jmethodID get = (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V");
	jintArray arr = get ? (*env)->NewIntArray(env, *w * *h) : NULL;
	if (arr == NULL) return NULL;
	(*env)->CallVoidMethod(env, bmp, get, arr, 0, *w, 0, 0, *w, *h);
	jint *px = (*env)->ExceptionCheck(env) ? NULL : malloc(sizeof(jint) * *w * *h);
	if (px != NULL) (*env)->GetIntArrayRegion(env, arr, 0, *w * *h, px);
	(*env)->DeleteLocalRef(env, arr);
	return px;
}

/* Writes the pixels into dst through setPixels when dst is a Bitmap of the same size. */
static void draw(JNIEnv *env, jobject dst, const jint *px, int w, int h) {
	jclass c;
	int dw, dh;
	if (!size(env, dst, &c, &dw, &dh) || dw != w || dh != h) return;
	jmethodID set = (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V");
	jintArray arr = set ? (*env)->NewIntArray(env, w * h) : NULL;
	if (arr == NULL) return;
	(*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
	(*env)->CallVoidMethod(env, dst, set, arr, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, arr);
}

#define R_(p) (((p) >> 16) & 0xFF)
#define G_(p) (((p) >> 8) & 0xFF)
#define B_(p) ((p) & 0xFF)
#define LUM(p) ((77 * R_(p) + 150 * G_(p) + 29 * B_(p)) >> 8)

static jint measure(JNIEnv *env, jobject src, jobject dst, int kind) {
	int w, h;
	jint *px = pixels(env, src, &w, &h);
	if (px == NULL) return 0;
	int n = w * h;
	unsigned char *y = malloc(n);
	if (y == NULL) { free(px); return 0; }
	long long sum = 0, sr = 0, sg = 0, sb = 0, hits = 0;
	for (int i = 0; i < n; i++) {
		y[i] = LUM(px[i]);
		sum += y[i]; sr += R_(px[i]); sg += G_(px[i]); sb += B_(px[i]);
	}
	int mean = (int)(sum / n), score;
	if (kind == TONE) {
		score = mean >= 170 ? 0 : mean >= 130 ? 1 : mean >= 90 ? 2 : 3;
		for (int i = 0; i < n; i++) px[i] = (jint)(0xFF000000u | (unsigned)(sr / n) << 16 | (unsigned)(sg / n) << 8 | (unsigned)(sb / n));
	} else {
		for (int i = 0; i < n; i++) {
			int x = i % w, row = i / w, r = R_(px[i]), g = G_(px[i]), b = B_(px[i]), hit;
			switch (kind) {
			case OIL: hit = y[i] > 200; break;
			case DULL: hit = y[i] < 90; break;
			case LINES: hit = x + 1 < w && row + 1 < h && abs(y[i] - y[i + 1]) + abs(y[i] - y[i + w]) > 40; break;
			case STAINS: hit = y[i] + 40 < mean; break;
			case PORES: hit = x > 0 && x + 1 < w && row > 0 && row + 1 < h && 4 * y[i] + 48 < y[i - 1] + y[i + 1] + y[i - w] + y[i + w]; break;
			case RED: hit = r - (g + b) / 2 > 60; break;
			default: hit = y[i] < 50; break;
			}
			if (hit) { hits++; px[i] = mark[kind]; }
		}
		long long lost = hits * 100 * gain[kind] / n;
		score = lost >= 99 ? 1 : 100 - (int)lost;
	}
	draw(env, dst, px, w, h);
	free(y);
	free(px);
	return score;
}

#define GETTER(name, kind) \
	JNIEXPORT jint JNICALL Java_com_sysazo_hotskin_imagepro_HotImgProc_##name(JNIEnv *env, jobject self, jobject src, jobject dst, jint imgNum) \
	{ return measure(env, src, dst, kind); }

GETTER(getSkincolorValue, TONE)
GETTER(getWOBValue, OIL)
GETTER(getFinelinesValue, LINES)
GETTER(getGlossValue, DULL)
GETTER(getStainsValue, STAINS)
GETTER(getLargeporesValue, PORES)
GETTER(getSensitiveValue, RED)
GETTER(getBlackheadValue, BLACK)

JNIEXPORT jboolean JNICALL Java_com_sysazo_hotskin_imagepro_HotImgProc_createDetector(JNIEnv *env, jobject self) {
	return JNI_TRUE;
}

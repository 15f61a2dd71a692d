/*
 * Stand-in for the scalp image analysis library libimageproc_scalp.so behind
 * com.sysazo.hotscalp.imagepro.HotImgProc (the maker's own algorithms can't be had). Plain measures
 * of its own on Debian's OpenCV 4.6: every matAddr is a cv::Mat* (Mat.getNativeObjAddr()) holding
 * an 8-bit gray, RGB or RGBA picture, as the app's Utils.bitmapToMat makes it (RGBA).
 *   videoBlurDetect       variance of the Laplacian of the gray picture / 100: under 1 is blurred
 *   GetWaterOilvalue      shine: share of highlights (far brighter than their surroundings)
 *   GetMaokongValue       follicles: share of dark spots (far darker than their surroundings)
 *   GetYanzhengValue      sensitivity: mean redness (red above the mean of green and blue)
 *   GetDamaned            damage: density of edges (Canny)
 *   GetDensity            hair density: share of hair (pixels darker than the Otsu threshold)
 * Each Get* returns a score 0..100 (100 is best) and writes into the second Mat the source with
 * what it found marked, of the source's size and type. CreateContrastMap builds the contrast table
 * the measures apply to the gray picture first.
 */
#include <jni.h>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

using namespace cv;

static Mat g_contrast; // 256-entry lookup table, empty: no contrast change

static Mat gray_of(const Mat &src) {
	Mat gray;
	if (src.channels() == 4)
		cvtColor(src, gray, COLOR_RGBA2GRAY);
	else if (src.channels() == 3)
		cvtColor(src, gray, COLOR_RGB2GRAY);
	else
		gray = src.clone();
	if (!g_contrast.empty())
		LUT(gray, g_contrast, gray);
	return gray;
}

static Mat rgb_of(const Mat &src) {
	Mat rgb;
	if (src.channels() == 4)
		cvtColor(src, rgb, COLOR_RGBA2RGB);
	else if (src.channels() == 1)
		cvtColor(src, rgb, COLOR_GRAY2RGB);
	else
		rgb = src.clone();
	return rgb;
}

/* dst = the source with the mask's pixels painted in this colour, in the source's type */
static void mark(const Mat &src, const Mat &mask, const Scalar &rgb, Mat &dst) {
	Mat out = rgb_of(src);
	out.setTo(rgb, mask);
	if (src.channels() == 4)
		cvtColor(out, dst, COLOR_RGB2RGBA);
	else if (src.channels() == 1)
		cvtColor(out, dst, COLOR_RGB2GRAY);
	else
		out.copyTo(dst);
}

static int score(double value) {
	return (int) std::max(0.0, std::min(100.0, value + 0.5));
}

static double share(const Mat &mask) {
	return mask.total() ? (double) countNonZero(mask) / mask.total() : 0;
}

/* pixels that differ from the mean of their 31x31 surroundings by more than 25 (bright or dark) */
static Mat local_outliers(const Mat &gray, bool bright) {
	Mat mean, diff, mask;
	blur(gray, mean, Size(31, 31));
	if (bright)
		subtract(gray, mean, diff);
	else
		subtract(mean, gray, diff);
	threshold(diff, mask, 25, 255, THRESH_BINARY);
	return mask;
}

#define MAT(addr) (*(Mat *) (intptr_t) (addr))
#define FN(name) Java_com_sysazo_hotscalp_imagepro_HotImgProc_##name

extern "C" {

JNIEXPORT jdouble JNICALL FN(videoBlurDetect)(JNIEnv *, jobject, jlong matAddr) {
	Mat &src = MAT(matAddr);
	if (src.empty())
		return 0;
	Mat lap;
	Laplacian(gray_of(src), lap, CV_64F);
	Scalar mean, dev;
	meanStdDev(lap, mean, dev);
	return dev[0] * dev[0] / 100.0;
}

JNIEXPORT jint JNICALL FN(GetWaterOilvalue)(JNIEnv *, jobject, jlong srcAddr, jlong dstAddr, jboolean) {
	Mat &src = MAT(srcAddr);
	if (src.empty())
		return 0;
	Mat mask = local_outliers(gray_of(src), true);
	mark(src, mask, Scalar(255, 230, 0), MAT(dstAddr));
	return score(100 - 400 * share(mask));
}

JNIEXPORT jint JNICALL FN(GetMaokongValue)(JNIEnv *, jobject, jlong srcAddr, jlong dstAddr, jboolean) {
	Mat &src = MAT(srcAddr);
	if (src.empty())
		return 0;
	Mat mask = local_outliers(gray_of(src), false);
	mark(src, mask, Scalar(255, 0, 0), MAT(dstAddr));
	return score(100 - 400 * share(mask));
}

JNIEXPORT jint JNICALL FN(GetYanzhengValue)(JNIEnv *, jobject, jlong srcAddr, jlong dstAddr, jboolean) {
	Mat &src = MAT(srcAddr);
	if (src.empty())
		return 0;
	Mat rgb = rgb_of(src), ch[3], gb, red, mask;
	split(rgb, ch);
	addWeighted(ch[1], 0.5, ch[2], 0.5, 0, gb);
	subtract(ch[0], gb, red); // saturates at 0
	threshold(red, mask, 40, 255, THRESH_BINARY);
	mark(src, mask, Scalar(255, 0, 255), MAT(dstAddr));
	return score(100 - mean(red)[0] * 100 / 128);
}

JNIEXPORT jint JNICALL FN(GetDamaned)(JNIEnv *, jobject, jlong srcAddr, jlong dstAddr, jboolean) {
	Mat &src = MAT(srcAddr);
	if (src.empty())
		return 0;
	Mat edges;
	Canny(gray_of(src), edges, 60, 180);
	mark(src, edges, Scalar(0, 255, 255), MAT(dstAddr));
	return score(100 - 300 * share(edges));
}

JNIEXPORT jint JNICALL FN(GetDensity)(JNIEnv *, jobject, jlong srcAddr, jlong dstAddr, jboolean) {
	Mat &src = MAT(srcAddr);
	if (src.empty())
		return 0;
	Mat gray = gray_of(src), mask;
	double lo, hi;
	minMaxLoc(gray, &lo, &hi);
	threshold(gray, mask, 0, 255, THRESH_BINARY_INV | THRESH_OTSU);
	if (hi - lo < 16)
		mask.setTo(0); // one flat tone: no hair told apart from scalp
	mark(src, mask, Scalar(0, 200, 0), MAT(dstAddr));
	return score(200 * share(mask));
}

/* contrast table around mid-grey: gain id/128 (180 stretches by about 1.4) */
JNIEXPORT void JNICALL FN(CreateContrastMap)(JNIEnv *, jobject, jint id) {
	Mat lut(1, 256, CV_8U);
	for (int v = 0; v < 256; v++)
		lut.at<uchar>(v) = saturate_cast<uchar>((v - 128) * id / 128 + 128);
	g_contrast = lut;
}

}

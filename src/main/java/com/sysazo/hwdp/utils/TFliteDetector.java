/*
 * Runs a TensorFlow Lite object-detection model on Android bitmaps and returns boxes, scores and
 * class ids. The constructor maps the model from assets, adds a GPU or NNAPI delegate, and sizes
 * the input and output buffers from the model's output tensor. detect fills the shared input
 * buffer, runs the interpreter into the shared output array, then filters rows by confidence and
 * applies per-class non-maximum suppression. Both buffers are instance fields reused on every
 * call, so detect must not run on two threads at once, and close must come last.
 */
package com.sysazo.hwdp.utils;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Trace;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;
import org.tensorflow.lite.nnapi.NnApiDelegate;

public class TFliteDetector{

	private final Interpreter interpreter;
	/**
	 * The bitmap is scaled to 640x640, so the direct input buffer holds 640*640*3 floats of 4
	 * bytes each, 4,915,200 bytes in all.
	 */
	private static final int INPUT_SIZE = 640;
	/**
	 * With mean 0 and std 255, each channel byte maps into 0..1; for example 255 becomes 1.0 and
	 * 51 becomes 0.2.
	 */
	private static final float IMAGE_MEAN = 0.0f;
	private static final float IMAGE_STD = 255.0f;
	/**
	 * Used twice: rows whose objectness is below it are skipped, and the product of objectness and
	 * best class score must exceed it.
	 */
	private static final float CONFIDENCE_THRESHOLD = 0.1f;
	/**
	 * Two boxes of the same class whose IoU is at least this value count as duplicates, and the
	 * lower-scored one is dropped.
	 */
	private static final float NMS_THRESHOLD = 0.45f;
	private final int numClasses;
	private final int numDetections;
	private final ByteBuffer inputBuffer;
	private final float[][][] outputBuffer;

	public TFliteDetector(AssetManager assetManager, String modelFile, boolean useGpu)
			throws IOException {
		Interpreter.Options options = (new Interpreter.Options());
		if (useGpu) {
			options.addDelegate(new GpuDelegate());
		} else {
			options.addDelegate(new NnApiDelegate());
		}
		options.setNumThreads(4);
		MappedByteBuffer modelBuffer = loadModelFile(assetManager, modelFile);
		this.interpreter = new Interpreter(modelBuffer, options);

		this.interpreter.getInputTensor(0).shape();
		int[] outputShape = this.interpreter.getOutputTensor(0).shape();
		// The output is read as [1, N, 5 + classes], with N candidate rows of four box values, an
		// objectness score and one score per class; for example, a shape of [1, 25200, 85] gives
		// 25200 detections and 80 classes.
		this.numDetections = outputShape[1];
		this.numClasses = outputShape[2] - 5;
		// Float32 RGB input is laid out row by row with three channels per pixel, in native byte
		// order.
		this.inputBuffer = ByteBuffer.allocateDirect(4 * INPUT_SIZE * INPUT_SIZE * 3);
		this.inputBuffer.order(ByteOrder.nativeOrder());
		this.outputBuffer = new float[1][this.numDetections][outputShape[2]];
	}


	/**
	 * Maps only the asset's own byte range, given by the descriptor's start offset and declared
	 * length, read-only into memory.
	 */
	private MappedByteBuffer loadModelFile(AssetManager assetManager, String modelFile)
			throws IOException {
		AssetFileDescriptor fileDescriptor = assetManager.openFd(modelFile);
		FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
		FileChannel fileChannel = inputStream.getChannel();
		long startOffset = fileDescriptor.getStartOffset();
		long declaredLength = fileDescriptor.getDeclaredLength();
		return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
	}


	/**
	 * The reserved argument is not read. Each call overwrites the shared input and output buffers,
	 * so the returned list reflects this call only.
	 */
	public List<DetectionResult> detect(Bitmap bitmap, int reserved) {
		Trace.beginSection("preprocess");
		preprocess(bitmap);
		Trace.endSection();

		Trace.beginSection("inference");
		this.interpreter.run(this.inputBuffer, this.outputBuffer);
		Trace.endSection();

		Trace.beginSection("postprocess");
		List<DetectionResult> results = postprocess();
		Trace.endSection();

		return results;
	}


	private void preprocess(Bitmap bitmap) {
		// Rewinding lets the 640*640*3 floats be written from position 0 again; without it the
		// second call would run past the buffer's capacity.
		this.inputBuffer.rewind();
		// Scales to 640x640 with filtering and ignores the source aspect ratio.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, INPUT_SIZE, INPUT_SIZE, true);
		int[] pixels = new int[INPUT_SIZE * INPUT_SIZE];
		resizedBitmap.getPixels(pixels, 0, resizedBitmap.getWidth(), 0, 0, resizedBitmap.getWidth(),
				resizedBitmap.getHeight());
		int pixelIndex = 0;
		for (int i = 0; i < INPUT_SIZE; i++) {
			for (int j = 0; j < INPUT_SIZE; j++) {
				int pixel = pixels[pixelIndex++];
				// Channels come from the packed ARGB int in R, G, B order; alpha is dropped.
				float rNorm = (((pixel >> 16) & 0xFF) - IMAGE_MEAN) / IMAGE_STD;
				float gNorm = (((pixel >> 8) & 0xFF) - IMAGE_MEAN) / IMAGE_STD;
				float bNorm = ((pixel & 0xFF) - IMAGE_MEAN) / IMAGE_STD;
				this.inputBuffer.putFloat(rNorm);
				this.inputBuffer.putFloat(gNorm);
				this.inputBuffer.putFloat(bNorm);
			}
		}
	}


	private List<DetectionResult> postprocess() {
		ArrayList<DetectionResult> detections = new ArrayList<>();
		for (int i = 0; i < this.numDetections; i++) {
			// Each row: centerX, centerY, width, height, objectness, then one score per class
			float[] detection = this.outputBuffer[0][i];
			float centerX = detection[0];
			float centerY = detection[1];
			float width = detection[2];
			float height = detection[3];
			float objectnessScore = detection[4];
			if (objectnessScore < CONFIDENCE_THRESHOLD)
				continue;
			// Starting at 0 means a row whose class scores are all 0 or negative gets class 0 and
			// confidence 0, so it is then rejected.
			float maxClassScore = 0.0F;
			int classId = 0;
			for (int classIndex = 0; classIndex < this.numClasses; classIndex++) {
				float classScore = detection[5 + classIndex];
				if (classScore > maxClassScore) {
					maxClassScore = classScore;
					classId = classIndex;
				}
			}
			// For example, objectness 0.5 and a best class score of 0.3 give 0.15, which passes
			// the 0.1 threshold; 0.5 with 0.15 gives 0.075, which is dropped.
			float confidence = objectnessScore * maxClassScore;
			if (confidence > CONFIDENCE_THRESHOLD) {
				float halfWidth = width / 2.0F;
				float halfHeight = height / 2.0F;
				// Converts center and size to corner form: center (100, 50) with size 40x20 gives
				// left 80, top 40, right 120, bottom 60.
				RectF rect = new RectF(centerX - halfWidth, centerY - halfHeight,
						centerX + halfWidth, centerY + halfHeight);
				detections.add(new DetectionResult(rect, confidence, classId));
			}
		}
		return applyNMS(detections);
	}


	/**
	 * Greedy per-class suppression keeps the highest-scored remaining box and discards every other
	 * box of that class whose IoU with it is 0.45 or more, repeating until none remain. Boxes of
	 * different classes never suppress each other, and the output is grouped by class index.
	 */
	private List<DetectionResult> applyNMS(List<DetectionResult> detections) {
		ArrayList<DetectionResult> finalDetections = new ArrayList<>();
		for (int classIndex = 0; classIndex < this.numClasses; classIndex++) {
			PriorityQueue<DetectionResult> priorityQueue = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				priorityQueue = new PriorityQueue<>((first, second) -> Float
						.compare(second.score, first.score));
			else // the comparator-only constructor is API 24; 11 is the default capacity
				priorityQueue = new PriorityQueue<>(11, (first, second) -> Float
						.compare(second.score, first.score));
			for (DetectionResult detection : detections) {
				if (detection.classId == classIndex)
					priorityQueue.add(detection);
			}
			while (!priorityQueue.isEmpty()) {
				// Element 0 is the queue head, i.e. the highest score
				DetectionResult[] remaining = priorityQueue.toArray(new DetectionResult[0]);
				DetectionResult currentDetection = remaining[0];
				finalDetections.add(currentDetection);
				// The queue is refilled only with boxes overlapping the kept one by less than
				// 0.45, so each pass shrinks it by at least the kept box and the loop ends.
				priorityQueue.clear();
				for (int j = 1; j < remaining.length; j++) {
					DetectionResult detection = remaining[j];
					if (iou(currentDetection.boundingBox, detection.boundingBox) < NMS_THRESHOLD) {
						priorityQueue.add(detection);
					}
				}
			}
		}
		return finalDetections;
	}


	/**
	 * Intersection over union, with the overlap clamped to 0 for disjoint boxes. Example: two
	 * 10x10 squares offset by 5 on x overlap by 50, their union is 150, giving 0.333.
	 */
	private float iou(RectF a, RectF b) {
		float areaA = a.width() * a.height();
		float areaB = b.width() * b.height();
		float left = Math.max(a.left, b.left);
		float top = Math.max(a.top, b.top);
		float right = Math.min(a.right, b.right);
		float bottom = Math.min(a.bottom, b.bottom);
		float intersectionArea = Math.max(0.0F, right - left)
				* Math.max(0.0F, bottom - top);
		return intersectionArea / (areaA + areaB - intersectionArea);
	}

	/**
	 * One kept box, holding its corner coordinates, combined confidence and the index of its
	 * best-scoring class.
	 */
	public static class DetectionResult {
		public RectF boundingBox;
		public float score;
		public int classId;

		public DetectionResult(RectF boundingBox, float score, int classId) {
			this.boundingBox = boundingBox;
			this.score = score;
			this.classId = classId;
		}
	}


	/**
	 * Releases the interpreter; detect must not be called afterwards.
	 */
	public void close() {
		if (this.interpreter != null)
			this.interpreter.close();
	}
}

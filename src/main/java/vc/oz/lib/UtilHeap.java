/*
 * Takes a snapshot of native and Java heap sizes into public static fields. It then either logs
 * the snapshot under a caller tag or draws the free, used and max figures onto a canvas. Both
 * overloads overwrite the same fields, so the fields hold the latest snapshot from either one.
 */
package vc.oz.lib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Debug;
import android.util.Log;

public class UtilHeap {

	private static final String TAG = "UtilHeap";
	public static long nativeHeapSize;
	public static long nativeHeapAllocatedSize;
	public static long nativeHeapFreeSize;
	public static long heapTotalMemorySize;
	public static long heapMaxSize;
	public static long heapFreeSize;
	public static long heapUsingSize;
	private static Paint paintHeap = new Paint();

	/*
	 * Log
	 */
	public static void getHeap(String tag){
		nativeHeapSize = Debug.getNativeHeapSize(); //ネイティブ
		nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
		nativeHeapFreeSize = Debug.getNativeHeapFreeSize();

		Log.d(TAG, "【"+tag+"】");

		heapTotalMemorySize = Runtime.getRuntime().totalMemory(); //ヒープ
		heapMaxSize = Runtime.getRuntime().maxMemory();
		heapFreeSize = Runtime.getRuntime().freeMemory();
		// The used size is recomputed from fresh totalMemory and freeMemory calls, so it can
		// differ slightly from the two fields set just above.
		heapUsingSize = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		Log.d(TAG, "Dalvikヒープ【空/使用/最大】"+heapFreeSize+"/"+heapUsingSize+"/"+heapMaxSize);
	}

	public static void getHeap(Canvas canvas,float x,float y,int size){
		nativeHeapSize = Debug.getNativeHeapSize(); //ネイティブ
		nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
		nativeHeapFreeSize = Debug.getNativeHeapFreeSize();

		heapTotalMemorySize = Runtime.getRuntime().totalMemory(); //ヒープ
		heapMaxSize = Runtime.getRuntime().maxMemory();
		heapFreeSize = Runtime.getRuntime().freeMemory();
		heapUsingSize = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

		// paintHeap is one shared static Paint, so its size and colour are set again on each call
		// before drawing.
		paintHeap.setTextSize(size);
		paintHeap.setColor(Color.WHITE);

		// The format adds grouping separators, e.g. 12345678 prints as 12,345,678. The three lines
		// sit 50 pixels apart whatever the text size.
		canvas.drawText("空き/"+String.format("%1$,3d", heapFreeSize), x,y, paintHeap);
		canvas.drawText("使用/"+String.format("%1$,3d", heapUsingSize), x,(y+50)	, paintHeap);
		canvas.drawText("最大/"+String.format("%1$,3d", heapMaxSize), x,(y+100)	, paintHeap);

	}

}

/*
 * Resizes and composes Bitmaps relative to the screen. The scaling helpers turn a fraction of a
 * display width into a pixel width and derive the height from the source aspect ratio. rectReSize
 * places such a box at a fractional screen position, and the two sandwich methods stack three
 * images into a new button bitmap. Scaling calls createScaledBitmap without filtering.
 */
package vc.oz.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.app.atumeru.ikusei.activities.MainActivity;

public class UtileReSizeBitmap {
    private static final String TAG = null;

    public static Bitmap UtileReSizeBitmap(Bitmap bitmap,int dispWidth,int dispHeight){
        return Bitmap.createScaledBitmap(bitmap, dispWidth, dispHeight, false);
    }

    /**
     * E.g. on a 1080x1920 display, with drawPointF (0.1, 0.2), dispWidth 1080, drawW 0.5 and a
     * 200x100 bitmap: left 108, top 384, width 540, height 100*540/200 = 270, giving Rect(108,
     * 384, 648, 654).
     */
    public static Rect rectReSize(Bitmap bitmap,int dispWidth,float drawW,PointF drawPointF){
        //最左端　0~1
        int dpl=(int)(MainActivity.DISPLAY_SIZE.x * drawPointF.x);
        //画面高さ　0~1
        int dpt=(int)(MainActivity.DISPLAY_SIZE.y * drawPointF.y);
        //矩形の幅　※比率
        int bw=(int)(dispWidth * drawW);
        //矩形の高さ　※比率
        int by=(int)(bitmap.getHeight() * ((dispWidth * drawW)/bitmap.getWidth()));

        Rect newRect = new Rect(dpl,dpt,dpl + bw,dpt + by);
        // Rect(左端位置、上端位置、右端位置、下端位置)
        return newRect;
    }
    /*
     * 元画像のサイズをもとに必要とする幅からを割合で高さを算出するためのメソッド
     */
    public static int HightSize(Bitmap bitmap,int dispWidth,float scaleF){
        // Uses the same height rule as rectReSize: for a 200x100 bitmap, 1080*0.5/200*100 = 270.
        // The arithmetic stays in float until the final truncation.
        return (int)( (dispWidth * scaleF)/bitmap.getWidth() * bitmap.getHeight());
    }
    
    /*
     * Matrixのscaleの代替え
     */

    public static Bitmap Scaled(Bitmap bitmap,int DispW,float scale){

        int ScaledW = (int)(DispW * scale);
        // The float cast keeps the ratio from integer division, which would make the height 0 for
        // any downscale.
        int ScaledH = (int)(bitmap.getHeight() * ( (float)ScaledW/bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap,ScaledW,ScaledH,false);
    }
    /*
     * Bitmapを割合を含んだサイズにして返す
     */
    public static Bitmap reScaled(Bitmap bitmap,int DispW,float bitmapWidth){

        int ScaledW = (int)(DispW * bitmapWidth);
        int ScaledH = (int)(bitmap.getHeight() * ( (float)ScaledW/bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap,ScaledW,ScaledH,false);
    }

    /*
     * Bitmapを割合を含んだサイズにして返す
     * 幅指定専用
     */
    public static Bitmap reScaledWidth(Bitmap bitmap,int DispW,float bitmapWidthF){

        int ScaledW = (int)(DispW * bitmapWidthF);
        // createScaledBitmap rejects a width of 0, which a tiny fraction or small DispW would
        // produce, so the width is clamped to 1.
        if(ScaledW<1){
            ScaledW = 1;
        }
        int ScaledH = (int)(bitmap.getHeight() * ( (float)ScaledW/bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap,ScaledW,ScaledH,false);
    }

    /*
     * 幅だけを割合で変え、高さは元画像のままにして返す
     */
    public static Bitmap reScaledWidthBar(Bitmap bitmap,int DispW,int DispH,float bitmapWidth){
        int ScaledW = (int)(DispW * bitmapWidth);
        if(ScaledW<1){
            ScaledW = 1;
        }
        // Only the width changes; the source height is kept, so the image stretches or squeezes
        // horizontally.
        return Bitmap.createScaledBitmap(bitmap,ScaledW,bitmap.getHeight(),false);
    }

    /*
     * ボタン用に重ね合わせの機能を持たせたもの
     */
    public static Bitmap sandWiches(Bitmap front,Bitmap mid,Bitmap base){
        // copy gives a new mutable ARGB_8888 bitmap the canvas can draw into, while base is only
        // read from.
        Bitmap sandWiches = base.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(sandWiches);

        Rect rect = new Rect(0,0,base.getWidth(),base.getHeight());
        Paint paint = new Paint();
        canvas.drawBitmap(base,null,rect,paint);

        /*ふち（仮で7にする）ボタンの外　内側7，外側7*/
        canvas.drawBitmap(mid,null,new Rect(rect.left+7, rect.top+7, rect.right-7, rect.bottom-7),paint);

        // Drawn last and stretched to the full base size, front covers base and mid wherever it is
        // opaque.
        canvas.drawBitmap(front,null,rect,paint);

        return sandWiches;
    }

    /*
     * midの上半分だけを重ね合わせる
     */
    public static Bitmap sandWiches7(Bitmap front,Bitmap mid,Bitmap base){
        Bitmap sandWiches = base.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(sandWiches);

        Rect rect = new Rect(0,0,base.getWidth(),base.getHeight());
        Paint paint = new Paint();
        canvas.drawBitmap(base,null,rect,paint);

        /*ふち（仮で7にする）ボタンの外　内側7，外側7*/
        canvas.drawBitmap(mid,new Rect(0,0,mid.getWidth(),mid.getHeight()/2),new Rect(rect.left+7, rect.top+7, rect.right-7, rect.bottom-7),paint);

        // Front again goes on top. Mid's top half (e.g. rows 0 to 40 of an 80-pixel-tall mid) was
        // stretched to fill the whole inset box, so it appears twice as tall.
        canvas.drawBitmap(front,null,rect,paint);

        return sandWiches;
    }
}

/*
 * Decodes one drawable resource into a Bitmap on a loader background thread, for a LoaderManager
 * to deliver to its callbacks.
 */
package vc.oz.lib;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UtilAsyncTaskLoader extends AsyncTaskLoader<Bitmap> {
    private Context context = null;
    private int resourceId;

    /**
     * リソースIDを使用して画像取得
     */
    public UtilAsyncTaskLoader(Context context, int resourceId) {
        super(context);
        this.resourceId = resourceId;
        this.context = context;
    }

    @Override
    public Bitmap loadInBackground() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks for purgeable pixel memory; newer platforms ignore this flag.
        options.inPurgeable = true;
        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    }

    @Override
    protected void onStartLoading() {
        // Loads on every start, because no result is kept here to hand back instead.
        forceLoad();
    }

}

/*
 * Shows an ad page in a web view and reloads it on a timer, with the reload interval fetched as
 * text from a remote URL. launchLoop posts MyRunnable to the handler at once; each run reloads the
 * page, starts a DownloadTextTask for the interval and reposts itself after AD_REFRESH
 * milliseconds, until stopLoop sets the flag. The downloaded interval reaches AD_REFRESH through
 * the task's callback. The resize methods fit the view to an ad's aspect ratio and set the page
 * scale to match.
 */
package webad.webview.php;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdWebViewLoop extends WebView {
    
    /**
     * Checked at the start of each run; once true, a pending run does nothing and no further run
     * is posted.
     */
    public boolean stopLoop = false;
    Handler loopHandler = new Handler();
    MyRunnable loopRunnable = new MyRunnable( this );

    public AdWebViewLoopListener adWebViewLoopListener = null;
    /**
     * Copied from the singleton when the view is built, so later changes there are not seen; an
     * empty value turns the interval download off.
     */
    public String URL_ADREFRESH = GlobalVariables.getInstance().AD_REFRESH_TIME_URL;
    /**
     * Delay in milliseconds between reloads; starts at 5000 and is replaced by each numeric
     * download.
     */
    int AD_REFRESH = 5000;
    String adURL = null;
    String adString = null; 
    Context myContext;

    public AdWebViewLoop( Context context ) {
        super( context );
    }

    public AdWebViewLoop( Context context, AttributeSet attrs ) {
    	super( context, attrs );
    	myContext = context;
    	NetworkManagement networkManagement = new NetworkManagement( context );
        // In the layout editor or without a network the view is hidden and left unconfigured.
        if ( isInEditMode() || !networkManagement.isOnline() ) {
          this.setVisibility( View.GONE );
        } else {
          this.setBackgroundColor( 0x00000000 ); // transparent
	      WebSettings webSettings = this.getSettings(); 
		  webSettings.setJavaScriptEnabled( true ); 
		  webSettings.setUseWideViewPort( true );   
		  webSettings.setLoadWithOverviewMode( true );  
		  this.setHorizontalScrollBarEnabled( false ); 
		  this.setScrollBarStyle( SCROLLBARS_OUTSIDE_OVERLAY ); 
		
		  // swallow move events so the ad cannot be scrolled
		  this.setOnTouchListener(
			  new View.OnTouchListener() { 
			        @Override 
			        public boolean onTouch( View v, MotionEvent event ) { 
			            // Returning true consumes only move events, so taps still reach the page.
			            return ( event.getAction() == MotionEvent.ACTION_MOVE ); 
			        } 
			    } 
			);
        }
    }
    
    public void setOnAdUpdate( AdWebViewLoopListener adWebViewLoopListener ) {
    	this.adWebViewLoopListener = adWebViewLoopListener;
    }
    
    public void stopLoop() {
    	stopLoop = true;
    }
    
    public void loop( WebView wbv, int delayTime ) {
        // Clearing any pending run first keeps a single loop alive even if launchLoop is called
        // again while one is waiting.
        loopHandler.removeCallbacks( loopRunnable );
        loopHandler.postDelayed( loopRunnable, delayTime );
    }
    
    public void launchLoop() {
    	stopLoop = false;
    	loop( this, 0 );
    }
    
    public void resizeAndInitialScale( int wUpdate, int hUpdate ) {
		ViewGroup.LayoutParams params  = this.getLayoutParams();
		// Height follows the ad ratio at the current width: width 1080 with a 320x50 ad gives
		// 54000 / 320 = 168 after integer division, and that height is also stored globally.
		params.height = (int) ( (float) this.getWidth() * hUpdate ) / wUpdate; 
		GlobalVariables.getInstance().AD_BOTTOM_RESIZED_HEIGHT = params.height;
		this.setLayoutParams( params );
		// Scale is a percentage of the ad's native width: 1080 / 320 = 3.375 gives 337.
		int initScale = (int)(( (float) this.getWidth() / wUpdate ) * 100.0f);
		this.setInitialScale( initScale );
    }
    
    public void resizeAndInitialScaleByHeight( int wUpdate, int hUpdate ) {
		ViewGroup.LayoutParams params  = this.getLayoutParams();
		// Same fit driven by height: height 100 with a 320x50 ad gives width 640 and an initial
		// scale of 200.
		params.width = (int) ( (float) this.getHeight() * wUpdate ) / hUpdate; 
		this.setLayoutParams( params );
		int initScale = (int)(( (float) this.getHeight() / hUpdate ) * 100.0f);
		this.setInitialScale( initScale );
    }
    
    @Override
    public void loadUrl( String url ) {
    	super.loadUrl( url );
    	adURL = url;
    }
    
    public interface AdWebViewLoopListener {
        void onAdUpdate(); 
    }
    
    public class MyRunnable implements Runnable {
    	
    	private WebView wbv;
    	
        public MyRunnable( WebView wv ) {
        	wbv = wv;
        }
        
        @Override
        public void run() {
        	if ( !stopLoop ) {
	        	wbv.reload();
	            wbv.invalidate();
	                        
	            DownloadTextTask downloadTextTask = new DownloadTextTask(); 
	            downloadTextTask.setOnTextDownloaded( new DownloadTextTask.OnTextDownloadedListener() {
					@Override
					public void onTextDownloaded( String response ) {
						// An empty response, as from a failed request or a status of 300 or more,
						// keeps the current delay.
						if ( response.length() > 0 ) { 
		                	try {
			                	String responseCleared = response.replace( "\n", "" ).replace( "\r", "" ); 
			            		// The downloader appends a newline to every line, so these are
			            		// stripped before parsing; text that still is not an integer
			            		// resets the delay to 5000.
			            		AD_REFRESH = Integer.valueOf( responseCleared );
	                			
		            		} catch ( NumberFormatException nfe ) {  
		            			AD_REFRESH = 5000;
		            		}  
						}
					} // onTextDownloaded
	            });
	            
	            if ( !"".equals( URL_ADREFRESH ) ) { 
	            	downloadTextTask.execute( URL_ADREFRESH );
	            } 
	            
	            // Uses the delay as it stands now; the download started above finishes later, so
	            // its value only applies from the next cycle.
	            loop( wbv, AD_REFRESH );
        	}
        }
    }

}

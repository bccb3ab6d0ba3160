/*
 * Holds app-wide settings in one lazily created instance plus a few static values. Ad views and
 * download tasks read the refresh URL, request header and user agent from it, and AdWebViewLoop
 * writes back the resized bottom-ad height. Empty strings in the URL, header and user agent fields
 * make their readers skip the matching step.
 */
package webad.webview.php;

import java.util.Random;

public class GlobalVariables {

	public static final int SUPPORT_SCREEN_WIDTH = 320;
	public static final int SUPPORT_SCREEN_HEIGHT = 568;
	public static float SUPPORT_SCREEN_RATIO = 0;
	public static int UPDATE_FPS = 100;
	public static int DRAW_FPS = 33;
	public static String AD_TOP_URL = "";
	public static String AD_BOTTOM_URL = "";

	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static GlobalVariables instance = null;
	
	// GLOBAL TOOLS
	public int SCREEN_WIDTH = 0;
	public int SCREEN_HEIGHT = 0;
	public int SCREEN_DENSITY = 0;
	public int SCREEN_YDPI = 0;
	public int GAME_PANEL_HEIGHT = 0;
	
	// GLOBAL PARAMETERS
	public int SPLASH_DISPLAY_LENGTH = 100;
	public long GAME_END_TIME = 9900;
	public long HUMAN_INTERVAL = 30;
	public int HUMAN_RAMDOM_RANGE = 4;
	public int TRANSITION_DIRECTION_BACK = 1;
	public int TRANSITION_DIRECTION_FORWARD = 2;
	
	// VAR ---------------
	
	// -- RAMDOM 
	public Random rand = new Random();
	
	/**
	 * An empty value makes AdWebViewLoop skip its interval download and keep its current delay.
	 */
	public String AD_REFRESH_TIME_URL = "";
	public int AD_TOP_WIDTH = 320;
	public int AD_TOP_HEIGHT = 50;
	public int AD_BOTTOM_WIDTH = 320;
	public int AD_BOTTOM_HEIGHT = 50;
	public String AD_MAIN_BOTTOM_URL = "";
	public int AD_MAIN_BOTTOM_WIDTH = 320;
	public int AD_MAIN_BOTTOM_HEIGHT = 50;
	/**
	 * Set by AdWebViewLoop.resizeAndInitialScale to the height it computes for the view.
	 */
	public int AD_BOTTOM_RESIZED_HEIGHT = 0;
	public String AD_ICON_URL_BASE = "";
	public String AD_IMG_BASE = "";

	public String AD_TOP_TOP_URL = "";
	public int AD_TOP_TOP_WIDTH = 57;
	public int AD_TOP_TOP_HEIGHT = 57;
	public String AD_PAUSE_TOP_URL = "";
	public int AD_PAUSE_TOP_WIDTH = 57;
	public int AD_PAUSE_TOP_HEIGHT = 57;
	public String AD_PAUSE_BOTTOM_URL = "";
	public int AD_PAUSE_BOTTOM_WIDTH = 300;
	public int AD_PAUSE_BOTTOM_HEIGHT = 250;
	public String AD_GAME_OVER_BOTTOM_URL = "";
	public int AD_GAME_OVER_BOTTOM_WIDTH = 300;
	public int AD_GAME_OVER_BOTTOM_HEIGHT = 250;
	
	/**
	 * Applied as a request header only when both name and value are non-empty.
	 */
	public String DEFAULT_HEADER_NAME = "";
	public String DEFAULT_HEADER_VALUE = "";
	/**
	 * Set as the HTTP user agent only when non-empty.
	 */
	public String USER_AGENT = "";

	public boolean GameHelperSignInCancel;
	
	public static final String dialog_no_internet_message = "dialog_no_internet_message";
    public static final String dialog_no_internet_retry = "dialog_no_internet_retry";
    public static final String close = "close";
    
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private GlobalVariables() {}
	
	// GETTER
	public static GlobalVariables getInstance() {
		if ( instance == null ) {
			instance = new GlobalVariables();
		}
		return instance; 
	}
}

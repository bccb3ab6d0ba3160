/*
 * Fetches a URL's body as text on a background thread and hands it to a listener on the UI thread.
 * execute takes the URL, doInBackground passes it with the header name and value to
 * getRemoteString, and onPostExecute forwards the result to the listener when one was set.
 */
package webad.webview.php;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;

public class DownloadTextTask extends AsyncTask<String, Integer, String> {

	public OnTextDownloadedListener onTextDownloadedListener = null;
	/**
	 * Header name and value are read from the singleton when the task is created, so later changes
	 * there do not reach this task.
	 */
	public String headerName = GlobalVariables.getInstance().DEFAULT_HEADER_NAME;
	public String headerValue = GlobalVariables.getInstance().DEFAULT_HEADER_VALUE;

	public void setOnTextDownloaded( OnTextDownloadedListener onTextDownloadedListener ) {
		this.onTextDownloadedListener = onTextDownloadedListener;
	}

	/**
	 * Sends a POST and returns the whole body, or an empty string on any exception or a status of
	 * 300 and up.
	 */
	public String getRemoteString( String headerName, String headerValue, String url ) {
		String result = "";
		InputStream is = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient( new BasicHttpParams() );
		// The user agent is applied only when the global setting is non-empty.
		if ( !GlobalVariables.getInstance().USER_AGENT.equals( "" ) ) {
	        httpclient.getParams().setParameter( CoreProtocolPNames.USER_AGENT, GlobalVariables.getInstance().USER_AGENT );
		}
        HttpPost httppost = new HttpPost( url );
        // The header is sent only when both name and value are non-empty.
        if ( !headerName.equals( "" ) && !headerValue.equals( "" ) ) {
        	httppost.setHeader( headerName, headerValue );
        }

        try {  
	             
            HttpResponse response = httpclient.execute( httppost );
            HttpEntity entity = response.getEntity();
            is = entity.getContent();

            BufferedReader reader = new BufferedReader( new InputStreamReader( is, "UTF-8" ), 8 );
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ( ( line = reader.readLine() ) != null ) {
				// Each line gets a trailing newline, so a body of 3000 comes back as 3000 followed
				// by a newline.
				sb.append( line + "\n" );
            }
            if ( response.getStatusLine().getStatusCode() < 300 ) result = sb.toString();
            

        } catch ( Exception e ) {
                e.printStackTrace();
        } finally {   
           try {
        	   if ( is != null ) is.close();
           } catch ( Exception squish ) {}
           // Runs on every path, so the connection manager is released even after a failed
           // request.
           httpclient.getConnectionManager().shutdown();
        }

		return result;
	}

	@Override
	protected String doInBackground( String... urls ) {
		// Only the first URL passed to execute is fetched.
		return getRemoteString( headerName, headerValue, urls[0] );
	}

	@Override
	protected void onPostExecute( String response ) {
		if( onTextDownloadedListener != null ) {
			onTextDownloadedListener.onTextDownloaded( response );
		}
	}

	public interface OnTextDownloadedListener {
		void onTextDownloaded( String response );
	}
}

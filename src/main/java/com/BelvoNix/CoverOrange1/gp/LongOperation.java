/*
 * Fetches a number from a URL on a background thread, formats it for the default locale and stores
 * it in the shared static CO1X.countOranges. Afterwards the main thread logs that value and calls
 * invokeNativeCode on CO1X.getContext(), cast to CO1X. The URL must be the first argument to
 * execute.
 */
package com.BelvoNix.CoverOrange1.gp;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class LongOperation extends AsyncTask<String, Void, Void>{
	@Override
	protected Void doInBackground(String... params) {

		
		HttpClient client = new DefaultHttpClient();

		// Calling execute with no arguments makes this throw ArrayIndexOutOfBoundsException.
		String url = params[0];

		HttpGet request = new HttpGet(url);
		HttpResponse resp = null;		 
	    
	    
		try {
			// On a protocol or I/O failure resp stays null, so parsing is skipped and countOranges
			// keeps its previous value.
			resp = client.execute(request);
		} catch (ClientProtocolException e1) {    	
		 } catch (IOException e) {
		}

	    try {

	     if (resp != null){
	            String responseData = parseResponseFromServer(resp);

	            
	            // Falls back to 10 when the server reply is not a number
	            int count = 10;
	            try
	            {
	            	count = Integer.parseInt(responseData);
	            }
	            catch (Exception e)
	            {
	            	Log.i("1", "bad count of oranges");
	            }

	            // With an English locale, a reply of 12345 is stored as "12,345", with a grouping
	            // separator.
	            CO1X.countOranges = NumberFormat.getInstance().format(count);
	            
	       }

	    } catch (IllegalStateException e) {
	    } catch (IOException e) {
	    }
	    
	    // Reached after either try block swallows its checked exceptions, so connections are
	    // released even when the request failed.
	    client.getConnectionManager().shutdown();
		return null;	    
	    
	}
	
    private String parseResponseFromServer(HttpResponse response) throws IllegalStateException, IOException{
        
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

        StringBuilder builder = new StringBuilder();  
        try {
            // Lines are joined without separators, so a two-line reply "1" and "2" becomes "12".
            for (String line = null; (line = reader.readLine()) != null;) {
                builder.append(line);
            }
        } finally {
            reader.close();
        }

        return builder.toString();
    }
	
	protected void onPreExecute() {

	        Log.i("1", "execute");  
		
    	
	    }
	
	
    @Override
    protected void onPostExecute(Void result) { 


        Log.i("1", "done counter!!!!!!!!!!!!!");
        // Skips the native call while countOranges is null or empty.
        if (CO1X.countOranges!=null && CO1X.countOranges.length() > 0)
        {
        	Log.i("1", CO1X.countOranges);
        	
        	((CO1X) CO1X.getContext()).invokeNativeCode();
        	
        	
        }
        
    }
	
}

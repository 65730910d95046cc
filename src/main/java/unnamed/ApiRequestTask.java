/*
 * Sends a form-encoded POST with an API name, a method name and a JSON payload off the UI thread,
 * then hands the text reply back to an activity. execute() passes URL strings to doInBackground,
 * which copies them into a String array and calls postToUrls. postToUrls posts the same three
 * fields to each URL in turn and joins all response bodies into one string. onPostExecute runs on
 * the UI thread and, if an activity was given, calls onHook in offline mode or onHookPair with the
 * key and the joined text otherwise. Errors are printed and skipped, so a failed URL adds nothing
 * to the result.
 */
package unnamed;

import android.os.AsyncTask;

import com.belroto.meb.ASKActivity;
import com.belroto.meb.ASKYouTubeBaseActivity;
import com.belroto.meb.StoreTabSectionViewActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public final class ApiRequestTask extends AsyncTask
{

    private String              apiName;
    private Boolean             offlineMode;
    private ASKActivity         activity;
    private StoreTabSectionViewActivity storeActivity;
    private ASKYouTubeBaseActivity youtubeActivity;
    private String              methodName;
    private JSONObject          requestData;
    /**
     * Used as both the connect timeout and the socket read timeout of each request, in
     * milliseconds; it is 10000 unless the second constructor sets it.
     */
    private int                 timeoutMillis = 10000;
    /**
     * Passed back unchanged to onHookPair, so the activity can tell which request a reply belongs
     * to.
     */
    private String              key;
    /**
     * Holds the content stream of the latest response read by postToUrls.
     */
    private InputStream         responseStream;


	/**
	 * Builds a task with the default 10000 ms timeout.
	 */
	public ApiRequestTask(String key, String apiName, String methodName, JSONObject requestData, ASKActivity activity_, Boolean useOfflineApi)
	{
		this.key = key;
        this.apiName = apiName;
        this.methodName = methodName;
        this.requestData = requestData;
        this.activity = activity_;
        offlineMode = useOfflineApi;
        timeoutMillis = 10000;
        storeActivity = null;
    }

    /**
     * Uses the given connect and read timeout.
     */
    public ApiRequestTask(String key, String apiName, String methodName, JSONObject requestData, ASKActivity activity_, Boolean useOfflineApi, int timeoutMillis_)
    {
        this.key = key;
        this.apiName = apiName;
        this.methodName = methodName;
        this.requestData = requestData;
        this.activity = activity_;
        storeActivity = null;
        youtubeActivity = null;
        offlineMode = useOfflineApi;
        timeoutMillis = timeoutMillis_;
    }

    /**
     * Posts the request to each URL in turn and returns all response bodies concatenated.
     */
    private String postToUrls(String... urls)
    {
        // Collects the bodies from all URLs; with no URLs, or only failures, it stays the empty
        // string.
        String s1 = "";
        for (String s2 : urls)
        {
            // Each URL gets a new client with its own timeouts, and the finally block shuts it
            // down, so no connection is kept between URLs.
            BasicHttpParams basichttpparams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basichttpparams, timeoutMillis);
            HttpConnectionParams.setSoTimeout(basichttpparams, timeoutMillis);
            DefaultHttpClient defaulthttpclient = new DefaultHttpClient(basichttpparams);
            HttpPost httppost = new HttpPost(s2);
            try
            {
                // The body carries three fields, api, method and data, UTF-8 form-encoded; data is
                // the string form of the JSON payload.
                List<NameValuePair> arraylist = new ArrayList<NameValuePair>(3);
                arraylist.add(new BasicNameValuePair("api", apiName));
                arraylist.add(new BasicNameValuePair("method", methodName));
                arraylist.add(new BasicNameValuePair("data", requestData.toString()));
                httppost.setEntity(new UrlEncodedFormEntity(arraylist, "UTF-8"));
            }
            catch (UnsupportedEncodingException exception)
            {
                exception.printStackTrace();
            }
            try
            {
                HttpResponse httpresponse1 = defaulthttpclient.execute(httppost);
                HttpEntity httpentity = httpresponse1.getEntity();
                // The charset comes from the charset parameter of the first Content-Type element,
                // so text/html; charset=ISO-8859-1 gives ISO-8859-1; with no header, element or
                // parameter it falls back to UTF-8.
                String charset = null;
                if (httpentity.getContentType() != null)
                {
                    HeaderElement aheaderelement[] = httpentity.getContentType().getElements();
                    if (aheaderelement.length > 0)
                    {
                        NameValuePair namevaluepair = aheaderelement[0].getParameterByName("charset");
                        if (namevaluepair != null)
                            charset = namevaluepair.getValue();
                    }
                }
                if (charset == null)
                    charset = "UTF-8";

                responseStream = httpresponse1.getEntity().getContent();
                BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(responseStream, charset), 8192);
                // Reads until readLine returns null; line breaks are dropped, so lines a and b
                // join as ab.
                while (true)
                {
                    String s3 = bufferedreader.readLine();
                    if (s3 == null)
                        break;
                    s1 = (new StringBuilder(String.valueOf(s1))).append(s3).toString();
                }
            }
            catch (Exception exception)
            {
                // A network or read error stops reading this URL but keeps any text already
                // appended, and the loop moves on to the next URL.
                exception.printStackTrace();
            }
            finally
            {
                // Runs after both success and failure, so each client's connections are released.
                defaulthttpclient.getConnectionManager().shutdown();
            }
        }
        return s1;
    }

    protected final Object doInBackground(Object aobj[])
    {
        // The varargs arrive as Object[]; copying them into String[] throws ArrayStoreException if
        // any argument is not a String.
        String as[] = java.util.Arrays.copyOf(aobj, aobj.length, String[].class);
        return postToUrls(as);
    }

    protected final void onPostExecute(Object response)
    {
        String result = (String)response;

        // Without an activity the result is dropped.
        if (activity != null)
        {
        	InputStream input = responseStream;
        	
            // In offline mode the reply text is ignored and only onHook is called.
            if(offlineMode) {
            	activity.onHook();
            } else {
            	activity.onHookPair(key, result);
            }
            
        }
    }

}

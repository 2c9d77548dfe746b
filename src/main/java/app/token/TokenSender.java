/*
 * Posts a URL-encoded form with app_id and, as device_token, the app_name string resource to
 * AppConfig.baseUrl + "/app_token" on a background thread. It then reads the response body as text
 * and parses it as JSON. When the JSON's "status" is true, it saves the boolean "token" as true.
 * It is started with execute and needs at least one string argument, of which only the first is
 * used, for logging. A failure while sending returns early, and a failure while reading or parsing
 * is logged; either way the flag stays unchanged.
 */
package app.token;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import app.common.AppConfig;

import vector.media.knocklockscreen.app.R;

public class TokenSender  extends AsyncTask<String, String, Void> {
    InputStream stream;
    JSONObject json;
    int statusCode;
    Context context;

    public TokenSender(Context context){
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... params) {

        // Calling execute with no arguments makes params[0] throw on the background thread.
        Log.i("Token", params[0]);

        HttpClient httpClient = new DefaultHttpClient();
        // The path is appended directly to the base URL with no separator handling.
        HttpPost httpPost = new HttpPost(AppConfig.baseUrl + "/app_token");

        //Post Data
        HttpResponse response;
        try {
            // The capacity of 2 matches the two form fields added below.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("app_id", AppConfig.appId));
            nameValuePair.add(new BasicNameValuePair("device_token", context.getResources().getString(R.string.app_name)));
            //Encoding POST data
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            response = httpClient.execute(httpPost);
            // The status code is recorded, but the body is read and parsed whatever the code is.
            statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            // log exception
            Log.e("Fail bg1", e.toString());
            return null;
        }

        // reading the response body
        try {
            HttpEntity httpEntity = response.getEntity();
            stream = httpEntity.getContent();

            BufferedReader bReader = new BufferedReader(
                    new InputStreamReader(stream, "iso-8859-1"), 8);
            StringBuilder sBuild = new StringBuilder();
            String line;
            // readLine drops line terminators, so a multi-line body is joined into one string.
            // This is harmless for JSON, where newlines are only whitespace.
            while ((line = bReader.readLine()) != null) {
                sBuild.append(line);
                // Prints the whole accumulated text after each line, not just the new line.
                System.out.println(sBuild);
            }

            stream.close();
            // try parse the string to a JSON object
            json = new JSONObject(sBuild.toString());
            Log.e("token: ", " " + json);

            if(json!=null){
                // getBoolean throws if "status" is missing or not a boolean; the catch below then
                // logs it and the flag stays unchanged.
                if(json.getBoolean("status")){
                    AppConfig.saveBoolean(context, "token", true);
                }
            }
        } catch (Exception e) {
            Log.e("Fail bg2", e.toString());
        } finally {
            // Closes the client's connections once the body has been read, whether or not reading
            // succeeded.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}

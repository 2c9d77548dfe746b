/*
 * Fetches an app list with Volley, caches the raw JSON, copies two links into static AppConfig
 * fields, parses the "data" array into AppInfo objects and reports them through AppsListener. The
 * listener is not passed in: the Context given to fetchApps is cast to AppsListener, so that
 * context must implement it or a ClassCastException follows. Failures in request setup, the
 * network or parsing report a null list. Network results arrive through Volley's response
 * delivery, which by default runs on the main thread.
 */
package app.loader;

import android.content.Context;
import android.util.Log;

import app.common.AppConfig;
import app.model.AppInfo;

import java.util.ArrayList;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListLoader {
    /**
     * Reassigned from the context on each callback rather than set in a constructor.
     */
    AppsListener listener;

    public interface AppsListener{
        void onAppsLoaded(ArrayList<AppInfo> apps, boolean isExit);
    }

    /**
     * Each element must be an object holding the three string keys. One bad element makes the
     * whole call return null instead of a partial list. For example, with three entries where the
     * second lacks "icon_link", the result is null.
     */
    public ArrayList<AppInfo> parseApps(JSONArray response){

        ArrayList<AppInfo> list = new ArrayList<>();

        try {

            for (int i=0;i<response.length();i++){
                AppInfo info = new AppInfo();
                info.setName(response.getJSONObject(i).getString("application_name"));
                info.setLink(response.getJSONObject(i).getString("application_link"));
                info.setIconLink(response.getJSONObject(i).getString("icon_link"));

                list.add(info);
            }
            return list;
        }
        catch (Exception e){
            return null;
        }
    }
    public void fetchApps(final Context context, String mode, final boolean isExit){

        try {
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            // The mode sits between the base URL and the app id. For example, mode "splash" gives
            // baseUrl + "splash/" + appId.
            String urlString = AppConfig.baseUrl + mode + "/" + AppConfig.appId;

            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, urlString, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {


                                Log.e("reponse v splash", response.toString());
                                if(response!=null){

                                    // The cache key follows isExit, so exit and splash lists are
                                    // stored separately.
                                    if(isExit){
                                        AppConfig.saveString(context, "exit_json", response.toString());
                                    }else{
                                        AppConfig.saveString(context, "splash_json", response.toString());
                                    }


                                    // getString throws if a key is missing, which jumps to the
                                    // catch below and reports null. The raw JSON has already been
                                    // cached by then.
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");
                                    JSONArray appArray = response.getJSONArray("data");

                                    if (appArray != null) {
                                        // The context is cast here at delivery time, so a context
                                        // that does not implement AppsListener fails only when a
                                        // response arrives.
                                        listener = (AppsListener) context;
                                        // parseApps itself may return null, so a successful
                                        // response can still give the listener a null list.
                                        listener.onAppsLoaded(parseApps(appArray), isExit);
                                    }
                                }
                                else{
                                    listener = (AppsListener) context;
                                    listener.onAppsLoaded(null, isExit);
                                }
                            }

                            catch (Exception e){
                                e.printStackTrace();
                                listener = (AppsListener) context;
                                listener.onAppsLoaded(null, isExit);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network, timeout and HTTP error statuses all land here and are reported the
                    // same way as a parse failure.
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppsListener) context;
                    listener.onAppsLoaded(null, isExit);
                }
            });

            requestQueue.add(jsonReq);
        }

        catch (Exception e){
            e.printStackTrace();
            // Setup failures report null synchronously, before fetchApps returns. Every other path
            // reports later, after the request completes.
            listener = (AppsListener) context;
            listener.onAppsLoaded(null, isExit);
        }
    }
}

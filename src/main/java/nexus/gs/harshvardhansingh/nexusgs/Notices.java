/*
 * Shows a scrollable list of notices: a fixed local welcome entry followed by entries fetched from
 * a server as a JSON array. onCreate connects the RecyclerView to the shared notices list through
 * the adapter, creates the request queue and calls loadNotices. loadNotices runs again on each
 * swipe-to-refresh. The list is shared by loadNotices, its asynchronous response callback and the
 * adapter, so each change to it is followed by notifyDataSetChanged.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notices extends AppCompatActivity {

    /**
     * type is 0 for the local welcome entry and 1 for each server entry, as loadNotices sets them.
     */
    public class Notice{
        public int type;
        public String date;
        public String content;
        public Notice(int type,String content,String date){
            this.type=type;
            this.date=date;
            this.content=content;
        }
    }
    public List<Notice> allNotices;
    private NoticesAdapter adapter;
    ArrayList<Notice> notices;
    /**
     * Static reference to the live instance, set in onCreate and reset to null in onDestroy.
     */
    public static Activity activity;
    RequestQueue requestQueue;
    final String url="http://www.coachingapp.example/readNotices.php";
    /**
     * Rebuilds the list in two stages: the welcome entry appears at once, and server entries are
     * appended later, when the response callback runs. Requires adapter and requestQueue to be
     * set, which is why onCreate creates both before its first call.
     */
    public void loadNotices(){
        notices.clear();
        notices.add(new Notice(0,"Welcome to CoachingApp!",""));
        adapter.notifyDataSetChanged();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray responseArray=new JSONArray(response);
                    // Each element must be an object with string "content" and "date"; a missing
                    // key throws JSONException, which keeps the entries appended before it and
                    // skips the rest.
                    for(int i=0;i<responseArray.length();i++){
                        JSONObject responseJsonObject = responseArray.getJSONObject(i);
                        String content=responseJsonObject.getString("content");
                        String date=responseJsonObject.getString("date");
                        notices.add(new Notice(1, content, date));
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("token",error.toString());
                // On a network or server error only the welcome entry remains, because the list
                // was already cleared.
                Toast.makeText(getApplicationContext(),"No network connection",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<>();
                // the POST parameters:
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Called after super.onBackPressed so this slide pair replaces the default exit transition of
     * the finishing activity.
     */
    protected void applySlideTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_from_right);
    }
    public void onBackPressed() {
        super.onBackPressed();
        applySlideTransition();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);

        allNotices=new ArrayList<>();
        activity=this;
        ImageView edsImageView=(ImageView)findViewById(R.id.eds);
        Glide.with(getApplicationContext()).load("http://www.coachingapp.example/owner.jpg").into(edsImageView);
        final RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(Notices.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        notices=new ArrayList<>();

        adapter
                = new NoticesAdapter(notices,Notices.this);

        recyclerView.setAdapter(adapter);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        loadNotices();

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotices();
                // The refresh indicator is hidden right after the request is queued, not when its
                // response arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, and clears the static reference so it no longer points at
        // the destroyed activity.
        requestQueue.stop();
        activity = null;
    }


}

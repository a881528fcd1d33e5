/*
 * Shows a horizontally scrolling, looping carousel of demo lectures fetched from the server.
 * onCreate builds the carousel around the list that loadItems returns. That list starts empty and
 * is filled later by the Volley response callback, which notifies the shared adapter after each
 * lecture is added. A network failure offers a Retry dialog that calls loadItems again and
 * installs a fresh adapter. The forward and backward buttons step the carousel by one position,
 * and onStart and onStop open and close an app-indexing session on a Google API client.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.Orientation;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoClass extends AppCompatActivity  implements DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {


    /**
     * Built once in onCreate, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient apiClient;
    /**
     * The response callback notifies whichever adapter this field holds when the reply arrives.
     * Callers of loadItems must therefore assign it right after loadItems returns, as onCreate and
     * the Retry handler both do.
     */
    private InfiniteScrollAdapter adapter;

    /**
     * Replaced by a new list on every loadItems call; the scroll buttons read its size, so they
     * always test the latest list.
     */
    private ArrayList<Lecture>items;
    private DiscreteScrollView scrollView;
    private String url="http://www.coaching.example/readDemo.php";
    private final  String checkAccessUrl="http://www.coaching.example/checkOldAccess.php";
    String extra="";

    /**
     * Required by the listener interface; position changes are ignored.
     */
    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
    }

    /**
     * Returns at once with an empty list, then fills that same list asynchronously when the GET
     * reply arrives. The caller must hand this exact list to its adapter for the lectures to
     * appear.
     */
    public List<Lecture> loadItems() {



        items=new ArrayList<>();
        StringRequest stringRequest =new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("success",response);
                        Log.e("success",response);
                        try {

                            // The reply must be a JSON array of objects with string fields
                            // classnumber, date and url. A missing key or a non-array body throws
                            // and is only logged, and any lectures added before the failure are
                            // kept.
                            JSONArray jsonArray=new JSONArray(response);

                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject= (JSONObject) jsonArray.get(i);
                                String classnumber=jsonObject.getString("classnumber");
                                String date=jsonObject.getString("date");
                                String lectureUrl=jsonObject.getString("url");

                                // Lecture numbers are 1-based positions in the reply: the third
                                // object becomes lecture 3. Every entry uses the same drawable.
                                Lecture lecture =new Lecture(i+1,date,classnumber,R.drawable.shop1,lectureUrl);
                                items.add(lecture);
                                // Notifying inside the loop refreshes the carousel once per
                                // lecture, so a three-item reply causes three refreshes.
                                adapter.notifyDataSetChanged();


                            }
                        }catch (JSONException e)
                        {
                            Log.e("ers",e.toString());
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e("token",volleyError.toString());
                Toast.makeText(getApplicationContext(),"No network connection", Toast.LENGTH_SHORT).show();

                new AlertDialog.Builder(new ContextThemeWrapper(DemoClass.this, R.style.AppTheme))
                        .setTitle( "Error" )
                        .setMessage( "There was a network error while fetching your lectures, click on Retry to fetch again...Be patient your data is not lost.." )
                        .setPositiveButton( "Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Retrying builds a new list and a new adapter instead of reusing
                                // the old ones, so both the items and adapter fields move to the
                                // new pair.
                                adapter =InfiniteScrollAdapter.wrap(new ShopAdapter(loadItems(),getApplicationContext()));
                                scrollView.setAdapter(adapter);
                                dialog.cancel();
                            }
                        } )
                        .show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

        };

        // A new request queue is created on every call.
        Volley.newRequestQueue(this.getApplicationContext()).add(stringRequest);
        // Runs before the reply arrives, so this normally logs the still-empty list.
        Log.e("list",items.toString());
        return items;
    }

    /**
     * Built afresh on each call; onStart and onStop both pass one to the indexing API.
     */
    public Action getAction() {
        // An action represents a user activity that has already occurred in your app.
        Thing thing = new Thing.Builder()
                .setName("AudioLectures Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();

        return new Action.Builder("http://schema.org/ViewAction").setObject(thing).setActionStatus("http://schema.org/CompletedActionStatus").build();
    }





    public  void  onBackPressed()
    {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_demo_class);
        final ImageView gifImageView = (ImageView) findViewById(R.id.gif);












        scrollView = (DiscreteScrollView) findViewById(R.id.pager);
        scrollView.setOrientation(Orientation.HORIZONTAL);
        scrollView.addOnItemChangedListener(this);
        // Volley posts its callbacks to the main thread, and onCreate is still running on that
        // thread, so the adapter is assigned before any reply can touch it.
        adapter = InfiniteScrollAdapter.wrap(new ShopAdapter(loadItems(),getApplicationContext()));
        scrollView.setAdapter(adapter);
        // Each item transition lasts 35 ms, and items beside the centred one shrink to 80% of full
        // size through the scale transformer.
        scrollView.setItemTransitionTimeMillis(35);
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());


        ImageButton forward=(ImageButton)findViewById(R.id.forward);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs at least two lectures; with zero or one the buttons do nothing. Positions
                // are in the infinite wrapper's index space, so adding or subtracting 1 moves to
                // the neighbouring lecture in the loop.
                if(items.size()>1)
                {

                    int currentPosition=scrollView.getCurrentItem();
                    scrollView.smoothScrollToPosition(currentPosition+1);

                }
            }
        });

        ImageButton backward=(ImageButton)findViewById(R.id.backward);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(items.size()>1)
                {
                    int currentPosition=scrollView.getCurrentItem();
                    scrollView.smoothScrollToPosition(currentPosition-1);
                }
            }
        });




        // At this point the list is normally still empty; the real refresh comes from the response
        // callback.
        adapter.notifyDataSetChanged();


        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client must be connected before start is called, and in onStop end must run before
        // disconnect.
        apiClient.connect();
        AppIndex.AppIndexApi.start(apiClient, getAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(apiClient, getAction());
        apiClient.disconnect();
    }
}

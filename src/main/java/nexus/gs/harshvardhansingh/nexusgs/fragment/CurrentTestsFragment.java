/*
 * Shows a vertical list of current tests fetched from a server endpoint. onCreateView inflates the
 * layout. onViewCreated then connects the RecyclerView to an adapter over the items list, creates
 * a Volley queue and calls loadCurrentTests. The response listener adds one CurrentTestItem per
 * JSON element and asks the adapter to redraw. The queue lives as long as the view and is stopped
 * in onDestroyView.
 */
package nexus.gs.harshvardhansingh.nexusgs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nexus.gs.harshvardhansingh.nexusgs.R;
import nexus.gs.harshvardhansingh.nexusgs.TopicListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentTestsFragment extends Fragment {
    /**
     * Built over items in onViewCreated; the response listener notifies it after each element is
     * added.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    /**
     * Created for each view in onViewCreated, which must run before loadCurrentTests queues its
     * request.
     */
    private RequestQueue requestQueue;

    public static CurrentTestsFragment newInstance() {
        return new CurrentTestsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new MaterialViewPagerHeaderDecorator());
        // Clearing first stops a recreated view from showing rows added by an earlier load,
        // because items belongs to the fragment object and outlives its view.
        items.clear();
        adapter = new TopicListAdapter(items);
        recyclerView.setAdapter(adapter);
        requestQueue = Volley.newRequestQueue(getContext());
        loadCurrentTests();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue made for this view when the view is torn down.
        requestQueue.stop();
    }

    /**
     * Filled only by the response listener in loadCurrentTests.
     */
    private List<CurrentTestItem> items = new ArrayList<>();
    public class CurrentTestItem {
        public String content;
        public String date;
        public CurrentTestItem(String content, String date) {
            this.content = content;
            this.date = date;
        }
    }

    public void loadCurrentTests(){
        final ArrayList<String> list=new ArrayList<>();
        String url="http://www.testportal.example/readCurrent.php";
        // The reply must be a JSON array of objects, each with string fields content and date; for
        // example, a two-element array adds two rows.
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("success",s);
                Log.e("success",s);
                try {
                    JSONArray jArray=new JSONArray(s);
                    for(int i=0;i<jArray.length();i++){
                        JSONObject jsonObject=(JSONObject)jArray.get(i);
                        String item=jsonObject.getString("content");
                        String date=jsonObject.getString("date");
                        CurrentTestsFragment.CurrentTestItem topicItem = new CurrentTestsFragment.CurrentTestItem(item, date);
                        items.add(topicItem);
                        // Runs once per element, so the list redraws after each row is added.
                        adapter.notifyDataSetChanged();
                    }
                }catch (JSONException e){
                    // A malformed element or missing key ends parsing there, and the rows already
                    // added stay in the list.
                    Log.e("ers",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("token",volleyError.toString());

            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> details=new HashMap<>();
                return details;
            }
        };
        requestQueue.add(stringRequest);

        Log.e("list",list.toString());
    }
}

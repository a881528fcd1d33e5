/*
 * Shows a list whose first row is a fixed "Current Affairs" header and whose later rows come from
 * the server. onCreate builds the list with the header, hands it to a NewsAdapter on a vertical
 * RecyclerView, and then calls loadNews. loadNews fetches a JSON array over HTTP and appends one
 * NewsItem per element. items and adapter are shared by the two methods and must exist before
 * loadNews runs.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Current affairs: a header row, then one card per item of the test portal's current page.
 */
public class CurrentNew extends AppCompatActivity {

    /**
     * One row of the list. type is 0 for the header added in onCreate and 1 for each loaded item,
     * and date is empty for the header.
     */
    public static class NewsItem {
        public int type;
        public String text;
        public String date;
        public NewsItem(int type, String text, String date) {
            this.type = type;
            this.text = text;
            this.date = date;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    ArrayList<NewsItem> items;
    private NewsAdapter adapter;
    final String url = "http://www.testportal.example/readCurrent.php";

    public void loadNews() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray responseArray = new JSONArray(response);
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject responseJsonObject = responseArray.getJSONObject(i);
                        // Each element must have string fields "content" and "date". At the first
                        // element that lacks one, getString throws and the loop stops, but the
                        // rows already appended stay in the list.
                        items.add(new NewsItem(1, responseJsonObject.getString("content"), responseJsonObject.getString("date")));
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure, not only a missing connection, logs the error and shows this same
                // toast, and the header stays as the only row.
                Log.e("token", error.toString());
                Toast.makeText(getApplicationContext(), "No network connection", Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_new);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        items = new ArrayList<>();
        items.add(new NewsItem(0, "Current Affairs", ""));
        adapter = new NewsAdapter(items, this);
        recyclerView.setAdapter(adapter);
        loadNews();
    }
}

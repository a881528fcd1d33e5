package nexus.gs.harshvardhansingh.nexusgs;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.a.m;
import com.a.a.r;
import com.google.android.gms.common.api.GoogleApiClient;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.Orientation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoClass extends android.support.v7.app.c  implements DiscreteScrollView.OnItemChangedListener<RecyclerView.v> {


    private GoogleApiClient apiClient;
    private com.yarolegovich.discretescrollview.d adapter;

    private ArrayList<Lecture>items;
    private DiscreteScrollView scrollView;
    private String url="";
    private final  String checkAccessUrl="http://www.coaching.example/checkOldAccess.php";
    String extra=new String();

    @Override
    public void a(RecyclerView.v currentItemHolder, int adapterPosition) {
    }

    public List<Lecture> loadItems() {



        items=new ArrayList<>();
        com.a.a.a.i stringRequest =new com.a.a.a.i(0, url,
                new m.b<String>() {
                    @Override
                    public void a(String response) {
                        Log.e("success",response);
                        Log.e("success",response);
                        try {

                            JSONArray jsonArray=new JSONArray(response);

                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject= (JSONObject) jsonArray.get(i);
                                String classnumber=jsonObject.getString("classnumber");
                                String date=jsonObject.getString("date");
                                String urlm=jsonObject.getString("url");

                                Lecture lecture =new Lecture(i+1,date,classnumber,R.drawable.shop1,urlm);
                                items.add(lecture);
                                adapter.c();


                            }
                        }catch (JSONException e)
                        {
                            Log.e("ers",e.toString());
                        }


                    }
                }, new m.a() {
            @Override
            public void a(r volleyError) {

                Log.e("token",volleyError.toString());
                Toast.makeText(getApplicationContext(),"No network connection", Toast.LENGTH_SHORT).show();

                new android.support.v7.app.b.a(new android.support.v7.view.d(DemoClass.this, R.style.AppTheme))
                        .a( "Error" )
                        .b( "There was a network error while fetching your lectures, click on Retry to fetch again...Be patient your data is not lost.." )
                        .a( "Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                adapter =com.yarolegovich.discretescrollview.d.a(new ShopAdapter(loadItems(),getApplicationContext()));
                                dialog.cancel();
                            }
                        } )
                        .c();
            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

        };

        com.a.a.a.j.a(this.getApplicationContext()).a(stringRequest);
        Log.e("list",items.toString());
        return items;
    }

    public com.google.android.gms.a.a getAction() {
        // An action represents a user activity that has already occurred in your app.
        com.google.android.gms.a.d thing = new com.google.android.gms.a.d.a()
                .c("AudioLectures Page")
                .b(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .b();

        return new com.google.android.gms.a.a.a_2("http://schema.org/ViewAction").a(thing).b("http://schema.org/CompletedActionStatus").a();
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




        DatabaseHelper dbhelper=new DatabaseHelper(getApplicationContext());
        Cursor cursor=dbhelper.getCredentials();
        while (cursor.moveToNext()){
            String s=cursor.getString(0);
            url= "http://www.coaching.example/readDemo.php";

        }








        scrollView = (DiscreteScrollView) findViewById(R.id.pager);
        scrollView.setOrientation(Orientation.HORIZONTAL);
        scrollView.a(this);
        adapter = com.yarolegovich.discretescrollview.d.a(new ShopAdapter(loadItems(),getApplicationContext()));
        scrollView.setAdapter(adapter);
        scrollView.setItemTransitionTimeMillis(35);
        scrollView.setItemTransformer(new com.yarolegovich.discretescrollview.a.c.a()
                .a(0.8f)
                .a());


        ImageButton forward=(ImageButton)findViewById(R.id.forward);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(items.size()>1)
                {

                    int currentpostiion=scrollView.getCurrentItem();
                    scrollView.c(currentpostiion+1);

                }
            }
        });

        ImageButton backward=(ImageButton)findViewById(R.id.backward);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(items.size()>1)
                {
                    int currentpostiion=scrollView.getCurrentItem();
                    scrollView.c(currentpostiion-1);
                }
            }
        });




        adapter.c();


        apiClient = new GoogleApiClient.a(this).a(com.google.android.gms.a.b.a_4).b();
    }

    @Override
    public void onStart() {
        super.onStart();

        apiClient.c();
        com.google.android.gms.a.b.c.a(apiClient, getAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        com.google.android.gms.a.b.c.b(apiClient, getAction());
        apiClient.d();
    }
}

/*
 * Runs the home screen: a pager of three text slides whose backdrop image follows the page. A
 * profile area routes to registration, login or the profile, depending on local data and the
 * shared login flag. Buttons open the news, results gallery, demo lectures and notices screens. On
 * creation it also asks for phone-state permission, or logs the device ID when permission is
 * already granted. The static login flag is set by Login and cleared when this activity is
 * destroyed.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Login sets this after a successful sign-in and onDestroy resets it, so the logged-in state
     * lasts only while this activity exists in the process.
     */
    public static boolean isLoggedIn=false;
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Pager adapter over a list of fragments added at runtime; the page count is simply the size
     * of that list.
     */
    class FragmentAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> fragments=new ArrayList<>();
        private final List<Integer> iconIds=new ArrayList<>();
        public FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }



        @Override
        public int getCount() {
            return fragments.size();
        }
        /**
         * Callers must notify the adapter after adding, as onCreate does, for the pager to pick up
         * new pages.
         */
        public void addFragment(Fragment fragment)
        {
            fragments.add(fragment);

        }
    }
    @Override
    public void onClick(View view) {

    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home_screen);


        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);


        viewPager.setAdapter(new SectionPagerAdapter(this));
        final RelativeLayout imageLayout = (RelativeLayout) findViewById(R.id.image);


        RelativeLayout profileArea=(RelativeLayout)findViewById(R.id.relativeLayout2);
        // With no form-fill rows the student has never registered, so Register opens. With rows
        // present, a false flag opens Login and a true flag opens the profile.
        profileArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A new helper and cursor are opened on each touch event and both are closed
                // before returning.
                DatabaseHelper dbHelper=new DatabaseHelper(getApplicationContext());

                Cursor cursor=dbHelper.getFormFill();


                Log.e("check",""+isLoggedIn);
                if (cursor.getCount()>0){
                    if (!isLoggedIn){
                        Log.e("check2",""+isLoggedIn);
                        Intent intent=new Intent(getApplicationContext(),Login.class);
                        startActivity(intent);
                    } else
                    {
                        Intent intent=new Intent(getApplicationContext(),ProfileActivity.class);
                        startActivity(intent);
                    }
                } else
                {
                    Intent intent=new Intent(getApplicationContext(),Register.class);
                    startActivity(intent);
                }
                cursor.close();
                dbHelper.close();

                // Called right after startActivity so the launched screen enters with the slide
                // animations.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_from_left);



               // Returning false leaves the touch unconsumed, so the layout's default handling
               // still runs.
               return false;
            }
        });

        final FragmentAdapter fragmentAdapter=new FragmentAdapter(getSupportFragmentManager());

        // This adapter is attached before any fragments exist, which is why the
        // notifyDataSetChanged call after the slides are added is needed.
        viewPager.setAdapter(fragmentAdapter);
        Button  button=(Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(HomeScreen.this,CurrentNew.class);
                startActivity(intent);
            }
        });

        Button  button4=(Button)findViewById(R.id.button4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(HomeScreen.this,ResultGallery.class);
                startActivity(intent);
            }
        });
        Button  button6=(Button)findViewById(R.id.button6);
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(HomeScreen.this,DemoClass.class);
                startActivity(intent);
            }
        });

        Button  button8=(Button)findViewById(R.id.button8);
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(HomeScreen.this,Notices.class);
                startActivity(intent);
            }
        });



        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The first argument is the index of the leftmost visible page. The backdrop
                // therefore stays on the page being dragged away from until the next page settles.
                // Indexes above 2 leave it unchanged.
                if (i == 0) {

                    imageLayout.setBackgroundResource(R.drawable.wtwo);

                } else if (i == 1) {
                    imageLayout.setBackgroundResource(R.drawable.wone);

                }
                else if (i == 2) {
                    imageLayout.setBackgroundResource(R.drawable.wthree);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });



        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Three slides, matching the three backdrops chosen in onPageScrolled.
        fragmentAdapter.addFragment(new TextSliderFragment("Now become an officer sitting at your home!"));
        fragmentAdapter.addFragment(new TextSliderFragment("Get access to daily audio lectures and current affairs."));
        fragmentAdapter.addFragment(new TextSliderFragment("Give weekly tests online using this app and know your score in one go."));
        fragmentAdapter.notifyDataSetChanged();





        // Request code 1 is matched in onRequestPermissionsResult. When the system reports that a
        // rationale should be shown, because the user declined before, no request is made here.
        if ( ContextCompat.checkSelfPermission( HomeScreen.this, Manifest.permission.READ_PHONE_STATE )!= PackageManager.PERMISSION_GRANTED ) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(HomeScreen.this, Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

            }

        } else {


            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

            // getDeviceId can still return null, which the string concatenation logs as the text
            // "null".
            if (telephonyManager!= null) {
                Log.e("IMEI NUMBER",""+telephonyManager.getDeviceId());
            }
            else {
                Log.e("IMEI NUMBER","No IMEI");

            }



        }





    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked because only one permission is requested.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

                    Log.e("IMEI NUMBER",""+telephonyManager.getDeviceId());


                }
                return;
            }
        }
    }

    public  void onDestroy()
    {
        super.onDestroy();
        // Clears the shared flag so the next home screen starts logged out.
        isLoggedIn=false;
    }
}

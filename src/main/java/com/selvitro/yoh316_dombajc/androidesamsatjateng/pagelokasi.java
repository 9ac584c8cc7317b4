/*
 * Shows a two-tab screen: the first tab lists service locations fetched as a JSON array over the
 * network, and the second tab holds a separate fragment. The pager adapter supplies the tab
 * fragments and titles. Creating the first tab's fragment calls loadListSamsat, and so does the
 * page-change listener. That method checks connectivity, shows a progress view and queues a GET
 * request on the shared request queue. On success it turns each array element into a four-key map
 * bound to a list view. Malformed JSON causes a re-request while the ulang counter allows it.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pagelokasi extends AppCompatActivity {


    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    private ProgressDialog pDialog;
    private ArrayAdapter<String> listAdapter;
    /**
     * Rows for the list, one map per location with keys lokasi, alamat, telp and fax; a new list
     * replaces it on every successful response, so rows from earlier loads never pile up.
     */
    ArrayList< HashMap<String,String> > daftarSamsat;
    private TabLayout tabLayout;
    // berapa kali data rusak sudah diminta ulang
    int ulang = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagelokasi);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setupWithViewPager builds the tabs from the adapter's page count and titles, so the
        // adapter is attached to the pager first.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Reloads the location list each time position 0 becomes the selected page, for example
        // when swiping back from the second tab; selecting position 1 does nothing here.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                switch (position){
                    case 0: loadListSamsat();
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pagelokasi, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action; every other item falls
            // through to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // deklarasi function isConnected()
    public boolean isConnected(){
        // Returns true only when there is an active network that reports itself connected; a null
        // NetworkInfo means there is no active network at all.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    // deklarasi function showErrorMessage
    public void showErrorMessage(String pesan){
        Toast toast = Toast.makeText(this, pesan , Toast.LENGTH_LONG);
        // Places the long toast near the top of the screen, offset 25 pixels across and 400 pixels
        // down.
        toast.setGravity(Gravity.TOP, 25, 400);
        toast.show();
    }

    // load list samsat
    public void loadListSamsat(){
        // Without a connection no request is sent and only a toast appears, so the progress view
        // is never made visible in that branch.
        if(isConnected()){
            findViewById(R.id.progressLoading).setVisibility(View.VISIBLE);

            // String url alamat
            String urllokasisamsat = MySingleton.urlesamnas + "einfolokasisamsat.php";
            // The null body, cast to String to select the constructor, makes this a plain GET; a
            // reply that is not a top-level JSON array goes to the error listener instead.
            JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, urllokasisamsat, (String) null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            daftarSamsat = new ArrayList<>();
                                try {
                                // Each element must carry all four fields; getString throws
                                // JSONException for a missing key, which abandons the remaining
                                // elements and jumps to the retry branch below.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject hasil = response.getJSONObject(i);
                                    String lokasi = hasil.getString("lokasi");
                                    String alamat = hasil.getString("alamat");
                                    String telp   = hasil.getString("telp");
                                    String fax  = hasil.getString("fax");
                                    HashMap<String,String> samsat = new HashMap <> ();
                                    samsat.put("lokasi",lokasi);
                                    samsat.put("alamat",alamat);
                                    samsat.put("telp",telp);
                                    samsat.put("fax",fax);
                                    daftarSamsat.add(samsat);
                                    ListAdapter adapter = new SimpleAdapter(pagelokasi.this,
                                            daftarSamsat, R.layout.listlokasisamsat, new String[]{"lokasi","alamat","telp","fax"},
                                            new int[]{R.id.lokasi, R.id.alamat, R.id.telp, R.id.fax});
                                    ListView lv = (ListView) findViewById(R.id.listsamsat);
                                    lv.setAdapter(adapter);
                                    findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                }
                                // Also hides the progress view when the array is empty, since the
                                // loop body then never runs.
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                            } catch (JSONException e) {
                                findViewById(R.id.progressLoading).setVisibility(View.GONE);
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                // Post-increment compares the old count, so starting from 0 the
                                // request is re-sent while the count is 0, 1 or 2: at most three
                                // retries, after which the counter keeps growing and no more are
                                // made.
                                if (ulang++ < 3) loadListSamsat();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures are only reported, never retried, unlike the JSON
                    // failures above.
                    Toast.makeText(getApplicationContext(),"Error = " + error.getMessage(), Toast.LENGTH_LONG).show();
                    findViewById(R.id.progressLoading).setVisibility(View.GONE);
                }
            });
            // Volley delivers responses on the main thread, which is why both listeners change
            // views directly.
            MySingleton.getmInstance(pagelokasi.this).addToRequestque(req);
        }
        else{
            showErrorMessage("Anda tidak terkoneksi dengan Internet !");
        }

    }

    /**
     * Supplies the tab fragments and their titles to the ViewPager; as an inner class it can call
     * the activity's loadListSamsat.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment f = null;
            switch (position){
                case 0:
                    f= new Fragment_TabLokasiSamsat();
                    // Starting the download when the first fragment is created fills the list for
                    // the page shown at start; the page-change listener covers later returns to
                    // this tab.
                    loadListSamsat();
                    break;
                case 1:
                    f = new Fragment_TabAtmTerdekat();
                    break;
                default:
                    loadListSamsat();
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            // Fixes the pager at two pages, so getItem and getPageTitle receive only positions 0
            // and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These strings become the tab labels through setupWithViewPager.
            String fragmentName = null;

            switch (position){
                case 0:
                    fragmentName = "SAMSAT";
                    break;
                case 1:
                    fragmentName ="ATM TERDEKAT";
                    break;
            }
            return fragmentName;
        }


    }

}

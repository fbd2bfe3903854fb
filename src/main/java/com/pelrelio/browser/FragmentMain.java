/*
 * Runs the browser's main screen. The activity hosts eleven fixed tab fragments in a pager with
 * paging turned off, and it keeps the tab, history and bookmark lists in static fields that other
 * classes read and write. On creation it restores history and bookmarks from JSON held by
 * Singleton and connects to LauncherService, reusing a binder from saved state when there is one.
 * It builds the pager once write-storage permission is held, either at once or in the permission
 * callback. Service callbacks rebuild the white, black and word lists as HTML. onPause saves
 * history and bookmarks and detaches from the service, and onResume attaches again.
 */
package com.pelrelio.browser;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.BundleCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.launcher3.LauncherService;
import com.pelrelio.launcher3.LauncherServiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FragmentMain extends AppCompatActivity implements LauncherServiceListener
{
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored there.
     */
    private static final int WRITE_PERMISSIONS = 1100;
    /**
     * Replaced by a new instance with a null binder when the binder dies, or when onResume finds
     * that the current one needs a connection.
     */
    private LauncherService ls;
    /**
     * Static so that static methods such as mostrarTab, openTab and onBackPressed can reach it; it
     * stays null until one of the setup branches runs, so those calls must wait for setup.
     */
    private static CustomViewPager viewPager;
    private static ViewPagerAdapter adapter;

    /**
     * Kept index-parallel with mFragmentList: addFrag appends to both, so getPageTitle(position)
     * describes the same page as getItem(position).
     */
    private List<String> mFragmentTitleList;
    public static List<Fragment> mFragmentList;

    /**
     * Scratch lists that the lista* methods empty and refill from the service text on each call,
     * so no entries carry over between calls.
     */
    private ArrayList<String> blacklist;
    private ArrayList<String> whitelist;
    private ArrayList<String> wordlist;
    private ArrayList<String> urllist;
    private int iState;

    /**
     * Start page loaded into the second entry that is added to tabs and pesta at startup.
     */
    private static String nombreUrl = "https://www.google.es/?gws_rd=ssl";
    private static boolean abrirTab;
    public static int posTab = 1;
    public static TabLayout tabLayout;
    /**
     * tabs and pesta get entries in the same order, both at startup and in newTab, so an index
     * means the same tab in either list.
     */
    public static ArrayList<Direccion> tabs;
    public static int numTabs = 1;
    private static Context context;
    public static ArrayList <Direccion> pesta;

    /**
     * Free-slot flags for Tab1 to Tab11. newTab picks the lowest-numbered flag that is true and
     * sets it false. esTab1 starts false by default, so the first call fills Tab2 unless something
     * sets esTab1 true first.
     */
    public static boolean esTab1;
    public static boolean esTab2 = true;
    public static boolean esTab3 = true;
    public static boolean esTab4 = true;
    public static boolean esTab5 = true;
    public static boolean esTab6 = true;
    public static boolean esTab7 = true;
    public static boolean esTab8 = true;
    public static boolean esTab9 = true;
    public static boolean esTab10 = true;
    public static boolean esTab11 = true;
    /**
     * Set by newTab to the index the new entry takes in tabs, which is the list size before the
     * add.
     */
    public static int currentTab = 1;
    /**
     * Counter that newTab raises by one each time it fills a slot.
     */
    public static int newTab;
    /**
     * Bookmarks and history; onCreate loads them from Singleton JSON and onPause writes them back.
     */
    public static ArrayList <Direccion> marcadores;
    public static ArrayList <Direccion> direcc;


    /**
     * Order matters here. History and bookmarks load first, then the service connection, then the
     * lists and the adapter, and only after that the pager, which may be deferred. The listener is
     * not registered here; onResume, which runs after onCreate, does that.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        // Held statically so that the static newTab can decode resources; it points at this
        // activity.
        context = this;
        // New lists on every creation, so tab entries from an earlier instance of the activity are
        // dropped.
        tabs = new ArrayList<>();
        pesta = new ArrayList<>();

        //Cargamos el historial
        if (Singleton.getInstancia(FragmentMain.this).getInicioHist()){
            String jsonHistorial = Singleton.getInstancia(FragmentMain.this).getHistorial();
            // Only fields marked @Expose are read. The onPause writer uses the same setting, so a
            // save followed by a load keeps exactly those fields and leaves the others at their
            // defaults.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            direcc = gson.fromJson(jsonHistorial, new TypeToken<ArrayList<Direccion>>(){}.getType());
        }else {
            direcc = new ArrayList<>();
        }

        // The bookmark flag is checked separately from the history flag, so either list can load
        // while the other starts empty.
        if (Singleton.getInstancia(FragmentMain.this).getInicioMarcadores()){
            String jsonMarcadores = Singleton.getInstancia(FragmentMain.this).getMarcadores();
            Gson gson2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            marcadores = gson2.fromJson(jsonMarcadores, new TypeToken<ArrayList<Direccion>>(){}.getType());
        }else {
            marcadores = new ArrayList<>();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Reads the binder that onSaveInstanceState stored under the same key, so the service
        // connection can be reused after a recreation. On a first launch null is passed.
        IBinder binder = null;
        if (savedInstanceState != null)
        {
            // Newer platforms read the binder straight from the Bundle; older ones go through
            // BundleCompat.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                binder = savedInstanceState.getBinder("Launcher_Service");
            else
                binder = BundleCompat.getBinder(savedInstanceState, "Launcher_Service");
        }

        ls = new LauncherService(this, binder);

        blacklist = new ArrayList<>();
        whitelist = new ArrayList<>();
        wordlist = new ArrayList<>();
        urllist = new ArrayList<>();

        // Created before setupViewPager runs, because addFrag appends to these lists.
        mFragmentList = new ArrayList<>();
        mFragmentTitleList = new ArrayList<>();

        // Built before the permission check so that setupViewPager can use it from either this
        // method or onRequestPermissionsResult.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // From API 23 on, writing to storage is a runtime permission. The pager is built here only
        // if it is already granted; otherwise the request callback builds it.
        if (Build.VERSION.SDK_INT >= 23){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                viewPager = (CustomViewPager) findViewById(R.id.viewpager);
                viewPager.setPagingEnabled(false);
                // With eleven pages the farthest neighbour is ten positions away, which is within
                // 12, so every tab fragment stays alive when switching tabs.
                viewPager.setOffscreenPageLimit(12);
                setupViewPager(viewPager);

                tabLayout = (TabLayout) findViewById(R.id.tabs);
                // Creates one tab strip entry per adapter page; the titles come from getPageTitle
                // and are empty strings here.
                tabLayout.setupWithViewPager(viewPager);

                // The first entry, with a blank URL, the tab label and hist 0, lines up with pager
                // page 0. The second, with the start page and hist 1, lines up with page 1. This
                // leaves tabs.size() at 2 when newTab is first called.
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.newtab);
                Direccion dir = new Direccion("",context.getString(R.string.tab),bmp,0);
                tabs.add(dir);
                pesta.add(dir);

                Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);

                Direccion dir2 = new Direccion(nombreUrl, "Google", bmp2,1);
                tabs.add(dir2);
                pesta.add(dir2);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSIONS);
            }

        } else {
            // Below API 23 the permission is granted at install. This block repeats the granted
            // branch above and the body of onRequestPermissionsResult, so any change must be made
            // in all three.
            viewPager = (CustomViewPager) findViewById(R.id.viewpager);
            viewPager.setPagingEnabled(false);
            viewPager.setOffscreenPageLimit(12);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.newtab);
            Direccion dir = new Direccion("",context.getString(R.string.tab),bmp,0);
            tabs.add(dir);
            pesta.add(dir);

            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);

            Direccion dir2 = new Direccion(nombreUrl, "Google", bmp2,1);
            tabs.add(dir2);
            pesta.add(dir2);
        }

        // If the global setting under this key is absent, a dialog that cannot be cancelled is
        // shown; only controls in its layout can dismiss it.
        if (Settings.Global.getString(getContentResolver(), "ewserial") == null){
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_phonekid);
            TextView txtV = (TextView)dialog.findViewById(R.id.txtV);
            TextView txtW = (TextView)dialog.findViewById(R.id.txtWeb);
            txtV.setText(R.string.nolauncher);
            txtW.setText("familyfilter.example");

            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Finishes the activity. The View parameter matches the signature of a layout onClick handler.
     */
    public void salir (View v){
        finish();
    }

    /**
     * grantResults can come back empty if the request was interrupted; that counts as a denial and
     * the activity finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSIONS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    viewPager = (CustomViewPager) findViewById(R.id.viewpager);
                    viewPager.setPagingEnabled(false);
                    viewPager.setOffscreenPageLimit(12);
                    setupViewPager(viewPager);

                    tabLayout = (TabLayout) findViewById(R.id.tabs);
                    tabLayout.setupWithViewPager(viewPager);

                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.newtab);
                    Direccion dir = new Direccion("",context.getString(R.string.tab),bmp,0);
                    tabs.add(dir);
                    pesta.add(dir);

                    Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);

                    Direccion dir2 = new Direccion(nombreUrl, "Google", bmp2,1);
                    tabs.add(dir2);
                    pesta.add(dir2);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Loads url into the lowest-numbered free slot, records it, and marks the slot taken. The
     * caller must switch pages itself, for example with mostrarTab. Example: after startup with
     * esTab1 false, the first call loads into Tab2, sets currentTab to 2, brings tabs and pesta to
     * 3 entries, newTab from 0 to 1, numTabs from 1 to 2, and esTab2 to false. When all flags are
     * false, only numTabs changes.
     */
    public static void newTab(String url, boolean isNew, int hist){
        numTabs += 1;
        // Every branch runs the same steps on a different TabN. Adding a slot takes a flag field,
        // a branch here, an addFrag call, and a case in onBackPressed.
        if (esTab1){
            currentTab = tabs.size();
            Tab1.web1.loadUrl(url);
            // Each new entry uses the loading icon and the URL as both its address and its title.
            // tabs and pesta get separate Direccion objects that hold equal values.
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            FragmentMain.newTab = FragmentMain.newTab + 1;
            esTab1 = false;}
        else if(esTab2){
            currentTab = tabs.size();
            Tab2.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab2 = false;}
        else if(esTab3){
            currentTab = tabs.size();
            Tab3.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab3 = false;}
        else if(esTab4){
            currentTab = tabs.size();
            Tab4.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab4 = false;}
        else if(esTab5){
            currentTab = tabs.size();
            Tab5.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab5 = false;}
        else if(esTab6){
            currentTab = tabs.size();
            Tab6.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab6 = false;}
        else if(esTab7){
            currentTab = tabs.size();
            Tab7.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab7 = false;}
        else if(esTab8){
            currentTab = tabs.size();
            Tab8.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab8 = false;}
        else if(esTab9){
            currentTab = tabs.size();
            Tab9.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab9 = false;}
        else if(esTab10){
            currentTab = tabs.size();
            Tab10.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab10 = false;}
        else if(esTab11){
            currentTab = tabs.size();
            Tab11.web1.loadUrl(url);
            Bitmap bmp2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.cargando);
            tabs.add(new Direccion(url, url, bmp2, hist));
            pesta.add(new Direccion(url, url, bmp2, hist));
            newTab = newTab + 1;
            esTab11 = false;}
    }

    /**
     * Jumps to pager position tab, from 0 to 10, without animation; openTab below does the same.
     */
    public static void mostrarTab(int tab){
        viewPager.setCurrentItem(tab, false);
    }

    public static void openTab(int selectedTab){
        viewPager.setCurrentItem(selectedTab,false);
    }

    /**
     * The order of the addFrag calls fixes the pager positions: Tab1 is 0 through Tab11 is 10,
     * which onBackPressed and the startup entries in tabs rely on. Each call appends eleven more
     * fragments to the shared lists.
     */
    public static void setupViewPager(ViewPager viewPager) {
        adapter.addFrag(new Tab1(), "");
        adapter.addFrag(new Tab2(), "");
        adapter.addFrag(new Tab3(), "");
        adapter.addFrag(new Tab4(), "");
        adapter.addFrag(new Tab5(), "");
        adapter.addFrag(new Tab6(), "");
        adapter.addFrag(new Tab7(), "");
        adapter.addFrag(new Tab8(), "");
        adapter.addFrag(new Tab9(), "");
        adapter.addFrag(new Tab10(), "");
        adapter.addFrag(new Tab11(), "");
        viewPager.setAdapter(adapter);
    }

    /**
     * Reads the outer activity's shared lists rather than keeping its own. FragmentPagerAdapter
     * keeps created fragments in the FragmentManager and calls getItem only for positions that
     * have none yet.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * This and the two callbacks below post updateSettings to the UI thread, whatever thread the
     * service calls from.
     */
    @Override
    public void OnLauncherConnected()
    {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                updateSettings();
            }
        });
    }

    @Override
    public void OnLauncherContinue(LauncherService c)
    {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                updateSettings();
            }
        });
    }

    @Override
    public void OnFilterChange()
    {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                updateSettings();
            }
        });
    }

    /**
     * Registers this activity on the new instance at once, rather than waiting for the next
     * onResume.
     */
    @Override
    public void OnBinderDeath()
    {
        ls = new LauncherService(this, null);
        ls.addListener(this);
    }

    /**
     * Does nothing while the service still needs a connection. Each lista* call queries the
     * service again rather than reusing the strings read here. The HTML lists the whitelist, the
     * blacklist, the blocked words and the blocked URL words, in that order.
     */
    private void updateSettings()
    {
        if (!ls.needConnection())
        {
            iState = ls.getInternetConfig();
            int FilterLevel = ls.getFilterSecuence();
            String strBlockedDescription = ls.getShared();
            String strBlocked = ls.getBlocked();
            String strWords = ls.getWords();
            String strWordsPlus = ls.getWordsPlus();

            String sHTML = "<html lang=\"es\">\n" +
                    "<head>\n" +
                    "<meta charset=\"utf-8\">\n" +
                    "<title>URL bloquedada</title>\n" +
                    "<script language=\"javascript\">\n" +
                    "</script>\n" +
                    "<style>\n" +
                    "ul {\n" +
                    "\tmargin-left:-25;\n" +
                    "\tmargin-bottom:10px;\n" +
                    "\tfont-family: Arial;\n" +
                    "\tfont-weight:bold;\n" +
                    "\tfont-size:18px;\n" +
                    "}\n" +
                    "\n" +
                    "li {\n" +
                    "\tmargin-left:15;\n" +
                    "\tfont-size:16px;\n" +
                    "\tlist-style:none;\n" +
                    "\tfont-weight:normal;\n" +
                    "}\n" +
                    "\n" +
                    "h1 {\n" +
                    "\tfont-family: Arial;\n" +
                    "    color: blue;\n" +
                    "}\n" +
                    "\n" +
                    "ul li:first-child {\n" +
                    "  margin-top: 10px;\n" +
                    "}\n" +
                    "\n" +
                    "ul li:last-child {\n" +
                    "  margin-bottom: 25px;\n" +
                    "}\n" +
                    "</style></head>\n" +
                    "\n" +
                    "<body>\n" +
                    "\t<div>\n" +
                    "\t<h1 align=\"center\">LISTAS DE DIRECCIONES Y PALABRAS</h1>\n" +
                    "\t<br/><p align=\"center\">\n" +
                    "\t<ul>LISTA BLANCA:\n" +
                    listaBlanca() +
                    "\t</ul>\n" +
                    "\t</p>\n" +
                    "\t<hr/>\n" +
                    "\t<p align=\"center\">\n" +
                    "\t<ul>LISTA NEGRA:\n" +
                    listaNegra() +
                    "\t</ul>\n" +
                    "\t</p>\n" +
                    "\t<hr/>\n" +
                    "\t<p align=\"center\">\n" +
                    "\t<ul>LISTA NEGRA DE PALABRAS:\n" +
                    listaPalabras() +
                    "\t</ul>\n" +
                    "\t</p>\n" +
                    "\t<hr/>\n" +
                    "\t<p align=\"center\">\n" +
                    "\t<ul>LISTA NEGRA DE PALABRAS EN LA URL:\n" +
                    listaPalDirec() +
                    "\t</ul>\n" +
                    "\t</p>\n" +
                    "\t</p>\n" +
                    "\t</div>\n" +
                    "</body>\n" +
                    "</html>";

        }
    }

    /**
     * Example: if getShared returns "a.com\n  b.org\n\n", the result is
     * "<li>a.com</li>\n<li>b.org</li>\n". The blank line is dropped because StringTokenizer skips
     * empty tokens, and each character of the separator acts as a delimiter. An empty string gives
     * "", while a line of only spaces trims to "" and gives "<li></li>".
     */
    public String listaBlanca(){
        String lista = "";

        // remove(Object) drops the first equal element, not the one at i. Each pass still removes
        // one element, so the loop always ends with an empty list.
        for (int i = whitelist.size()-1; i >= 0; i--){
            whitelist.remove(whitelist.get(i));
        }

        StringTokenizer st = new StringTokenizer(ls.getShared(), System.getProperty("line.separator"));
        while (st.hasMoreTokens())
        {
            String item = st.nextToken();
            whitelist.add(item.trim());
        }

        for (int i = 0; i<whitelist.size(); i++){
            lista += "<li>" + whitelist.get(i) + "</li>\n";
        }

        return lista;
    }

    /**
     * Same steps as listaBlanca, over getBlocked into blacklist.
     */
    public String listaNegra(){
        String lista = "";

        for (int i = blacklist.size()-1; i >= 0; i--){
            blacklist.remove(blacklist.get(i));
        }

        StringTokenizer st = new StringTokenizer(ls.getBlocked(), System.getProperty("line.separator"));
        while (st.hasMoreTokens())
        {
            String item = st.nextToken();
            blacklist.add(item.trim());
        }

        for (int i = 0; i<blacklist.size(); i++){
            lista += "<li>" + blacklist.get(i) + "</li>\n";
        }

        return lista;
    }

    /**
     * Same steps as listaBlanca, over getWords into wordlist.
     */
    public String listaPalabras(){
        String lista = "";

        for (int i = wordlist.size()-1; i >= 0; i--){
            wordlist.remove(wordlist.get(i));
        }

        StringTokenizer st = new StringTokenizer(ls.getWords(), System.getProperty("line.separator"));
        while (st.hasMoreTokens())
        {
            String item = st.nextToken();
            wordlist.add(item.trim());
        }

        for (int i = 0; i<wordlist.size(); i++){
            lista += "<li>" + wordlist.get(i) + "</li>\n";
        }

        return lista;
    }

    /**
     * Same steps as listaBlanca, over getWordsPlus into urllist.
     */
    public String listaPalDirec(){
        String lista = "";

        for (int i = urllist.size()-1; i >= 0; i--){
            urllist.remove(urllist.get(i));
        }

        StringTokenizer st = new StringTokenizer(ls.getWordsPlus(), System.getProperty("line.separator"));
        while (st.hasMoreTokens())
        {
            String item = st.nextToken();
            urllist.add(item.trim());
        }

        for (int i = 0; i<urllist.size(); i++){
            lista += "<li>" + urllist.get(i) + "</li>\n";
        }

        return lista;
    }

    /**
     * Keeps the current service if it is connected and just listens again; otherwise it replaces
     * the service with one that has no saved binder.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (!ls.needConnection())
        {
            ls.addListener(this);
        }
        else
        {
            ls = new LauncherService(this, null);
            ls.addListener(this);
        }
    }

    /**
     * Setting the inicio flags to true makes the next onCreate parse the stored JSON instead of
     * starting with empty lists.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(direcc);
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(json);
        Singleton.getInstancia(context).setInicioHist(true);

        Gson gson2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json2 = gson2.toJson(marcadores);
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(json2);
        Singleton.getInstancia(context).setInicioMarcadores(true);

        // Pairs with addListener in onResume, so callbacks stop while the activity is paused.
        ls.removeListener(this);
    }

    /**
     * Any exception from getService or putBinder is swallowed, so the state is still saved without
     * the binder, and onCreate then gets null for it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                outState.putBinder("Launcher_Service", ls.getService());
            else
                BundleCompat.putBinder(outState, "Launcher_Service", ls.getService());
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Passes back presses to the static onBackPressed of the tab at the current pager position,
     * which relies on the setupViewPager order. The superclass method is never called, so this
     * handler never finishes the activity itself.
     */
    @Override
    public void onBackPressed() {

        if(viewPager.getCurrentItem()==0) {
            Tab1.onBackPressed();
        } else if(viewPager.getCurrentItem()==1) {
            Tab2.onBackPressed();
        } else if(viewPager.getCurrentItem()==2) {
            Tab3.onBackPressed();
        } else if(viewPager.getCurrentItem()==3) {
            Tab4.onBackPressed();
        } else if(viewPager.getCurrentItem()==4) {
            Tab5.onBackPressed();
        } else if(viewPager.getCurrentItem()==5) {
            Tab6.onBackPressed();
        } else if(viewPager.getCurrentItem()==6) {
            Tab7.onBackPressed();
        } else if(viewPager.getCurrentItem()==7) {
            Tab8.onBackPressed();
        } else if(viewPager.getCurrentItem()==8) {
            Tab9.onBackPressed();
        } else if(viewPager.getCurrentItem()==9) {
            Tab10.onBackPressed();
        } else if(viewPager.getCurrentItem()==10) {
            Tab11.onBackPressed();
        }
    }

    public static ArrayList<Direccion> getTabs() {
        return tabs;
    }

    /**
     * Replaces the shared list itself; code still holding the old reference keeps seeing the old
     * list.
     */
    public static void setTabs(ArrayList<Direccion> tabs) {
        FragmentMain.tabs = tabs;
    }

    public static ArrayList<Direccion> getPesta() {
        return pesta;
    }

    public static void setPesta(ArrayList<Direccion> pesta) {
        FragmentMain.pesta = pesta;
    }

    public static int getNumTabs() {
        return numTabs;
    }

    public static void setNumTabs(int numTabs) {
        FragmentMain.numTabs = numTabs;
    }

    public static boolean isEsTab1() {
        return esTab1;
    }

    /**
     * Setting a slot flag true makes that slot free for newTab. Since the lowest free slot wins,
     * freeing Tab3 while Tab5 is also free sends the next URL to Tab3.
     */
    public static void setEsTab1(boolean esTab1) {
        FragmentMain.esTab1 = esTab1;
    }

    public static boolean isEsTab2() {
        return esTab2;
    }

    public static void setEsTab2(boolean esTab2) {
        FragmentMain.esTab2 = esTab2;
    }

    public static boolean isEsTab3() {
        return esTab3;
    }

    public static void setEsTab3(boolean esTab3) {
        FragmentMain.esTab3 = esTab3;
    }

    public static boolean isEsTab4() {
        return esTab4;
    }

    public static void setEsTab4(boolean esTab4) {
        FragmentMain.esTab4 = esTab4;
    }

    public static boolean isEsTab5() {
        return esTab5;
    }

    public static void setEsTab5(boolean esTab5) {
        FragmentMain.esTab5 = esTab5;
    }

    public static boolean isEsTab6() {
        return esTab6;
    }

    public static void setEsTab6(boolean esTab6) {
        FragmentMain.esTab6 = esTab6;
    }

    public static boolean isEsTab7() {
        return esTab7;
    }

    public static void setEsTab7(boolean esTab7) {
        FragmentMain.esTab7 = esTab7;
    }

    public static boolean isEsTab8() {
        return esTab8;
    }

    public static void setEsTab8(boolean esTab8) {
        FragmentMain.esTab8 = esTab8;
    }

    public static boolean isEsTab9() {
        return esTab9;
    }

    public static void setEsTab9(boolean esTab9) {
        FragmentMain.esTab9 = esTab9;
    }

    public static boolean isEsTab10() {
        return esTab10;
    }

    public static void setEsTab10(boolean esTab10) {
        FragmentMain.esTab10 = esTab10;
    }

    public static boolean isEsTab11() {
        return esTab11;
    }

    public static void setEsTab11(boolean esTab11) {
        FragmentMain.esTab11 = esTab11;
    }

    public static int getNewTab() {
        return newTab;
    }

    /**
     * Resets the counter that newTab raises on each filled slot.
     */
    public static void setNewTab(int newTab) {
        FragmentMain.newTab = newTab;
    }

    public static ArrayList<Direccion> getMarcadores() {
        return marcadores;
    }

    /**
     * Replaces the list that onPause serializes, so it changes what gets saved.
     */
    public static void setMarcadores(ArrayList<Direccion> marcadores) {
        FragmentMain.marcadores = marcadores;
    }

    public static ArrayList<Direccion> getDirecc() {
        return direcc;
    }

    /**
     * Replaces the history list that onPause serializes, so it changes what gets saved.
     */
    public static void setDirecc(ArrayList<Direccion> direcc) {
        FragmentMain.direcc = direcc;
    }
}

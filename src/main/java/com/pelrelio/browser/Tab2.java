/*
 * Drives one browser tab: a fragment that hosts web1, takes addresses or search text from ed1, and
 * screens every page load against four lists fetched from ls when ls.getInternetConfig() puts
 * iState at 2. The inner WebViewClient does the screening: onPageStarted checks the whitelist,
 * then the blacklist, then words in the URL, and onPageFinished checks words in the page HTML,
 * which it gets through the HTMLOUT bridge. On a hit it loads a bundled error page and logs the
 * block through ls, and it also times and logs visits. updateSettings refreshes the lists and does
 * the first page load once ls connects, and onPause closes the open visit and saves history and
 * bookmarks through Singleton. Tab bookkeeping lives in FragmentMain's static lists and slot
 * flags, which cambiartab, borrarTab and the context menu edit; several fields here are static, so
 * the static methods act on the views of the last created instance.
 */
package com.pelrelio.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.BundleCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelrelio.launcher3.LauncherService;
import com.pelrelio.launcher3.LauncherServiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tab2 extends Fragment implements LauncherServiceListener{

    public static final String URL_REGEX = "^((http?|ftp|https?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * Written as the last Direccion argument of every tab-list entry this fragment stores, and
     * passed to ArrayAdapt in cambiartab.
     */
    private static final int TAB_POS = 2;
    /**
     * Address read from web1 just before a URL-word block loads its error page. The btn bridges
     * set up by the start-up runnable and by updateSettings put it in the report toast.
     */
    private String direblock;
    /**
     * Address of the visit currently being timed. It is paired with fechaIni and sent to
     * ls.addEvent when the next page starts or the fragment pauses.
     */
    private String direUrlIni;
    /**
     * End stamp of the visit being closed: a four-digit year, then two-digit month, day, hour,
     * minute and second, built with the same pattern as fechaIni.
     */
    private String fechaFin;
    /**
     * Start stamp of the open visit. The string "0" means no visit is open, so the closing code in
     * onPageStarted and onPause runs only while it holds something else and sets it back to "0"
     * afterwards.
     */
    private String fechaIni = "0";
    public static Button tab;
    public ImageView favicon2;
    /**
     * Mode copied from ls.getInternetConfig() in updateSettings. Only the value 2 turns on the
     * filtering branches of the WebViewClient; with any other value pages are shown directly. It
     * stays 0 until updateSettings runs.
     */
    private int iState;
    private int posTab = 1;
    private int cont=0;
    /**
     * Counts initial page loads. The delayed start-up runnable and updateSettings both configure
     * web1 and load the first page only while this is 0, so whichever runs first does the load and
     * the other skips it.
     */
    private int contActual = 0;
    /**
     * Hit counters for the whitelist, blacklist, page-word and URL-word checks of a single load.
     * onPageFinished sets all four back to 0, so each navigation starts counting from zero.
     */
    private int contWhi = 0;
    private int contBla = 0;
    private int contPal = 0;
    private int contUrl = 0;
    private Button btHist;
    private Button btFav;
    private Button btDownload;
    private Button btRefresh;
    private Button btHome;
    private String urlTab;
    private String Address;
    private Button bt1;
    private Button btBack;
    private Button btNext;
    private ProgressBar pbar;
    public static WebView web1;
    private static Context context;
    /**
     * Address web1 held when a block was applied. recargar and the swipe refresh load this again
     * instead of reloading the error page, so the filter judges the original address afresh.
     */
    private String urlAuxBloq;
    public Button marcador;
    public boolean activated = false;
    private LauncherService ls;
    private String summary;
    private String dirUrl;
    private String bodyweb;
    private boolean esUrl = false;
    private boolean isRedirected;
    private String fechaBloq;
    private boolean link = false;
    private boolean crearTab = false;
    /**
     * Tab number captured from FragmentMain.currentTab at page start. onReceivedIcon uses it to
     * find which tab-list entry receives this page's url, title and icon.
     */
    private int currTab = 1;
    /**
     * Latch for currTab. onPageStarted copies the current tab only while this is false and then
     * sets it, and onReceivedIcon clears it, so a load keeps the tab it started in even if
     * FragmentMain.currentTab changes before the icon arrives.
     */
    private boolean cambiarFavicon = false;
    private LinearLayout sup;
    private LinearLayout inf;
    /**
     * Grid adapter over FragmentMain.getPesta(), created in cambiartab. It is static so borrarTab
     * can refresh it, which means borrarTab needs cambiartab to have run first.
     */
    private static ArrayAdapt adapter2;
    /**
     * Entry behind the current blacklist block. With blockword2 (URL word) and blockword3 (page
     * word) it forms the red ed1 label "<paginabloqueada>: entry", and the btn bridges and
     * onBackPressed compare against exactly those labels.
     */
    private static String blockword1;
    private static String blockword2;
    private static String blockword3;
    /**
     * Result of the page-word scan: true when a page word triggered a block. activarWebview then
     * reveals the word error page instead of waiting for the page to finish.
     */
    private boolean comprobar = false;
    /**
     * Raised by a blacklist hit. bloqueo is raised by a URL-word hit and bloqueoPal by the arrival
     * of page HTML; onPageFinished reads the three flags to log the block or run the word scan,
     * and then clears them.
     */
    private boolean bloquear = false;
    private boolean bloqueo = false;
    private boolean bloqueoPal = false;
    private static EditText ed1;
    private FloatingActionButton fab;
    private SwipeRefreshLayout lay;
    private ProgressDialog dialog;
    private static FloatingActionButton fab2;
    private static int posi;
    /**
     * Bundle key under which onSaveInstanceState stores ls's binder and onCreateView reads it
     * back.
     */
    private static final String KEY_BUNDLE = "Launcher_Service";
    private static final String KEY_LAUNCHER = "LAUNCHER_KEY_PLACEHOLDER";
    /**
     * Stage gates for one load. A whitelist miss sets comprobarNegra, a blacklist miss sets
     * comprobarUrl and a URL-word miss sets comprobarPalabra, which then drives the page-HTML scan
     * in onPageFinished.
     */
    private boolean comprobarNegra = false;
    private boolean comprobarPalabra = false;
    private boolean comprobarUrl = false;
    /**
     * True when the current URL matched a whitelist entry. onPageFinished then shows the page in
     * the allowed color at once, because a whitelist hit also turns the word scan off.
     */
    private boolean blanca = false;


    private int numPag = 0;

    /**
     * Filter lists refilled from ls by the lista* methods each time updateSettings runs. The
     * filter loops in onPageStarted also rewrite entries in place while stripping prefixes, and
     * those edits last until the next refill.
     */
    private ArrayList<String> blacklist;
    private ArrayList<String> whitelist;
    private ArrayList<String> wordlist;
    private ArrayList<String> urllist;
    private DownloadCompleteReceiver mReceiver;
    private DownloadManager mDManager;

    /**
     * Registers a back-stack listener. When FragmentManager's back stack becomes empty, the tab
     * steps web1 back the way onBackPressed does, or loads the search home page when web1 has no
     * history.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        if(getFragmentManager().getBackStackEntryCount() == 0){
                            if(web1.canGoBack()) {
                                ed1.setTextColor(Color.BLACK);
                                // A reported error page, or an address equal to one of the three
                                // block labels, is stepped over with two goBack calls, which also
                                // leave the entry before it; any other page steps back once.
                                if (web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") || web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar")
                                        || web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar")
                                        || web1.getUrl().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword1 ))
                                        || web1.getUrl().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword3 ))
                                        || web1.getUrl().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword2))) {
                                    web1.goBack();
                                    web1.goBack();
                                } else {
                                    web1.goBack();
                                }
                            }else{
                                // With no history the tab falls back to the search home page and
                                // shows its address in ed1.
                                web1.loadUrl("https://www.google.com/");
                                ed1.setText(web1.getUrl());
                            }
                        }else if(getFragmentManager().getBackStackEntryCount() == 0){
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * Inflates the tab layout and wires the toolbar buttons, address bar, swipe refresh, bars and
     * download listener. It rebuilds ls from any saved binder and schedules a first page load 100
     * ms later, which happens only if ls.getInternetConfig() returns -1 by then.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_tab1,container, false);
        // context is static, so static methods such as borrarTab and onBackPressed use the
        // activity of the last tab created for resources and toasts.
        context = getActivity();
        // The four lists start empty and are filled only by updateSettings. iState is 0 until then
        // as well, so pages loaded before ls connects skip the filter.
        this.blacklist = new ArrayList<String>();
        this.whitelist = new ArrayList<String>();
        this.wordlist = new ArrayList<String>();
        this.urllist = new ArrayList<String>();

        // tab is static and shows the open-tab count; tapping it opens the tab switcher dialog
        // built in cambiartab.
        tab = (Button)rootView.findViewById(R.id.tabs2);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiartab(v);
            }

        });

        // Pull-to-refresh mirrors recargar: on one of the three error pages it loads urlAuxBloq so
        // the blocked address goes through the filter again, otherwise it reloads web1. The
        // spinner is then stopped straight away.
        lay = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (web1.getUrl().equals("file:///android_asset/error_blacklist.html")) {
                    favicon2.setImageResource(R.mipmap.ic_delete_icon);
                    web1.loadUrl(urlAuxBloq);
                } else if (web1.getUrl().equals("file:///android_asset/error_wordlist.html")) {
                    favicon2.setImageResource(R.mipmap.ic_delete_icon);
                    web1.loadUrl(urlAuxBloq);
                } else if (web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
                    favicon2.setImageResource(R.mipmap.ic_delete_icon);
                    web1.loadUrl(urlAuxBloq);
                }else{
                    web1.reload();
                }
                if (lay.isRefreshing()) {
                    lay.setRefreshing(false);
                }
            }
        });

        sup = (LinearLayout) rootView.findViewById(R.id.barraSup);
        inf = (LinearLayout) rootView.findViewById(R.id.barraInf);
        // Touching the bottom bar hides both bars and returns true so the touch goes no further.
        inf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ocultarBarras();
                return true;
            }
        });

        // The floating button brings the bars back; it starts hidden while the bars are showing.
        fab = (FloatingActionButton) rootView.findViewById(R.id.fbtnBars);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarBarras(view);
            }
        });
        fab.hide();


        web1 = (WebView) rootView.findViewById(R.id.webView1);
        // Whenever web1 gains or loses focus, ed1 switches to the page title.
        web1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                ed1.setText(web1.getTitle());
            }
        });
        // Long presses on web1 go to onCreateContextMenu, which offers saving an image or opening
        // a link in a new tab.
        this.registerForContextMenu(web1);

        ed1 = (EditText) rootView.findViewById(R.id.editText1);
        // Focus changes on ed1 go to activarFoco, which swaps the title for the full address and
        // selects it for editing.
        ed1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                activarFoco(v);
            }
        });

        // bt1 is the go button whose listener below loads ed1's text. The other toolbar buttons
        // only forward to the tab's navigation methods.
        this.bt1 = ((Button) rootView.findViewById(R.id.button));
        this.btRefresh= ((Button) rootView.findViewById(R.id.button4));
        this.btRefresh.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                recargar(v);
            }
        });

        this.btBack = ((Button) rootView.findViewById(R.id.button1));
        this.btBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });

        this.btNext = ((Button) rootView.findViewById(R.id.button3));
        this.btNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                goNext(v);
            }
        });

        this.btHome = ((Button) rootView.findViewById(R.id.button2));
        this.btHome.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                paginaPrin(v);
            }
        });

        this.btHist = ((Button) rootView.findViewById(R.id.button6));
        this.btHist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirHistorial(v);
            }
        });

        this.btFav = ((Button) rootView.findViewById(R.id.button8));
        this.btFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirMarcadores(v);
            }
        });

        this.btDownload = ((Button) rootView.findViewById(R.id.button9));
        this.btDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirDescargas(v);
            }
        });


        this.pbar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        ed1.setTextColor(Color.BLACK);

        // marcador is the bookmark toggle. Its activated state, set in onPageStarted from the
        // bookmark list, decides whether agregarMarcador adds or removes a bookmark.
        this.marcador = ((Button) rootView.findViewById(R.id.button5));
        this.marcador.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                agregarMarcador(v);
            }
        });

        this.bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // NFD splits accented letters into a base letter plus combining marks and the
                // regex drops the marks, so café becomes cafe before the URL test.
                String sinTildes = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD);
                sinTildes = sinTildes.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

                // Writing the stripped text back into ed1 also turns its text black through the
                // TextWatcher.
                ed1.setText(sinTildes);
                Pattern p = Pattern
                        .compile(URL_REGEX);

                Matcher m = p.matcher(ed1.getText().toString());

                // If ed1 holds one of the reported error-page addresses, it is cleared and nothing
                // is loaded.
                if(ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")) {
                    ed1.setText("");
                }else if(ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")){
                    ed1.setText("");
                }else if(ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                    ed1.setText("");
                }else{
                if (m.find()) {

                    if (ed1.getText().toString().contains("https://") || ed1.getText().toString().contains("http://")) {

                        Address = ed1.getText().toString();

                    } else {

                        Address = "http://" + ed1.getText().toString();

                    }
                } else {

                    // Anything that fails URL_REGEX becomes a search; Uri.encode escapes spaces
                    // and symbols, so hello world is sent as q=hello%20world.
                    Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());

                }

                // The same WebSettings block comes before each load this class starts. JavaScript,
                // DOM storage and databases are on, and file URLs may not read other file URLs. Of
                // the two setBuiltInZoomControls calls the later one wins, which leaves built-in
                // zoom on here with the on-screen buttons hidden.
                WebSettings webSettings = web1.getSettings();
                webSettings.supportZoom();
                webSettings.setBuiltInZoomControls(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setSupportMultipleWindows(true);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    // setMediaPlaybackRequiresUserGesture exists from API 17, hence the version
                    // check.
                    webSettings.setMediaPlaybackRequiresUserGesture(true);
                }
                webSettings.setAllowContentAccess(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAppCacheEnabled(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


                // HTMLOUT receives the page HTML for the word scan, and btn gives page scripts a
                // performClick callback. Adding an interface again under the same name replaces
                // the earlier object, so repeating this before each load does not pile up bridges.
                web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                // Called by page script on a WebView background thread, so the work is posted to
                // the UI thread. It matches ed1's label against the three block labels to choose
                // the toast text, keeps the label red and steps back through onBackPressed. If no
                // label matches, nothing happens.
                web1.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void performClick() {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                        if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword1))
                                ) {
                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1),Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();


                        }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword3))) {

                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3),Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();


                        }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword2))) {
                            // In this path the report toast names Address, the last address typed
                            // into ed1.
                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, Address),Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();


                        }
                            }
                        });
                    }
                }, "btn");
                // Progress drives pbar. Its drawable is reset to the loading style on every
                // update. At 100 the bar switches to the block drawable if ed1 is red; otherwise
                // it switches to the finish drawable and ed1 shows the page title.
                web1.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onProgressChanged(WebView view, int progress) {


                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));// seteo todos los estilos por defecto
                        // A bar that is gone is shown again as soon as a new load reports progress
                        // below 100.
                        if (progress < 100 && pbar.getVisibility() == View.GONE) {
                            pbar.setVisibility(View.VISIBLE);
                        }
                        pbar.setProgress(progress);


                        if (progress == 100) {
                            pbar.setEnabled(false);

                            if (ed1.getCurrentTextColor() == Color.RED) {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                            } else {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                ed1.setText(web1.getTitle());
                            }
                        }
                    }

                    // Shows the icon and stores url, title and icon for tab currTab in both
                    // FragmentMain lists. Each search scans from index 1 and keeps the last entry
                    // whose getPos equals currTab; with entries [x, pos 3, pos 1] and currTab 1,
                    // posFav ends as 2. While FragmentMain.getNewTab() is positive, index currTab
                    // itself is written instead. Only the getPesta pass decrements that count, so
                    // both passes see the same value.
                    @Override
                    public void onReceivedIcon(WebView view, Bitmap icon) {
                        super.onReceivedIcon(view, icon);
                        // Clearing the latch lets the next page start capture the current tab
                        // again.
                        cambiarFavicon = false;
                        if (icon != null) {

                            favicon2.setImageBitmap(icon);

                            boolean comprobarFaviconTab = false;
                            int posFav = 0;
                            for (int i = 1; i < FragmentMain.getTabs().size(); i++) {

                                if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                                    posFav = i;
                                    comprobarFaviconTab = true;
                                }
                            }

                            if(comprobarFaviconTab){

                                if(FragmentMain.getNewTab()>0){
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                }else{
                                    FragmentMain.getTabs().set(posFav, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                }

                            }else{
                                FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                            }

                            boolean comprobarFavicon = false;
                            int posI = 0;
                            for (int i = 1; i < FragmentMain.getPesta().size(); i++) {

                                if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                                    posI = i;
                                    comprobarFavicon = true;
                                }

                            }
                            if(comprobarFavicon){
                                if(FragmentMain.getNewTab()>0){
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                    FragmentMain.setNewTab(FragmentMain.getNewTab()-1);

                                }else {
                                    FragmentMain.getPesta().set(posI, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                }
                            }else{
                                FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                            }


                        } else {
                            // usar icono por defecto
                            favicon2.setImageResource(R.drawable.cargando);
                        }


                    }
                });

                // Uses this file's WebViewClient subclass, so every load started here is filtered
                // in onPageStarted; only SSL errors are overridden, and they are handed to
                // Singleton.
                web1.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                        Singleton.onReceivedSslError(view,handler,error);

                    }
                });


                // Loading Address triggers onPageStarted, where the filter decides whether the
                // page stays; the soft keyboard is then hidden.
                web1.loadUrl(Address);
                hideSoftKeyboard(getActivity());


            }
        }});



       // Enter or D-pad center on key down repeats the go button steps, and Back on key down calls
       // onBackPressed; returning true consumes only those cases, so ordinary typing still reaches
       // ed1. For an error-page address the text is cleared and the key falls through to return
       // false.
       ed1.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))) {

                    String sinTildes = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD);
                    sinTildes = sinTildes.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

                    ed1.setText(sinTildes);
                    Pattern p = Pattern
                            .compile(URL_REGEX);

                    Matcher m = p.matcher(ed1.getText().toString());
                    if(ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")) {
                        ed1.setText("");
                    }else if(ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")){
                        ed1.setText("");
                    }else if(ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                        ed1.setText("");
                    }else {

                        if (m.find()) {

                            if (ed1.getText().toString().contains("https://") || ed1.getText().toString().contains("http://")) {

                                Address = ed1.getText().toString();

                            } else {

                                Address = "http://" + ed1.getText().toString();

                            }
                        } else {

                            Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());

                        }

                        // Same settings as the go button, except that here
                        // setBuiltInZoomControls(false) runs last, so built-in zoom ends up off
                        // after a load started with Enter.
                        WebSettings webSettings = web1.getSettings();
                        webSettings.supportZoom();
                        webSettings.setBuiltInZoomControls(true);
                        webSettings.setDisplayZoomControls(false);

                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDatabaseEnabled(true);
                        webSettings.setDomStorageEnabled(true);

                        webSettings.setSupportMultipleWindows(true);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            webSettings.setMediaPlaybackRequiresUserGesture(true);
                        }
                        webSettings.setAllowContentAccess(true);
                        webSettings.setLoadWithOverviewMode(true);

                        webSettings.setAllowFileAccess(true);
                        webSettings.setAllowFileAccessFromFileURLs(false);

                        webSettings.setSupportZoom(true);
                        webSettings.setBuiltInZoomControls(false);

                        webSettings.setAppCacheEnabled(true);    //enable/disable use of Application Caches

                        webSettings.setPluginState(WebSettings.PluginState.ON);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

                        // Same two bridges as the go button; the report toast here also names
                        // Address.
                        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                        web1.addJavascriptInterface(new Object() {
                            @JavascriptInterface
                            public void performClick() {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {

                                if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))
                                        ) {
                                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                    ed1.setTextColor(Color.RED);
                                    onBackPressed();


                                } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))) {

                                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                    ed1.setTextColor(Color.RED);
                                    onBackPressed();


                                } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {
                                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, Address), Toast.LENGTH_SHORT).show();
                                    ed1.setTextColor(Color.RED);
                                    onBackPressed();

                                }
                                    }
                                });
                            }
                        }, "btn");
                        // Same progress and icon handling as in the go button path.
                        web1.setWebChromeClient(new WebChromeClient() {

                            @Override
                            public void onProgressChanged(WebView view, int progress) {


                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));// seteo todos los estilos por defecto
                                if (progress < 100 && pbar.getVisibility() == View.GONE) {
                                    pbar.setVisibility(View.VISIBLE);
                                }
                                pbar.setProgress(progress);


                                if (progress == 100) {
                                    pbar.setEnabled(false);

                                    if (ed1.getCurrentTextColor() == Color.RED) {
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                    } else {
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                        ed1.setText(web1.getTitle());
                                    }
                                }
                            }

                            @Override
                            public void onReceivedIcon(WebView view, Bitmap icon) {
                                super.onReceivedIcon(view, icon);
                                cambiarFavicon = false;
                                if (icon != null) {

                                    favicon2.setImageBitmap(icon);

                                    boolean comprobarFaviconTab = false;
                                    int posFav = 0;
                                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {

                                        if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                                            posFav = i;
                                            comprobarFaviconTab = true;
                                        }
                                    }

                                    if(comprobarFaviconTab){

                                        if(FragmentMain.getNewTab()>0){
                                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                        }else{
                                            FragmentMain.getTabs().set(posFav, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                        }

                                    }else{
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                    }

                                    boolean comprobarFavicon = false;
                                    int posI = 0;
                                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {

                                        if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                                            posI = i;
                                            comprobarFavicon = true;
                                        }

                                    }
                                    if(comprobarFavicon){
                                        if(FragmentMain.getNewTab()>0){
                                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                        }else {
                                            FragmentMain.getPesta().set(posI, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                        }
                                    }else{
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                    }


                                } else {
                                    // usar icono por defecto
                                    favicon2.setImageResource(R.drawable.cargando);
                                }


                            }
                        });

                        // Same filtering client as the go button path.
                        web1.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                                Singleton.onReceivedSslError(view, handler, error);

                            }
                        });


                        web1.loadUrl(Address);
                        hideSoftKeyboard(getActivity());

                        // Consuming the key keeps Enter from also reaching ed1 as a newline.
                        return true;
                    }
                }

                if((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_BACK)) {

                    onBackPressed();
                    return true;
                }

                return false;
            }


        });
        // Every text change in ed1, including setText from code, turns the text black. Code that
        // wants red or the allowed color must set it after setText, and onProgressChanged sees red
        // only if the text has not changed since the color was set.
        ed1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ed1.setTextColor(Color.BLACK);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ed1.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable s) {
                ed1.setTextColor(Color.BLACK);
            }
        });

        // The binder saved by onSaveInstanceState, or null when there is no saved state, goes to
        // the new LauncherService. BundleCompat reads it on platform versions where
        // Bundle.getBinder is not used.
        IBinder binder=null;

        if(savedInstanceState!=null){
            if (Build.VERSION.SDK_INT > 19) {

                binder=savedInstanceState.getBinder(KEY_BUNDLE);

            } else {

                binder=BundleCompat.getBinder(savedInstanceState,KEY_BUNDLE);

            }

        }

        this.ls = new LauncherService(getActivity(),binder);
        // Shared by the page download listener and the image-save item of the context menu.
        this.mDManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        // Hands WebView downloads to DownloadManager. The cookies for the URL and the WebView user
        // agent are copied onto the request, so the server receives the session the page had. The
        // file goes to the public Downloads folder under the name URLUtil guesses from the URL,
        // Content-Disposition and MIME type, and its notification stays after completion.
        web1.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                //------------------------COOKIE!!------------------------
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                //------------------------COOKIE!!------------------------
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.inidescarga));
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                mDManager.enqueue(request);
                Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_LONG).show();

            }
        });




        // favicon2 shows a loading placeholder until onReceivedIcon or an error page replaces it.
        favicon2 = (ImageView)rootView.findViewById(R.id.favicon);
        favicon2.setImageResource(R.drawable.cargando);


        // 100 ms after creation, if ls.getInternetConfig() already returns -1 and no first load
        // has happened, this configures web1 and loads the activity intent's data URL, or the
        // search home page when there is none. contActual then stops updateSettings from doing the
        // same load again.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                if(ls.getInternetConfig()==-1 && contActual==0) {

                    WebSettings webSettings = web1.getSettings();
                    webSettings.supportZoom();
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setSupportMultipleWindows(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        webSettings.setMediaPlaybackRequiresUserGesture(true);
                    }
                    webSettings.setAllowContentAccess(true);
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    // Same bridge as the go button, but the URL-word report toast names direblock,
                    // the address that was blocked, not the last typed text.
                    web1.addJavascriptInterface(new Object() {
                        @JavascriptInterface
                        public void performClick() {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                            if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword1))
                                    ) {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1),Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();


                            }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword3))) {

                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3),Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();


                            }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword2))) {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, direblock),Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();


                            }
                                }
                            });
                        }
                    }, "btn");
                    // Same progress and icon handling as in the go button path.
                    web1.setWebChromeClient(new WebChromeClient() {

                        @Override
                        public void onProgressChanged(WebView view, int progress) {


                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));// seteo todos los estilos por defecto
                            if (progress < 100 && pbar.getVisibility() == View.GONE) {
                                pbar.setVisibility(View.VISIBLE);
                            }
                            pbar.setProgress(progress);


                            if (progress == 100) {
                                pbar.setEnabled(false);

                                if (ed1.getCurrentTextColor() == Color.RED) {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                } else {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                    ed1.setText(web1.getTitle());
                                }
                            }
                        }

                        @Override
                        public void onReceivedIcon(WebView view, Bitmap icon) {
                            super.onReceivedIcon(view, icon);
                            cambiarFavicon = false;
                            if (icon != null) {

                                favicon2.setImageBitmap(icon);

                                boolean comprobarFaviconTab = false;
                                int posFav = 0;
                                for (int i = 1; i < FragmentMain.getTabs().size(); i++) {

                                    if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                                        posFav = i;
                                        comprobarFaviconTab = true;
                                    }
                                }

                                if(comprobarFaviconTab){

                                    if(FragmentMain.getNewTab()>0){
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                    }else{
                                        FragmentMain.getTabs().set(posFav, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                    }

                                }else{
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                }

                                boolean comprobarFavicon = false;
                                int posI = 0;
                                for (int i = 1; i < FragmentMain.getPesta().size(); i++) {

                                    if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                                        posI = i;
                                        comprobarFavicon = true;
                                    }

                                }
                                if(comprobarFavicon){
                                    if(FragmentMain.getNewTab()>0){
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                    }else {
                                        FragmentMain.getPesta().set(posI, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                    }
                                }else{
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                                }


                            } else {
                                // usar icono por defecto
                                favicon2.setImageResource(R.drawable.cargando);
                            }


                        }
                    });

                    // Same filtering client, so the first page is screened too once iState is
                    // known.
                    web1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                            Singleton.onReceivedSslError(view,handler,error);

                        }
                    });
                   // A link that opened the app arrives as intent data and becomes the tab's first
                   // page.
                   Intent intent= getActivity().getIntent();
                    Uri data=intent.getData();

                    if(data!= null)
                        web1.loadUrl(data.toString());
                    else
                        web1.loadUrl("https://www.google.com/");

                    // Marks the first load as done for both the start-up runnable and
                    // updateSettings.
                    contActual++;

                }


            }
        }, 100);

        return rootView;
    }

    /**
     * Saves ls's service binder so a recreated fragment can pass it back to LauncherService. If
     * getting or storing it throws, the exception is ignored, nothing is saved and onCreateView
     * starts with a null binder.
     */
    public void onSaveInstanceState(Bundle toSave){
        super.onSaveInstanceState(toSave);

        try{

            if (Build.VERSION.SDK_INT >= 19) {

                toSave.putBinder(KEY_BUNDLE,ls.getService());

            } else {

                BundleCompat.putBinder(toSave,KEY_BUNDLE,ls.getService());
            }
        }catch(Exception e){

        }


    }

    /**
     * Registers as an ls listener while resumed; when ls.needConnection() reports true, a fresh
     * LauncherService without a binder replaces it first. onPause removes the listener, so the
     * callbacks below arrive only between these two calls.
     */
    public void onResume(){

        super.onResume();

        if(!ls.needConnection()) {
            ls.addListener(this);
        }else{
            ls=new LauncherService(getActivity(),null);
            ls.addListener(this);
        }



    }

    /**
     * Closes the open visit the way onPageStarted does, then writes history and bookmarks to
     * Singleton as JSON and unregisters from ls.
     */
    public void onPause(){

        super.onPause();


        Calendar calendario = Calendar.getInstance();
        int anyo = calendario.get(Calendar.YEAR);
        int mes = calendario.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so a raw 2 becomes 3 and is written as 03.
        mes = mes+1;
        int dia = calendario.get(Calendar.DAY_OF_MONTH);
        int hora = calendario.get(Calendar.HOUR_OF_DAY);
        int minuto = calendario.get(Calendar.MINUTE);
        int segundo = calendario.get(Calendar.SECOND);

        // A fechaIni other than "0" means a visit is open; outside filter mode it holds "1", which
        // is logged as its start value.
        if(!fechaIni.equalsIgnoreCase("0")) {

            fechaFin = String.format("%02d%02d%02d%02d%02d%02d", anyo, mes, dia, hora, minuto, segundo);

            if(!direUrlIni.equalsIgnoreCase("")){

                // The search home page variants, the three error pages and about:blank are not
                // logged or added to history here.
                if(!direUrlIni.equalsIgnoreCase("http://www.google.com/") && !direUrlIni.equalsIgnoreCase("http://www.google.com")
                        && !direUrlIni.equalsIgnoreCase("https://www.google.com/") && !direUrlIni.equalsIgnoreCase("https://www.google.com")
                        && !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl")
                        && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html")
                        && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html") && !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl")
                        && !direUrlIni.equalsIgnoreCase("about:blank")) {

                    ls.addEvent(KEY_LAUNCHER, direUrlIni, fechaIni, fechaFin);

                    String Url2 = direUrlIni.replace("http://", "").replace("www.", "");
                    if (!direUrlIni.trim().isEmpty())
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, Url2, null,0));
                }

                // Resetting to "0" closes the visit, so the next page start does not log it a
                // second time.
                fechaIni="0";
            }
        }

        // Only Direccion fields marked @Expose are serialised. setHistorial("") is called before
        // the full JSON is stored, and the flag marks that a history exists.
        Gson json_urls = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String urls = json_urls.toJson(FragmentMain.getDirecc());

        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(urls);
        Singleton.getInstancia(context).setInicioHist(true);

        Gson json_urls1 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String urls1 = json_urls1.toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(urls1);
        Singleton.getInstancia(context).setInicioMarcadores(true);


        ls.removeListener(this);


    }


    /**
     * Refills whitelist from ls.getShared() and returns its entries as HTML list rows.
     * StringTokenizer treats each line-separator character as a delimiter and skips empty tokens,
     * so "a.com\n\nb.com\n" yields a.com and b.com and the rows
     * "<li>a.com</li>\n<li>b.com</li>\n". Entries are trimmed but not lowercased; the filter
     * lowercases at compare time.
     */
    public String listaBlanca(){
        String filas="";
        // Removing from the end empties the list; each remove(Object) call drops one element, so
        // duplicates are removed as well.
        for(int i=whitelist.size() - 1; i >= 0; i--) {
            whitelist.remove(whitelist.get(i));
        }

        StringTokenizer sT = new StringTokenizer(ls.getShared(), System.getProperty("line.separator"));
        while (sT.hasMoreTokens()) {
            String palabra = sT.nextToken();
            this.whitelist.add(palabra.trim());
        }


        for (int i = 0; i < whitelist.size(); i++) {

            filas = filas+"<li>"+whitelist.get(i)+"</li>\n";
        }

        return filas;
    }

    /**
     * Same steps as listaBlanca, filling blacklist from ls.getBlocked().
     */
    public String listaNegra(){
        String filas="";

        for(int i=blacklist.size() - 1; i >= 0; i--) {
            blacklist.remove(blacklist.get(i));
        }
        StringTokenizer sT = new StringTokenizer(ls.getBlocked(), System.getProperty("line.separator"));
        while (sT.hasMoreTokens()) {
            String palabra = sT.nextToken();
            this.blacklist.add(palabra.trim());
        }


        for (int i = 0; i < blacklist.size(); i++) {

            filas = filas+"<li>"+blacklist.get(i)+"</li>\n";
        }

        return filas;
    }

    /**
     * Same steps as listaBlanca, filling wordlist from ls.getWords().
     */
    public String listaPalabras(){
        String filas="";

        for(int i=wordlist.size() - 1; i >= 0; i--) {
            wordlist.remove(wordlist.get(i));
        }

        StringTokenizer sT = new StringTokenizer(ls.getWords(), System.getProperty("line.separator"));
        while (sT.hasMoreTokens()) {
            String palabra = sT.nextToken();
            this.wordlist.add(palabra.trim());
        }


        for (int i = 0; i < wordlist.size(); i++) {

            filas = filas+"<li>"+wordlist.get(i)+"</li>\n";
        }

        return filas;
    }

    /**
     * Same steps as listaBlanca, filling urllist from ls.getWordsPlus().
     */
    public String listaPalDirec(){
        String filas = "";

        for(int i=urllist.size() - 1; i >= 0; i--) {
            urllist.remove(urllist.get(i));
        }

        StringTokenizer sT = new StringTokenizer(ls.getWordsPlus(), System.getProperty("line.separator"));
        while (sT.hasMoreTokens()) {
            String palabra = sT.nextToken();
            this.urllist.add(palabra.trim());
        }


        for (int i = 0; i < urllist.size(); i++) {

            filas = filas+"<li>"+urllist.get(i)+"</li>\n";
        }

        return filas;
    }

    /**
     * Hides the soft keyboard using the decor view's window token, then sets the window's soft
     * input mode to always hidden so it stays down when the window regains focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {

            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Runs on the UI thread from the ls callbacks and does nothing while ls.needConnection() is
     * true. Otherwise it copies the mode into iState and refills all four lists while building
     * summary. On the first call with contActual still 0, it also configures web1 and loads the
     * intent URL or the home page.
     */
    private void updateSettings(){

        if(!ls.needConnection()) {


            this.iState = ls.getInternetConfig();
            ls.getFilterSecuence();
            ls.getShared();
            ls.getBlocked();
            ls.getWords();
            ls.getWordsPlus();

            // summary is an HTML page listing all four lists. Building it calls the lista*
            // methods, which is what refills the lists, so the filter works on the lists fetched
            // at the last updateSettings.
            summary = "<html lang=\"es\">\n" +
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
                    "\t<ul>" +"LISTA BLANCA:\n"+listaBlanca()+"\t</ul>\n" +
                    "\t</p>\n" +
                    "\t<hr/>\n" +
                    "\t<p align=\"center\">\n" +
                    "\t<ul>" +"LISTA NEGRA:\n"+listaNegra()+"\t</ul>\n" +
                    "\t</p>\n" +
                    "\t<hr/>\n" +
                    "\t<p align=\"center\">\n" +
                    "\t<ul>" +"LISTA NEGRA DE PALABRAS:\n"+listaPalabras()+"\t</ul>\n" +
                    "\t</p>\n" +
                    "\t<hr/>\n" +
                    "\t<p align=\"center\">\n" +
                    "\t<ul>" +"LISTA NEGRA DE PALABRAS EN LA URL:\n"+listaPalDirec()+"\t</ul>\n" +
                    "\t</p>\n" +
                    "\t</p>\n" +
                    "\t</div>\n" +
                    "</body>\n" +
                    "</html>";

            // Same first-load guard as the start-up runnable; only one of the two performs the
            // initial load.
            if (contActual == 0) {


                WebSettings webSettings = web1.getSettings();
                webSettings.supportZoom();
                webSettings.setBuiltInZoomControls(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setSupportMultipleWindows(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webSettings.setMediaPlaybackRequiresUserGesture(true);
                }
                webSettings.setAllowContentAccess(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAppCacheEnabled(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

                web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                // Same bridge as the start-up path, naming direblock in the URL-word toast.
                web1.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void performClick() {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                        if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))
                                ) {
                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();


                        } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))) {

                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();


                        } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {
                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, direblock), Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();


                        }
                            }
                        });
                    }
                }, "btn");
                // Same progress and icon handling as in the go button path.
                web1.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onProgressChanged(WebView view, int progress) {


                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));// seteo todos los estilos por defecto
                        if (progress < 100 && pbar.getVisibility() == View.GONE) {
                            pbar.setVisibility(View.VISIBLE);
                        }
                        pbar.setProgress(progress);


                        if (progress == 100) {
                            pbar.setEnabled(false);

                            if (ed1.getCurrentTextColor() == Color.RED) {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                            } else {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                ed1.setText(web1.getTitle());
                            }
                        }
                    }

                    @Override
                    public void onReceivedIcon(WebView view, Bitmap icon) {
                        super.onReceivedIcon(view, icon);
                        cambiarFavicon = false;
                        if (icon != null) {

                            favicon2.setImageBitmap(icon);

                            boolean comprobarFaviconTab = false;
                            int posFav = 0;
                            for (int i = 1; i < FragmentMain.getTabs().size(); i++) {

                                if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                                    posFav = i;
                                    comprobarFaviconTab = true;
                                }
                            }

                            if (comprobarFaviconTab) {

                                if (FragmentMain.getNewTab() > 0) {
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                } else {
                                    FragmentMain.getTabs().set(posFav, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                }

                            } else {
                                FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                            }

                            boolean comprobarFavicon = false;
                            int posI = 0;
                            for (int i = 1; i < FragmentMain.getPesta().size(); i++) {

                                if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                                    posI = i;
                                    comprobarFavicon = true;
                                }

                            }
                            if (comprobarFavicon) {
                                if (FragmentMain.getNewTab() > 0) {
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                                } else {
                                    FragmentMain.getPesta().set(posI, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                }
                            } else {
                                FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                            }


                        } else {
                            // usar icono por defecto
                            favicon2.setImageResource(R.drawable.cargando);
                        }


                    }
                });

                // Same filtering client as the other load paths.
                web1.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                        Singleton.onReceivedSslError(view, handler, error);

                    }
                });
                Intent intent = getActivity().getIntent();
                Uri data = intent.getData();

                if (data != null)
                    web1.loadUrl(data.toString());
                else
                    web1.loadUrl("https://www.google.com/");

                contActual++;

            }

        }
    }

    /**
     * Each ls callback posts updateSettings to the UI thread, because it touches web1 and other
     * views, which Android allows only on that thread.
     */
    @Override
    public void OnLauncherConnected() {

        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {

                updateSettings();

            }
        });




    }

    /**
     * Same refresh as OnLauncherConnected; the ls argument is not used here, only the field.
     */
    @Override
    public void OnLauncherContinue(final LauncherService ls) {

        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {

                updateSettings();

            }
        });



    }


    /**
     * A filter change refreshes iState and the lists for the next page start; the page already
     * shown is not checked again.
     */
    @Override
    public void OnFilterChange() {
        getActivity().runOnUiThread(new Runnable(){
            @Override

            public void run() {

                updateSettings();

            }
        });


    }

    /**
     * When the service binder dies, a new LauncherService is created without a binder and this
     * fragment registers on it again.
     */
    @Override
    public void OnBinderDeath() {

        ls=new LauncherService(getActivity(),null);
        ls.addListener(this);

    }


    /**
     * Performs the filtering. In mode 2, onPageStarted hides web1 and runs the URL lists in the
     * order whitelist, blacklist, URL words, each stage enabling the next only on a miss.
     * onPageFinished logs blocks, runs the page-word scan and reveals web1. The flags and counters
     * are Tab2 fields shared by both callbacks and reset at the end of onPageFinished.
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


            // The tab is captured once per icon cycle; see cambiarFavicon.
            if(!cambiarFavicon){
                currTab = FragmentMain.currentTab;
                posTab = FragmentMain.posTab;
                cambiarFavicon=true;

            }

            favicon2.setImageResource(R.drawable.cargando);

            // Keeps the tab button's count in step with FragmentMain on every navigation.
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));


                Calendar calendario = Calendar.getInstance();
                int anyo = calendario.get(Calendar.YEAR);
                int mes = calendario.get(Calendar.MONTH);
                mes = mes + 1;
                int dia = calendario.get(Calendar.DAY_OF_MONTH);
                int hora = calendario.get(Calendar.HOUR_OF_DAY);
                int minuto = calendario.get(Calendar.MINUTE);
                int segundo = calendario.get(Calendar.SECOND);

                // An open visit is closed as soon as the next page starts, with the same
                // exclusions as in onPause, so each visit's end stamp is the start of the
                // following page.
                if(!fechaIni.equalsIgnoreCase("0")) {

                    fechaFin = String.format("%02d%02d%02d%02d%02d%02d", anyo, mes, dia, hora, minuto, segundo);

                    if(!direUrlIni.equalsIgnoreCase("http://www.google.com/") && !direUrlIni.equalsIgnoreCase("http://www.google.com")
                            && !direUrlIni.equalsIgnoreCase("https://www.google.com/") && !direUrlIni.equalsIgnoreCase("https://www.google.com")
                            && !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl")
                            && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html")
                            && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html") && !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl")
                            && !direUrlIni.equalsIgnoreCase("about:blank")) {

                        ls.addEvent(KEY_LAUNCHER, direUrlIni, fechaIni, fechaFin);

                        String Url2 = direUrlIni.replace("http://", "").replace("www.", "");
                        if (!direUrlIni.trim().isEmpty())
                            FragmentMain.getDirecc().add(new Direccion(direUrlIni, Url2, null,0));
                    }

                    fechaIni="0";
                }

            // URL sin la barra final, usada para comparar con las listas
            String urlComp = url;
            // Dropping one trailing slash lets site.org/ and a list entry site.org compare equal.
            if(url.endsWith("/")){
                urlComp=url.substring(0,url.length() -1);
            }

                // The bookmark icon shows whether any stored bookmark URL equals the new URL
                // ignoring case. activated is cleared right after use, so the next page starts
                // unmarked.
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {

                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(url)) {

                        activated = true;

                    }
                }

                if (activated) {

                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                    activated = false;

                } else {

                    marcador.setBackgroundResource(R.drawable.marcadores2);
                    marcador.setActivated(false);

                }
                // Each page start hides the bars and shows the floating button.
                ocultarBarras();

            // In filter mode web1 stays hidden until a check reveals it. An error-page start only
            // sets the red label; the blacklist and URL-word error pages are shown at once, and
            // the word error page is revealed later by activarWebview.
            if(iState==2) {

                web1.setVisibility(View.GONE);
                if(url.equalsIgnoreCase("file:///android_asset/error_blacklist.html") || url.equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")){

                    ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada), blockword1));
                    ed1.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);

                }else if(url.equalsIgnoreCase("file:///android_asset/error_wordlist.html") || url.equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")){

                    ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada), blockword3));
                    ed1.setTextColor(Color.RED);

                }else if(url.equalsIgnoreCase("file:///android_asset/error_urllist.html") || url.equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")){

                    ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada), blockword2));
                    ed1.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);

                }else{

                    // Starts flagged by shouldOverrideUrlLoading skip the list checks once;
                    // isRedirected is cleared at the end.
                    if (!isRedirected) {

                        dirUrl = url;
                        blanca=false;
                        for (int i = 0; i < whitelist.size(); i++) {
                            // When esUrl is true the same stripping is applied to ed1's text,
                            // rewriting what the address bar shows; otherwise only the local
                            // urlComp is stripped.
                            if(esUrl == true){

                                if(ed1.getText().toString().contains("www.") && !whitelist.get(i).contains("www.")){
                                    String url2 = ed1.getText().toString().replace("www.","");
                                    ed1.setText(url2);

                                }

                                if(!ed1.getText().toString().contains("www.") && whitelist.get(i).contains("www.")){
                                    String url2 = whitelist.get(i).replace("www.","".trim());
                                    whitelist.set(i,url2);

                                }



                                if(ed1.getText().toString().contains("http://") && !whitelist.get(i).contains("http://")){
                                    String url2 = ed1.getText().toString().replace("http://","");
                                    ed1.setText(url2);

                                }

                                if(!ed1.getText().toString().contains("http://") && whitelist.get(i).contains("http://")){
                                    String url2 = whitelist.get(i).replace("http://","".trim());
                                    whitelist.set(i,url2);

                                }



                                if(ed1.getText().toString().contains("https://") && !whitelist.get(i).contains("https://")){
                                    String url2 = ed1.getText().toString().replace("https://","");
                                    ed1.setText(url2);

                                }

                                if(!ed1.getText().toString().contains("https://") && whitelist.get(i).contains("https://")){
                                    String url2 = whitelist.get(i).replace("https://","".trim());
                                    whitelist.set(i,url2);

                                }

                                // Same whole-string word-boundary test as the urlComp branch,
                                // applied to the address bar text.
                                if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*")
                                        || url.equalsIgnoreCase("https://encrypted.google.com/")) {

                                    contWhi++;

                                    web1.setVisibility(View.VISIBLE);
                                    ed1.setFocusable(false);
                                    ed1.setFocusableInTouchMode(true);
                                    // 0xFF278C3C is the allowed-page text color, also used by
                                    // onPageFinished and activarWebview.
                                    ed1.setTextColor(0xFF278C3C);
                                    comprobarNegra = false;
                                    comprobarPalabra=false;
                                    comprobarUrl=false;
                                    bloqueoPal=false;
                                    bloqueo=false;
                                    bloquear=false;
                                    blanca=true;

                                }


                            }else{


                                // urlComp is stripped cumulatively, so a prefix removed for one
                                // entry stays removed for the later entries and for the blacklist
                                // and URL-word loops.
                                if(urlComp.contains("www.") && !whitelist.get(i).contains("www.")){
                                    String url2 = urlComp.replace("www.","");
                                    urlComp=url2;

                                }

                                if(!urlComp.contains("www.") && whitelist.get(i).contains("www.")){
                                    String url2 = whitelist.get(i).replace("www.","".trim());
                                    whitelist.set(i,url2);

                                }


                                if(urlComp.contains("http://") && !whitelist.get(i).contains("http://")){
                                    String url2 = urlComp.replace("http://","");
                                    urlComp=url2;

                                }

                                if(!urlComp.contains("http://") && whitelist.get(i).contains("http://")){
                                    String url2 = whitelist.get(i).replace("http://","".trim());
                                    whitelist.set(i,url2);

                                }

                                if(urlComp.contains("https://") && !whitelist.get(i).contains("https://")){
                                    String url2 = urlComp.replace("https://","");
                                    urlComp=url2;

                                }

                                if(!urlComp.contains("https://") && whitelist.get(i).contains("https://")){
                                    String url2 = whitelist.get(i).replace("https://","".trim());
                                    whitelist.set(i,url2);

                                }



                                // String.matches must match the whole string, hence .* at both
                                // ends; \b around the quoted entry requires word boundaries, so
                                // bad.com matches bad.com/x but not notbad.com. Pattern.quote
                                // makes the dots literal.
                                if (urlComp.toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*")
                                        || url.equalsIgnoreCase("https://encrypted.google.com/")) {

                                    contWhi++;
                                    web1.setVisibility(View.VISIBLE);
                                    ed1.setFocusable(false);
                                    ed1.setFocusableInTouchMode(true);
                                    ed1.setTextColor(0xFF278C3C);
                                    comprobarNegra = false;
                                    comprobarPalabra=false;
                                    comprobarUrl=false;
                                    bloqueoPal=false;
                                    bloqueo=false;
                                    bloquear=false;
                                    blanca=true;

                                }



                            }

                        }

                            // Only a load with no whitelist hit goes on to the blacklist.
                            if(contWhi < 1)
                                comprobarNegra=true;


                        if (comprobarNegra == true) {

                            // Same prefix stripping as the whitelist, and a trailing slash is also
                            // cut from the entry. The loop does not stop at a hit: each hit stops
                            // the load, stores web1's address in urlAuxBloq, loads the blacklist
                            // error page and overwrites blockword1, so the last matching entry is
                            // the one shown and logged.
                            for (int i = 0; i < blacklist.size(); i++) {

                                if(esUrl == true){

                                    if(ed1.getText().toString().contains("www.") && !blacklist.get(i).contains("www.")){
                                        String url2 = ed1.getText().toString().replace("www.","");
                                        ed1.setText(url2);

                                    }

                                    if(!ed1.getText().toString().contains("www.") && blacklist.get(i).contains("www.")){
                                        String url2 = blacklist.get(i).replace("www.","".trim());
                                        blacklist.set(i,url2);

                                    }



                                    if(ed1.getText().toString().contains("http://") && !blacklist.get(i).contains("http://")){
                                        String url2 = ed1.getText().toString().replace("http://","");
                                        ed1.setText(url2);

                                    }

                                    if(!ed1.getText().toString().contains("http://") && blacklist.get(i).contains("http://")){
                                        String url2 = blacklist.get(i).replace("http://","".trim());
                                        blacklist.set(i,url2);

                                    }



                                    if(ed1.getText().toString().contains("https://") && !blacklist.get(i).contains("https://")){
                                        String url2 = ed1.getText().toString().replace("https://","");
                                        ed1.setText(url2);

                                    }

                                    if(!ed1.getText().toString().contains("https://") && blacklist.get(i).contains("https://")){
                                        String url2 = blacklist.get(i).replace("https://","".trim());
                                        blacklist.set(i,url2);

                                    }




                                    // Entries stored with a trailing slash are shortened so they
                                    // line up with urlComp, which has also lost its slash.
                                    if(blacklist.get(i).toLowerCase().endsWith("/")){
                                        String url2 = blacklist.get(i).substring(0, blacklist.get(i).length() - 1);
                                        blacklist.set(i,url2);

                                    }



                                    // Same word-boundary test as the whitelist, here on the
                                    // address bar text.
                                    if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {

                                        contBla++;

                                        ed1.setTextColor(Color.RED);
                                        // Stopping first keeps the blocked page from continuing to
                                        // load alongside the error page.
                                        web1.stopLoading();
                                        urlAuxBloq = web1.getUrl();
                                        web1.loadUrl("file:///android_asset/error_blacklist.html");
                                        ed1.setText(R.string.paginabloqueada);
                                        blockword1 = blacklist.get(i);
                                        bloquear = true;
                                        comprobarUrl=false;

                                    }

                                }else{


                                    if(urlComp.contains("www.") && !blacklist.get(i).contains("www.")){
                                        String url2 = urlComp.replace("www.","");
                                        urlComp=url2;

                                    }

                                    if(!urlComp.contains("www.") && blacklist.get(i).contains("www.")){
                                        String url2 = blacklist.get(i).replace("www.","".trim());
                                        blacklist.set(i,url2);

                                    }


                                    if(urlComp.contains("http://") && !blacklist.get(i).contains("http://")){
                                        String url2 = urlComp.replace("http://","");
                                        urlComp=url2;

                                    }

                                    if(!urlComp.contains("http://") && blacklist.get(i).contains("http://")){
                                        String url2 = blacklist.get(i).replace("http://","".trim());
                                        blacklist.set(i,url2);

                                    }


                                    if(urlComp.contains("https://") && !blacklist.get(i).contains("https://")){
                                        String url2 = urlComp.replace("https://","");
                                        urlComp=url2;

                                    }

                                    if(!urlComp.contains("https://") && blacklist.get(i).contains("https://")){
                                        String url2 = blacklist.get(i).replace("https://","".trim());
                                        blacklist.set(i,url2);

                                    }



                                    if(blacklist.get(i).toLowerCase().endsWith("/")){
                                        String url2 = blacklist.get(i).substring(0, blacklist.get(i).length() - 1);
                                        blacklist.set(i,url2);

                                    }



                                    // Same word-boundary test as the whitelist, on the stripped
                                    // urlComp.
                                    if (urlComp.toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {

                                        contBla++;

                                        ed1.setTextColor(Color.RED);
                                        web1.stopLoading();
                                        urlAuxBloq = web1.getUrl();
                                        web1.loadUrl("file:///android_asset/error_blacklist.html");
                                        ed1.setText(R.string.paginabloqueada);
                                        blockword1 = blacklist.get(i);
                                        bloquear = true;
                                        comprobarUrl=false;

                                    }
                                }

                            }

                            // A blacklist miss hands the load to the URL-word check.
                            if(contBla < 1 && !bloquear) {
                                comprobarNegra = false;
                                comprobarUrl=true;
                                bloquear=false;
                            }
                            }
                            if (comprobarUrl == true) {
                            for (int i = 0; i < urllist.size(); i++) {

                                if (urlComp.toLowerCase().matches(".*" + Pattern.quote(urllist.get(i).toLowerCase()) + ".*")) {

                                    contUrl++;

                                    ed1.setTextColor(Color.RED);
                                    // direblock keeps the address for the report toast before
                                    // stopLoading and the error page change what web1 reports.
                                    direblock = web1.getUrl();
                                    web1.stopLoading();
                                    urlAuxBloq= web1.getUrl();
                                    web1.loadUrl("file:///android_asset/error_urllist.html");
                                    ed1.setText(R.string.paginabloqueada);
                                    blockword2 = urllist.get(i);
                                    bloqueo=true;
                                    comprobarPalabra=false;

                                    break;

                                }

                            }

                            // A URL-word miss enables the page-HTML scan in onPageFinished.
                            if(contUrl < 1 && !bloqueo) {
                                comprobarPalabra = true;
                                comprobarUrl=false;
                                bloqueo=false;
                            }
                        }
                        // A blacklist block shows web1 at once, since it now holds the error page,
                        // and switches off the later stages.
                        if(bloquear){
                            comprobarPalabra = false;
                            comprobarUrl=false;
                            bloqueoPal=false;
                            bloqueo=false;
                            web1.setVisibility(View.VISIBLE);
                        }
                        // A URL-word block does the same for its own error page.
                        if(bloqueo){

                            comprobarPalabra = false;
                            comprobarUrl=false;
                            bloqueoPal=false;
                            bloquear=false;
                            web1.setVisibility(View.VISIBLE);
                        }

                        // A whitelisted page opens a timed visit at page start if none is open;
                        // other pages open theirs after a clean word scan in onPageFinished.
                        if(contWhi > 0 && fechaIni.equalsIgnoreCase("0")) {

                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", anyo, mes, dia, hora, minuto, segundo);
                            direUrlIni = url;
                            web1.setVisibility(View.VISIBLE);
                        }
                    }
                    isRedirected=false;

                }

            }else{
                // Outside filter mode the visit address is just whatever web1 reports.
                direUrlIni=web1.getUrl();
            }

            // In any mode, arriving on an error page switches the favicon to the delete icon and
            // shows the matching red label.
            if(web1.getUrl().equals("file:///android_asset/error_blacklist.html")){

                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada), blockword1));
                ed1.setTextColor(Color.RED);

            }else if(web1.getUrl().equals("file:///android_asset/error_wordlist.html")){

                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada), blockword3));
                ed1.setTextColor(Color.RED);

            }else if(web1.getUrl().equals("file:///android_asset/error_urllist.html")){

                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada), blockword2));
                ed1.setTextColor(Color.RED);

            }


        }

        /**
         * In filter mode web1 is hidden, and from API 21 the requested URL is loaded by this code
         * and reported as handled, so the navigation starts like a typed address and goes through
         * onPageStarted. Returning false lets WebView load it normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            if(iState==2){


                web1.setVisibility(View.GONE);
                if(Build.VERSION.SDK_INT >=21) {
                    web1.loadUrl(request.getUrl().toString());
                    return true;
                }
                isRedirected = true;
            }


            return false;
        }


        /**
         * In filter mode, for loads not flagged as redirects, it logs any pending blacklist or
         * URL-word block a second later and, when the URL checks passed, pulls the page HTML and
         * scans it a second later. It then schedules the reveal, resets the four hit counters,
         * opens a visit stamped "1" outside filter mode, and refreshes the back and forward
         * buttons.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);


            if(iState==2) {
                if (!isRedirected) {
                        // The block event is sent 1000 ms later with the url this call received,
                        // the matched entry and a fresh timestamp; clearing the flag means one
                        // block is logged once.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                Calendar calendario = Calendar.getInstance();
                                int anyo = calendario.get(Calendar.YEAR);
                                int mes = calendario.get(Calendar.MONTH);
                                mes = mes + 1;
                                int dia = calendario.get(Calendar.DAY_OF_MONTH);
                                int hora = calendario.get(Calendar.HOUR_OF_DAY);
                                int minuto = calendario.get(Calendar.MINUTE);
                                int segundo = calendario.get(Calendar.SECOND);


                                if (bloquear) {

                                    fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", anyo, mes, dia, hora, minuto, segundo);

                                    // The second argument differs per path: 1 here for a blacklist
                                    // hit, 3 for a URL word and 2 for a page word.
                                    ls.addLockEvent(KEY_LAUNCHER, 1, url, blockword1, fechaBloq);
                                    bloquear = false;


                                }
                                if (bloqueo) {

                                    fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", anyo, mes, dia, hora, minuto, segundo);
                                    ls.addLockEvent(KEY_LAUNCHER, 3, url, blockword2, fechaBloq);
                                    bloqueo = false;

                                }
                            }
                        }, 1000);


                        if (comprobarPalabra) {
                            // The javascript: URL runs in the loaded page and passes '<html>' plus
                            // the root element's innerHTML plus '</html>' to HTMLOUT.processHTML,
                            // which stores it in bodyweb and raises bloqueoPal.
                            web1.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                            // The scan waits 1000 ms for that callback; if bloqueoPal is still
                            // false by then, nothing is scanned for this load.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {

                                    if (bloqueoPal) {
                                        for (int i = 0; i < wordlist.size(); i++) {

                                                    // A page word matches as a case-insensitive
                                                    // substring anywhere in the HTML, markup and script
                                                    // included. The first hit stops the load, logs it,
                                                    // loads the word error page with blockword3 set, and
                                                    // ends the loop.
                                                    if (getBodyweb().toLowerCase().contains(wordlist.get(i).toLowerCase())) {

                                                        web1.stopLoading();
                                                        contPal++;
                                                        ed1.setTextColor(Color.RED);
                                                        Calendar calendario = Calendar.getInstance();
                                                        int anyo = calendario.get(Calendar.YEAR);
                                                        int mes = calendario.get(Calendar.MONTH);
                                                        mes = mes + 1;
                                                        int dia = calendario.get(Calendar.DAY_OF_MONTH);
                                                        int hora = calendario.get(Calendar.HOUR_OF_DAY);
                                                        int minuto = calendario.get(Calendar.MINUTE);
                                                        int segundo = calendario.get(Calendar.SECOND);

                                                        fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", anyo, mes, dia, hora, minuto, segundo);
                                                        ls.addLockEvent(KEY_LAUNCHER, 2, url, wordlist.get(i), fechaBloq);

                                                        urlAuxBloq= web1.getUrl();
                                                        web1.loadUrl("file:///android_asset/error_wordlist.html");
                                                        ed1.setText(R.string.paginabloqueada);
                                                        blockword3 = wordlist.get(i);
                                                        bloqueoPal=false;
                                                        setComprobar(false);

                                                        break;
                                                    }

                                                }

                                        // contPal above 0 tells activarWebview to reveal the word
                                        // error page. A clean page opens a timed visit if none is
                                        // open and is shown.
                                        if(contPal>0){
                                            setComprobar(true);
                                        }else if(contPal == 0){
                                            setComprobar(false);
                                            Calendar calendario = Calendar.getInstance();
                                            int anyo = calendario.get(Calendar.YEAR);
                                            int mes = calendario.get(Calendar.MONTH);
                                            mes = mes + 1;
                                            int dia = calendario.get(Calendar.DAY_OF_MONTH);
                                            int hora = calendario.get(Calendar.HOUR_OF_DAY);
                                            int minuto = calendario.get(Calendar.MINUTE);
                                            int segundo = calendario.get(Calendar.SECOND);

                                            if(fechaIni.equalsIgnoreCase("0")) {
                                                fechaIni = String.format("%02d%02d%02d%02d%02d%02d", anyo, mes, dia, hora, minuto, segundo);
                                                direUrlIni = web1.getUrl();
                                            }
                                            web1.setVisibility(View.VISIBLE);

                                        }
                                    }
                                }
                            }, 1000);

                        }
                }


                    // While the word scan is pending, activarWebview runs now, itself waiting 1050
                    // ms, and runs again after 1050 ms if web1 is still hidden. That puts both
                    // reveals after the 1000 ms scan. Whitelisted pages are shown immediately
                    // instead.
                    if (comprobarPalabra) {
                        activarWebview();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                if (web1.getVisibility() == View.GONE) {

                                    activarWebview();

                                }
                            }
                        }, 1050);
                    }else if(blanca){
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        ed1.setTextColor(0xFF278C3C);
                    }
            }
                // Counters go back to zero for the next navigation in every mode.
                contWhi=0;
                contBla=0;
                contPal=0;
                contUrl=0;


            // Outside filter mode every finished page opens a visit stamped "1" instead of a time,
            // which the next page start or onPause closes and logs.
            if(iState!=2){
                fechaIni="1";
                direUrlIni=web1.getUrl();
                web1.setVisibility(View.VISIBLE);
                ed1.setFocusable(false);
                ed1.setFocusableInTouchMode(true);
                ed1.setTextColor(0xFF278C3C);
            }




      // Back and forward buttons are enabled and redrawn from web1's history after each finished
      // page.
      if(web1.canGoBack()){

          btBack.setEnabled(true);
          btBack.setBackgroundResource(R.drawable.back);

      }else{
          btBack.setEnabled(false);
          btBack.setBackgroundResource(R.drawable.back_disabled);

      }

      if(web1.canGoForward()){
          btNext.setEnabled(true);
          btNext.setBackgroundResource(R.drawable.next);

      }else{
          btNext.setEnabled(false);
          btNext.setBackgroundResource(R.drawable.next_disabled);

      }



        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

    }

    /**
     * Reveals web1 after 1050 ms. If comprobar says a page word caused a block, web1 is shown only
     * when it is on the word error page, with the delete icon and the red label. Otherwise web1 is
     * shown only once progress has reached 100, in the allowed color. If neither condition holds
     * at that moment, web1 stays hidden.
     */
    public void activarWebview(){

            if (isComprobar()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {


                        if(web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html")) {

                            web1.setVisibility(View.VISIBLE);
                            ed1.setFocusable(false);
                            ed1.setFocusableInTouchMode(true);
                            favicon2.setImageResource(R.mipmap.ic_delete_icon);
                            ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada), blockword3));
                            ed1.setTextColor(Color.RED);

                        }
                    }
                }, 1050);
            }else{
                new Handler().postDelayed(new Runnable() {
                    public void run() {


                        if(web1.getProgress()==100) {

                            web1.setVisibility(View.VISIBLE);
                            ed1.setFocusable(false);
                            ed1.setFocusableInTouchMode(true);
                            ed1.setTextColor(0xFF278C3C);
                        }


                    }
                }, 1050);
            }


    }

    /**
     * Shows web1 and leaves ed1 focusable by touch 100 ms later, provided the page has finished
     * loading.
     */
    public void activarWebviewNoBlock(){

                    new Handler().postDelayed(new Runnable() {
                        public void run() {


                            if(web1.getProgress()==100) {

                                web1.setVisibility(View.VISIBLE);
                                ed1.setFocusable(false);
                                ed1.setFocusableInTouchMode(true);
                                Toast.makeText(context, "webwiewno1",Toast.LENGTH_SHORT).show();
                            }


                        }
                    }, 100);



            }


    /**
     * On the error pages the bar is emptied instead of showing the asset address. Otherwise the
     * full URL replaces the title, and all of it is selected so typing overwrites it. Each setText
     * also turns the text black through the TextWatcher.
     */
    public void activarFoco(View v) {

            if(web1.getUrl().equals("file:///android_asset/error_blacklist.html") || web1.getUrl().equals("file:///android_asset/error_wordlist.html") ||
                    web1.getUrl().equals("file:///android_asset/error_urllist.html")){

                ed1.setText("");

            }else{

                    ed1.setText("");
                    ed1.setText(web1.getUrl());

            }
                ed1.setFocusable(true);
                ed1.setFocusableInTouchMode(true);
                ed1.setSelectAllOnFocus(true);
                ed1.selectAll();
            }

    /**
     * Same logic as the swipe refresh: a blocked page is retried from urlAuxBloq so the filter
     * sees the original address again.
     */
    public void recargar(View v) {

        if (web1.getUrl().equals("file:///android_asset/error_blacklist.html")) {
            favicon2.setImageResource(R.mipmap.ic_delete_icon);
            web1.loadUrl(urlAuxBloq);
        } else if (web1.getUrl().equals("file:///android_asset/error_wordlist.html")) {
            favicon2.setImageResource(R.mipmap.ic_delete_icon);
            web1.loadUrl(urlAuxBloq);
        } else if (web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
            favicon2.setImageResource(R.mipmap.ic_delete_icon);
            web1.loadUrl(urlAuxBloq);
        }else{
            web1.reload();
        }
    }


    /**
     * Reapplies the WebView setup and loads the search home page. Back and forward are drawn
     * disabled until onPageFinished sets them from the history.
     */
    public void paginaPrin(View v) {

        WebSettings webSettings = web1.getSettings();
        webSettings.supportZoom();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        // Same bridge; the URL-word toast here names web1's current address.
        web1.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword1))
                        ) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();


                }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword3))) {

                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();


                }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword2))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, web1.getUrl()),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();


                }
                    }
                });
            }
        }, "btn");
        // Same progress and icon handling as in the go button path.
        web1.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {


                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));// seteo todos los estilos por defecto
                if (progress < 100 && pbar.getVisibility() == View.GONE) {
                    pbar.setVisibility(View.VISIBLE);
                }
                pbar.setProgress(progress);


                if (progress == 100) {
                    pbar.setEnabled(false);

                    if (ed1.getCurrentTextColor() == Color.RED) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                    } else {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                        ed1.setText(web1.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);

                cambiarFavicon = false;
                if (icon != null) {

                    favicon2.setImageBitmap(icon);

                    boolean comprobarFaviconTab = false;
                    int posFav = 0;
                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {

                        if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                            posFav = i;
                            comprobarFaviconTab = true;
                        }
                    }

                    if(comprobarFaviconTab){

                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                        }else{
                            FragmentMain.getTabs().set(posFav, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                        }

                    }else{
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                    }

                    boolean comprobarFavicon = false;
                    int posI = 0;
                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {

                        if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                            posI = i;
                            comprobarFavicon = true;
                        }

                    }
                    if(comprobarFavicon){
                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        }else {
                            FragmentMain.getPesta().set(posI, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                        }
                    }else{
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                    }


                } else {
                    // usar icono por defecto
                    favicon2.setImageResource(R.drawable.cargando);
                }


            }
        });

        // Same filtering client as the other load paths.
        web1.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

              Singleton.onReceivedSslError(view,handler,error);


            }
        });

        String urlbtnhome ="https://www.google.com/";
        web1.loadUrl(urlbtnhome);
        ed1.setText(urlbtnhome);


        btBack.setEnabled(false);
        btBack.setBackgroundResource(R.drawable.ic_chevron_left_disabled_black_24dp);
        btNext.setEnabled(false);
        btNext.setBackgroundResource(R.drawable.ic_chevron_right_disabled_black_24dp);

    }

    /**
     * Writes the current history JSON to Singleton, then starts Historial with request code 1;
     * onActivityResult loads the address returned under "result".
     */
    public void abrirHistorial(View v) {

        Gson json_urls = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String urls = json_urls.toJson(FragmentMain.getDirecc());

        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(urls);
        Singleton.getInstancia(context).setInicioHist(true);


        startActivityForResult(new Intent(context, Historial.class), 1);
    }

    /**
     * Opens the system downloads screen.
     */
    public void abrirDescargas(View v) {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(intent);
    }

    /**
     * Writes the bookmark JSON to Singleton, then starts Marcadores with request code 2;
     * onActivityResult loads the address returned under "result2".
     */
    public void abrirMarcadores(View v) {

        Gson json_urls = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String urls = json_urls.toJson(FragmentMain.getMarcadores());

        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(urls);
        Singleton.getInstancia(context).setInicioMarcadores(true);



        startActivityForResult(new Intent(context, Marcadores.class), 2);
    }

    public void agregarMarcador(View v) {

        if(web1.getUrl().equalsIgnoreCase("file:///android_asset/error_blacklist.html") || web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html") ||
                web1.getUrl().equalsIgnoreCase("file:///android_asset/error_urllist.html")){
            Toast.makeText(context, getString(R.string.blockfav), Toast.LENGTH_SHORT).show();
        }else {
            String textoMarcador = "";
            if (marcador.isActivated() && textoMarcador.isEmpty()) {

                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {

                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(web1.getUrl())) {

                        // Stepping i back after a removal makes the loop check the element that
                        // shifted into this index.
                        FragmentMain.getMarcadores().remove(i);
                        i--;
                    }
                }

                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);


            } else if (marcador.isActivated() && !textoMarcador.isEmpty()) {

                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {

                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(textoMarcador)) {

                        FragmentMain.getMarcadores().remove(i);
                        i--;
                    }
                }


                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);

            } else if (!marcador.isActivated() && textoMarcador.isEmpty()) {

                String Url2 = web1.getUrl().replace("http://", "").replace("www.", "");

                if (favicon2 != null) {

                    FragmentMain.getMarcadores().add(new Direccion(web1.getUrl(), Url2, null,0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);

                }
            } else if (!marcador.isActivated() && !textoMarcador.isEmpty()) {
                String Url2 = textoMarcador.replace("http://", "").replace("www.", "");

                if (favicon2 != null) {

                    FragmentMain.getMarcadores().add(new Direccion(textoMarcador, Url2, null,0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);

                }

            }

            Gson json_urls = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String urls = json_urls.toJson(FragmentMain.getMarcadores());
            Singleton.getInstancia(context).setMarcadores("");
            Singleton.getInstancia(context).setMarcadores(urls);

            if(FragmentMain.getMarcadores().size()==0){
                Singleton.getInstancia(context).setInicioMarcadores(false);
            }else{
                Singleton.getInstancia(context).setInicioMarcadores(true);
            }


        }

    }

    /**
     * Hides web1 and opens a borderless dialog with a three-column grid of
     * FragmentMain.getPesta(). Cell 0 opens a new tab in the first free slot, any other cell
     * switches to that tab, and fab2 closes all but one tab. The dialog cannot be cancelled, so
     * only a grid tap dismisses it. The chosen branch makes web1 visible again, except in filter
     * mode while the page is still loading.
     */
    public void cambiartab(View v) {

        web1.setVisibility(View.GONE);

        final Dialog alertDialog = new Dialog(context);



        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.activity_tab);

        GridView gridView = (GridView) alertDialog.findViewById(R.id.listaOpc);

        fab2 = (FloatingActionButton) alertDialog.findViewById(R.id.fab);

        // fab2 is enabled only when the count on the tab button is above 1; parseInt throws if
        // that text is not a number.
        if (Integer.parseInt(tab.getText().toString().trim()) <= 1) {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        } else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }
        fab2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Walks back from the last index to 2 so removals do not shift entries still to be
                // visited, and indices 0 and 1 are kept. The condition groups as host null, or
                // (host differs from the tab string and size is not 2), so entries with a null
                // host are removed whatever the size.
                for (int i = FragmentMain.getTabs().size() - 1; i >= 2; i--) {

                    if (FragmentMain.getTabs().get(i).getHost() == null || !FragmentMain.getTabs().get(i).getHost().equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getTabs().size() != 2) {

                        FragmentMain.getTabs().remove(i);

                    }

                }

                // Same removal pass over the getPesta list, so both lists end with the same
                // length.
                for (int i = FragmentMain.getPesta().size() - 1; i >= 2; i--) {

                    if (FragmentMain.getPesta().get(i).getHost() == null || !FragmentMain.getPesta().get(i).getHost().equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getPesta().size() != 2) {

                        FragmentMain.getPesta().remove(i);

                    }

                }
                // After closing, the count is fixed at 1 and fab2 is drawn disabled.
                FragmentMain.setNumTabs(1);

                tab.setText(String.valueOf(FragmentMain.getNumTabs()));

                if (Integer.parseInt(tab.getText().toString().trim()) == 1) {
                    fab2.setBackgroundResource(R.color.grey_400);
                    fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
                    fab2.setEnabled(false);
                }

                // The remaining tab at index 1 becomes current. Its slot flag is set false and
                // every other slot flag true; the grid handler opens new tabs in the lowest slot
                // whose flag is true, so only the kept tab's slot is excluded.
                FragmentMain.currentTab = FragmentMain.getTabs().get(1).getPos();

                if (FragmentMain.currentTab == 1) {

                    FragmentMain.setEsTab1(false);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(true);
                } else if (FragmentMain.currentTab == 2) {

                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(false);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(true);
                } else if (FragmentMain.currentTab == 3) {

                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(false);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(true);
                } else if (FragmentMain.currentTab == 4) {
                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(false);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(true);

                } else if (FragmentMain.currentTab == 5) {

                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(false);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(true);

                } else if (FragmentMain.currentTab == 6) {
                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(false);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(true);

                } else if (FragmentMain.currentTab == 7) {
                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(false);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(true);

                } else if (FragmentMain.currentTab == 8) {
                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(false);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(true);

                } else if (FragmentMain.currentTab == 9) {

                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(false);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(true);

                } else if (FragmentMain.currentTab == 10) {
                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(false);
                    FragmentMain.setEsTab11(true);

                } else if (FragmentMain.currentTab == 11) {
                    FragmentMain.setEsTab1(true);
                    FragmentMain.setEsTab2(true);
                    FragmentMain.setEsTab3(true);
                    FragmentMain.setEsTab4(true);
                    FragmentMain.setEsTab5(true);
                    FragmentMain.setEsTab6(true);
                    FragmentMain.setEsTab7(true);
                    FragmentMain.setEsTab8(true);
                    FragmentMain.setEsTab9(true);
                    FragmentMain.setEsTab10(true);
                    FragmentMain.setEsTab11(false);

                }

                // Redraws the grid over the shortened list.
                adapter2.notifyDataSetChanged();


            }

        });


        adapter2 =
                new ArrayAdapt(context, FragmentMain.getPesta(), 1, TAB_POS);

        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {


                // Cell 0 is the new-tab cell. The new tab goes into the lowest slot N whose
                // isEsTabN flag is true, through newTab with the home page and mostrarTab(N-1). If
                // all eleven flags are false, the limit toast is shown.
                if (position == 0) {

                    // History and bookmarks are saved to Singleton before switching, as in
                    // onPause.
                    Gson json_urls = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String urls = json_urls.toJson(FragmentMain.getDirecc());

                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(urls);
                    Singleton.getInstancia(context).setInicioHist(true);

                    Gson json_urls1 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String urls1 = json_urls1.toJson(FragmentMain.getMarcadores());

                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(urls1);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    if (FragmentMain.isEsTab1()) {
                        // The button count is shown one higher straight away, ahead of
                        // FragmentMain's own update.
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));

                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab( "https://www.google.com/", false,1);
                        FragmentMain.mostrarTab(0);


                    } else if (FragmentMain.isEsTab2()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));

                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab( "https://www.google.com/", false,2);
                        FragmentMain.mostrarTab(1);


                    } else if (FragmentMain.isEsTab3()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));

                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false,3);
                        FragmentMain.mostrarTab(2);


                    } else if (FragmentMain.isEsTab4()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));


                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false,4);
                        FragmentMain.mostrarTab(3);

                    } else if (FragmentMain.isEsTab5()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));

                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false,5);
                        FragmentMain.mostrarTab(4);


                    } else if (FragmentMain.isEsTab6()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab("https://www.google.com/", false,6);
                        FragmentMain.mostrarTab(5);


                    } else if (FragmentMain.isEsTab7()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab("https://www.google.com/", false,7);
                        FragmentMain.mostrarTab(6);


                    } else if (FragmentMain.isEsTab8()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false,8);
                        FragmentMain.mostrarTab(7);


                    } else if (FragmentMain.isEsTab9()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false,9);
                        FragmentMain.mostrarTab(8);


                    } else if (FragmentMain.isEsTab10()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false,10);
                        FragmentMain.mostrarTab(9);

                    } else if (FragmentMain.isEsTab11()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false,11);
                        FragmentMain.mostrarTab(10);

                    } else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Gson json_urls = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String urls = json_urls.toJson(FragmentMain.getDirecc());

                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(urls);
                    Singleton.getInstancia(context).setInicioHist(true);

                    Gson json_urls1 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String urls1 = json_urls1.toJson(FragmentMain.getMarcadores());

                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(urls1);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    // Other cells switch tabs: openTab receives the entry's pos minus one and
                    // currentTab becomes its pos, so an entry with pos 3 opens index 2.
                    FragmentMain.openTab(FragmentMain.getTabs().get(position).getPos()-1);


                    if(iState==2) {
                        if (web1.getProgress() == 100) {
                            web1.setVisibility(View.VISIBLE);
                        }
                    }else{
                        web1.setVisibility(View.VISIBLE);
                    }

                    FragmentMain.currentTab = FragmentMain.getTabs().get(position).getPos();
                    tab.setText(String.valueOf(FragmentMain.getNumTabs()));



                }

            // The dialog closes after any grid tap, including the limit case.
            alertDialog.dismiss();
            }

        });

        alertDialog.setCancelable(false);

        gridView.setAdapter(adapter2);
        alertDialog.show();
    }

    /**
     * Closes the tab at list index position. Its slot flag is set true so the grid can reuse the
     * slot. When getTabs() holds more than two entries, the entry is removed from both
     * FragmentMain lists at the same index and the count drops by one; with two entries nothing is
     * removed. fab2 is then enabled only if the count is above 1, so cambiartab must have created
     * fab2 and adapter2 before this static method is called.
     */
    public static void borrarTab(int position, boolean check, int sumart) {

        posi = FragmentMain.getTabs().get(position).getPos();
        if (posi == 1) {
            FragmentMain.setEsTab1(true);
        } else if (posi == 2) {
            FragmentMain.setEsTab2(true);
        } else if (posi == 3) {
            FragmentMain.setEsTab3(true);
        } else if (posi == 4) {
            FragmentMain.setEsTab4(true);
        } else if (posi == 5) {
            FragmentMain.setEsTab5(true);
        } else if (posi == 6) {
            FragmentMain.setEsTab6(true);
        } else if (posi == 7) {
            FragmentMain.setEsTab7(true);
        } else if (posi == 8) {
            FragmentMain.setEsTab8(true);
        } else if (posi == 9) {
            FragmentMain.setEsTab9(true);
        } else if (posi == 10) {
            FragmentMain.setEsTab10(true);
        } else if (posi == 11) {
            FragmentMain.setEsTab11(true);
        }

        if (FragmentMain.getTabs().size() > 2) {
            FragmentMain.getTabs().remove(position);
            FragmentMain.getPesta().remove(position);
            FragmentMain.setNumTabs(FragmentMain.getNumTabs() - 1);
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));
        }
        if (Integer.parseInt(tab.getText().toString().trim()) <= 1) {
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        } else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }
        adapter2.notifyDataSetChanged();
    }


    /**
     * Static; used by the btn bridges, the Back key and goBack. With history it turns ed1 black
     * and goes back twice from a reported error page or a label-style address, once otherwise.
     * Without history it loads the search home page.
     */
    public static void onBackPressed() {


        if (web1.canGoBack()) {
            ed1.setTextColor(Color.BLACK);
            if (web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") || web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar")
                    || web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar")
                    || web1.getUrl().equalsIgnoreCase(String.format("%s: %s",context.getString(R.string.paginabloqueada), blockword1 ))
                    || web1.getUrl().equalsIgnoreCase(String.format("%s: %s",context.getString(R.string.paginabloqueada), blockword3 ))
                    || web1.getUrl().equalsIgnoreCase(String.format("%s: %s",context.getString(R.string.paginabloqueada), blockword2))) {
                web1.goBack();
                web1.goBack();
            } else {
                web1.goBack();
            }
        }else{
            // ed1 shows web1.getUrl() right after loadUrl, which may still be the previous address
            // until the new page starts.
            web1.loadUrl("https://www.google.com/");
            ed1.setText(web1.getUrl());
        }
    }

    public void goBack(View v) {

        onBackPressed();

    }


    /**
     * Does nothing when there is no forward history.
     */
    public void goNext(View v) {

        if (web1.canGoForward()) {
            ed1.setTextColor(Color.BLACK);
            web1.goForward();
        }

    }

    /**
     * Shows both bars: pending animations are cleared, the bars are made visible and opaque and
     * slide back to their rest position over 500 ms, and the floating button is hidden. The swipe
     * layout is padded by the bars' heights so the page sits between them.
     */
    public void mostrarBarras(View view){

        inf.clearAnimation();
        sup.clearAnimation();


        sup.setVisibility(View.VISIBLE);
        inf.setVisibility(View.VISIBLE);

        sup.setAlpha(1.0f);
        inf.setAlpha(1.0f);

        inf.animate().translationY(0).setDuration(500);
        sup.animate().translationY(0).setDuration(500);

        fab.hide();

        lay.setPadding(0, sup.getHeight(), 0, inf.getHeight());


    }

    /**
     * Reverse of mostrarBarras: the bars become gone and transparent, the floating button returns,
     * padding drops to zero, and the bars slide off by their own heights over 1000 ms. ed1 is set
     * non-focusable and then focusable in touch mode, so it can still be tapped to edit.
     */
    public void ocultarBarras(){

        inf.clearAnimation();
        sup.clearAnimation();


        sup.setVisibility(View.GONE);
        inf.setVisibility(View.GONE);

        sup.setAlpha(0.0f);
        inf.setAlpha(0.0f);

        fab.show();
        ed1.setFocusable(false);
        ed1.setFocusableInTouchMode(true);

        lay.setPadding(0, 0, 0, 0);

        inf.animate().translationY(inf.getHeight()).setDuration(1000);
        sup.animate().translationY(-sup.getHeight()).setDuration(1000);

    }

    public String getBodyweb() {
        return bodyweb;
    }

    public void setBodyweb(String bodyweb) {
        this.bodyweb = bodyweb;
    }


    public boolean isComprobar() {
        return comprobar;
    }

    public void setComprobar(boolean comprobar) {
        this.comprobar = comprobar;
    }



    /**
     * Bridge exposed to pages as window.HTMLOUT. processHTML runs on a WebView background thread,
     * stores the HTML and raises bloqueoPal, which the delayed word scan in onPageFinished checks
     * on the UI thread; a null argument is ignored.
     */
    private class MyJavaScriptInterface {

        @android.webkit.JavascriptInterface
        public void processHTML(String html) {

            // process the html as needed by the app

            if (html == null)
                return;

            setBodyweb(html);
            bloqueoPal=true;

        }

    }



    /**
     * Builds a second WebView with the same settings, bridges and clients as web1, sets crearTab,
     * leaves FragmentMain.currentTab at the last index of getTabs(), and adds one to the count
     * shown on the tab button. The chrome client still reads title and URL from web1.
     */
    public void nuevaTab(String url){

        final WebView web2 = new WebView(context);

        WebSettings webSettings = web2.getSettings();
        webSettings.supportZoom();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        web2.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        web2.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword1))
                        ) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();


                }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword3))) {

                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();


                }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada), blockword2))) {
                    // The URL-word toast here names web2's address.
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, web2.getUrl()),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();


                }
                    }
                });
            }
        }, "btn");
        // Progress and icons from web2 update the shared pbar, ed1 and favicon2, as in the other
        // paths.
        web2.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {


                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));// seteo todos los estilos por defecto
                if (progress < 100 && pbar.getVisibility() == View.GONE) {
                    pbar.setVisibility(View.VISIBLE);
                }
                pbar.setProgress(progress);


                if (progress == 100) {
                    pbar.setEnabled(false);

                    if (ed1.getCurrentTextColor() == Color.RED) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                    } else {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                        ed1.setText(web1.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);

                cambiarFavicon = false;
                if (icon != null) {

                    favicon2.setImageBitmap(icon);

                    boolean comprobarFaviconTab = false;
                    int posFav = 0;
                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {

                        if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                            posFav = i;
                            comprobarFaviconTab = true;
                        }
                    }

                    if(comprobarFaviconTab){

                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                        }else{
                            FragmentMain.getTabs().set(posFav, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                        }

                    }else{
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                    }

                    boolean comprobarFavicon = false;
                    int posI = 0;
                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {

                        if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                            posI = i;
                            comprobarFavicon = true;
                        }

                    }
                    if(comprobarFavicon){
                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        }else {
                            FragmentMain.getPesta().set(posI, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                        }
                    }else{
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon,TAB_POS));
                    }


                } else {
                    // usar icono por defecto
                    favicon2.setImageResource(R.drawable.cargando);
                }


            }
        });

        // Same filtering client, so web2's loads are screened by the same onPageStarted and
        // onPageFinished.
        web2.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                Singleton.onReceivedSslError(view,handler,error);

            }
        });

        ((BitmapDrawable) favicon2.getDrawable()).getBitmap();

        crearTab=true;

        // The loop assigns every index in turn, so size minus one remains; with an empty list
        // currentTab is left unchanged.
        for(int i = 0; i< FragmentMain.getTabs().size(); i++){
            FragmentMain.currentTab = i;
        }
        // parseInt throws if the button text is not a number.
        tab.setText(String.valueOf(Integer.parseInt(tab.getText().toString())+1));


    }


    /**
     * Builds the long-press menu from web1's hit test: images get a save item and links an
     * open-in-new-tab item, and link records which kind was offered so the shared click handler
     * takes the right branch. Other hit types add no items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo contextMenuInfo) {

        super.onCreateContextMenu(menu, v, contextMenuInfo);


        final WebView.HitTestResult result = web1.getHitTestResult();


        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // A link opens in the lowest free slot, exactly like the new-tab cell in
                // cambiartab, but with the link's URL and true as the second newTab argument.
                if (link) {


                    urlTab = result.getExtra();



                    // History and bookmarks are saved to Singleton before the tab switch.
                    Gson json_urls = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String urls = json_urls.toJson(FragmentMain.getDirecc());

                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(urls);
                    Singleton.getInstancia(context).setInicioHist(true);

                    Gson json_urls1 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String urls1 = json_urls1.toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(urls1);
                    Singleton.getInstancia(context).setInicioMarcadores(true);


                    if (FragmentMain.isEsTab1()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,1);
                        FragmentMain.mostrarTab(0);

                    } else if (FragmentMain.isEsTab2()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,2);
                        FragmentMain.mostrarTab(1);

                    } else if (FragmentMain.isEsTab3()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,3);
                        FragmentMain.mostrarTab(2);

                    } else if (FragmentMain.isEsTab4()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));

                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,4);
                        FragmentMain.mostrarTab(3);
                    } else if (FragmentMain.isEsTab5()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));

                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,5);
                        FragmentMain.mostrarTab(4);

                    } else if (FragmentMain.isEsTab6()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,6);
                        FragmentMain.mostrarTab(5);

                    } else if (FragmentMain.isEsTab7()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,7);
                        FragmentMain.mostrarTab(6);

                    } else if (FragmentMain.isEsTab8()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,8);
                        FragmentMain.mostrarTab(7);

                    } else if (FragmentMain.isEsTab9()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,9);
                        FragmentMain.mostrarTab(8);

                    } else if (FragmentMain.isEsTab10()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,10);
                        FragmentMain.mostrarTab(9);

                    } else if (FragmentMain.isEsTab11()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,11);
                        FragmentMain.mostrarTab(10);

                    } else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }


                    // web1 is made visible whichever slot branch ran.
                    web1.setVisibility(View.VISIBLE);
                } else {

                    // Image saves go to DCIM/<carpetadesc> on external storage, creating the
                    // folder if it is missing. The file name is the current time in milliseconds,
                    // an underscore and the name URLUtil guesses, so saving the same image twice
                    // gives two files.
                    Uri uri = Uri.parse(result.getExtra());
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    File direc = new File(Environment.getExternalStorageDirectory()+"/DCIM/"+getString(R.string.carpetadesc));

                    if(!direc.exists()){
                        File direc2 = new File(Environment.getExternalStorageDirectory()+"/DCIM/"+getString(R.string.carpetadesc));
                        direc2.mkdirs();
                    }
                    File f = new File(new File(Environment.getExternalStorageDirectory()+"/DCIM/"+getString(R.string.carpetadesc)), System.currentTimeMillis() + "_" + URLUtil.guessFileName(result.getExtra(), null, null));
                    request.setDestinationUri(Uri.fromFile(f));
                    mDManager.enqueue(request);
                    Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_SHORT).show();



                }

                return true;

            }
        };

        // Images, including linked images, get the save item and clear link.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // Menu options for an image.
            //set the header title to the image url
            menu.setHeaderTitle(result.getExtra());
            menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.guardarImg)).setOnMenuItemClickListener(handler);
            link = false;
        } else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // Menu options for a hyperlink.
            //set the header title to the link url
            menu.setHeaderTitle(result.getExtra());
            // Plain links get the new-tab item and set link.
            menu.add(0, 2, 0, getString(R.string.abrirtab)).setOnMenuItemClickListener(handler);
            link = true;

        }


    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }




    /**
     * When this tab becomes visible, the tab button shows the shared count; this is skipped before
     * onCreateView has assigned tab.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && tab!=null)
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));
    }

    /**
     * Loads the address returned by Historial (code 1, extra "result") or Marcadores (code 2,
     * extra "result2") when that screen finished with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK )
        {
            String url2 = data.getStringExtra("result");
            web1.loadUrl(url2);
        }


        if (requestCode == 2 && resultCode == Activity.RESULT_OK )
        {
            String url3 = data.getStringExtra("result2");
            web1.loadUrl(url3);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);
    }

    /**
     * The settings item is consumed with no action; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Plain history check on web1, without onBackPressed's error-page handling.
     */
    public boolean canGoBack(){

        return web1.canGoBack();
    }

    /**
     * Plain goBack on web1, without onBackPressed's error-page handling or home-page fallback.
     */
    public void goBack(){

        web1.goBack();
    }


}

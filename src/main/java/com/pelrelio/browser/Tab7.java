/*
 * Runs one browser tab as a fragment: the address bar turns input into a URL or a Google search,
 * and a WebView shows pages with progress, favicon, bookmark and tab handling backed by
 * FragmentMain's static lists. In mode 2, set by the launcher service, each page start runs a
 * whitelist, then an address blacklist, then a URL-word check; each finished page then has its
 * HTML pulled through a JavaScript bridge and searched for listed words. A hit loads a bundled
 * error page and sends a lock event, and visit stamps go to the launcher when the next page starts
 * or on pause. Filtering only takes effect after a launcher callback runs updateSettings.
 */
package com.pelrelio.browser;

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
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the launcher's connect, continue, filter-change and binder-death callbacks. The first
 * three rebuild the filter settings through updateSettings on the UI thread, and binder death
 * replaces the service object.
 */
public class Tab7 extends Fragment implements LauncherServiceListener {

    /**
     * Static so that onBackPressed, borrarTab and the JavaScript bridges can reach it without an
     * instance. Each call of onCreateView overwrites it, so these helpers work on whichever
     * instance inflated its view last.
     */
    public static WebView web1;
    /**
     * The address bar doubles as a status display. Red text marks a blocked page, green
     * (0xFF278C3C) marks an allowed page, and black is restored by the TextWatcher on any edit.
     */
    private static EditText editText;
    private Button boton;
    private Button btRefresh, btBack, btNext, btHome, btHist, btFav, btDownload;
    private ProgressBar pbar;
    public Button marcador;
    public ImageView favicon2;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout barSup, barInf;
    private static FloatingActionButton fab2;
    private FloatingActionButton fab;
    private ProgressDialog dialog;
    /**
     * Set to the hosting activity in onCreateView; the static helpers use it for strings, toasts
     * and resources.
     */
    private static Context context;
    private String bodyweb;
    /**
     * The entries that caused the last block: blockword1 from the address blacklist, blockword2
     * from the URL-word list, blockword3 from the page-word list. They form the "blocked: entry"
     * label that the back handlers and report bridges compare against.
     */
    private static String blockword1, blockword2, blockword3;
    private ArrayList<String> blacklist, whitelist, wordlist, urllist;
    /**
     * esUrl picks whether matching uses the address-bar text (true) or the page URL (false); it
     * starts false. bloquear marks a pending address-blacklist lock event, bloqueo a pending
     * URL-word event, and bloqueoPal shows that page HTML has arrived for the word check.
     */
    private boolean esUrl=false, comprobar=false, bloquear=false,bloqueo=false, bloqueoPal=false;
    /**
     * Stage gates that chain the checks: a whitelist miss sets comprobarNegra, a blacklist miss
     * sets comprobarUrl, and a URL-word miss sets comprobarPalabra, which onPageFinished reads.
     * blanca records a whitelist hit so the finished page is shown green.
     */
    private boolean comprobarNegra = false, comprobarPalabra = false, comprobarUrl = false, blanca = false;
    private int numPag=0;
    /**
     * contActual counts initial start-page loads. Both the delayed start in onCreateView and
     * updateSettings load only while it is 0, so whichever runs first does the load and the other
     * skips it.
     */
    private int cont=0, contActual=0;
    /**
     * Per-page hit counters. onPageStarted and the delayed word check increment them, and
     * onPageFinished resets all four to 0.
     */
    private int contWhi=0,contBla=0,contPal=0,contUrl=0;
    /**
     * Filter mode read from ls.getInternetConfig() in updateSettings; 2 turns on list checking. It
     * stays 0 until the launcher has connected, so pages load unfiltered before then.
     */
    private int iState;
    /**
     * Tab index this fragment writes into FragmentMain's lists when a favicon arrives. It is
     * copied from FragmentMain.currentTab on the first page start after each icon.
     */
    private int currTab = 1;
    private String direUrlIni;
    private String Address;
    /**
     * Set when shouldOverrideUrlLoading lets the WebView continue a navigation itself in mode 2.
     * The next onPageStarted then skips the list checks once and clears the flag.
     */
    private boolean isRedirected;
    /**
     * Stamps built as a four-digit year followed by two-digit month, day, hour, minute and second,
     * giving 14 digits. urlAuxBloq holds the address that was blocked so that refresh can request
     * it again and re-run the checks.
     */
    private String fechaFin, fechaBloq, urlAuxBloq;
    public static final String URL_REGEX = "^((http?|ftp|https?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    private LauncherService ls;
    private String summary, urlTab, direblock;
    private DownloadManager mDManager;
    private DownloadCompleteReceiver mReceiver;
    /**
     * "0" means no visit is open. A 14-digit stamp marks the start of the open visit in mode 2,
     * and "1" is stored instead outside mode 2.
     */
    private String fechaIni = "0";
    /**
     * Scratch flag set in onPageStarted when the new URL is already bookmarked; it is reset as
     * soon as the star icon has been updated.
     */
    public boolean activated = false;
    /**
     * Set by onCreateContextMenu just before the menu shows, so the shared item handler knows
     * whether to open a tab (true) or save an image (false).
     */
    private boolean link = false;
    private boolean crearTab = false;
    private String dirUrl;
    /**
     * Slot number of the tab last removed by borrarTab.
     */
    private static int posi;
    public static Button tab;
    /**
     * Static so that the static borrarTab can refresh the tab grid after removing an entry.
     */
    private static ArrayAdapt adapter2 ;
    /**
     * Position tag stored in every Direccion this fragment writes to FragmentMain's tab lists.
     */
    private static final int TAB_POS = 7;
    /**
     * Cleared whenever an icon arrives; the next onPageStarted then re-reads currTab and posTab
     * and sets it again, so the tab index is captured once per icon.
     */
    private boolean cambiarFavicon = false;

    private int posTab = 1;

    public Tab7() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the back stack empties, the WebView steps back instead of leaving. From a report or
        // blocked-label URL it goes back twice so that the error-page entries are passed over;
        // with no history it loads the Google home page.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    if (web1.canGoBack() == true) {

                        editText.setTextColor(Color.BLACK);
                        // Matches the three report URLs that error pages produce with
                        // "?submit=Reportar", plus the "blocked: entry" labels built from each
                        // blockword.
                        if (web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") || web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar") || web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar") || web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))||web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))||web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {

                            web1.goBack();
                            web1.goBack();

                        } else {
                            web1.goBack();
                        }

                    } else {

                        // With no history left, the home page stands in for a back step.
                        web1.loadUrl("https://www.google.com/");
                        editText.setText(web1.getUrl());

                    }
                }else if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared tab layout and sets the static context. Every static helper needs
        // these views, so it must run before them.
        View v = inflater.inflate(R.layout.activity_tab1, container, false);
        context = getActivity();

        // The lists start empty and are filled only by updateSettings. Until the launcher
        // connects, iState is also 0, so no filtering happens.
        blacklist = new ArrayList<String>();
        whitelist = new ArrayList<String>();
        wordlist = new ArrayList<String>();
        urllist = new ArrayList<String>();
        tab = (Button) v.findViewById(R.id.tabs2);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cambiartab(view);
            }
        });

        // Pull-to-refresh on an error page reloads the blocked address in urlAuxBloq, so the
        // checks run again instead of reloading the bundled page.
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // These compare exact URLs, so the "?submit=Reportar" variants fall to the
                        // plain reload.
                        if (web1.getUrl().equals("file:///android_asset/error_blacklist.html")) {
                            favicon2.setImageResource(R.mipmap.ic_delete_icon);
                            web1.loadUrl(urlAuxBloq);
                        } else if (web1.getUrl().equals("file:///android_asset/error_wordlist.html")) {
                            favicon2.setImageResource(R.mipmap.ic_delete_icon);
                            web1.loadUrl(urlAuxBloq);
                        } else if (web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
                            favicon2.setImageResource(R.mipmap.ic_delete_icon);
                            web1.loadUrl(urlAuxBloq);
                        } else {
                            web1.reload();
                        }

                        // The spinner is stopped at once; page progress is shown by pbar instead.
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    }
                });


        barSup = (LinearLayout) v.findViewById(R.id.barraSup);
        barInf = (LinearLayout) v.findViewById(R.id.barraInf);
        // Any touch on the bottom bar hides both bars. Returning true consumes the touch so the
        // bar's buttons underneath do not also react.
        barInf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ocultarBarras();
                return true;
            }
        });

        // The floating button brings the bars back; it is hidden at first because the bars start
        // visible.
        fab = (FloatingActionButton) v.findViewById(R.id.fbtnBars);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mostrarBarras(view);

            }
        });
        fab.hide();

        web1=(WebView)v.findViewById(R.id.webView1);

        // Focus changes in either direction put the page title in the bar.
        web1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                editText.setText(web1.getTitle());
            }
        });


        // Needed so that a long press on the page reaches onCreateContextMenu.
        registerForContextMenu(web1);

        editText = (EditText)v.findViewById(R.id.editText1);
        // activarFoco runs on both gaining and losing focus and swaps the title for the full URL
        // with all text selected.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                activarFoco(view);
            }
        });

        boton=(Button)v.findViewById(R.id.button);
        btRefresh = (Button)v.findViewById(R.id.button4);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recargar(view);
            }
        });
        btBack = (Button)v.findViewById(R.id.button1);

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goBack(view);

            }
        });

        btNext = (Button)v.findViewById(R.id.button3);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext(view);
            }
        });

        btHome = (Button)v.findViewById(R.id.button2);
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paginaPrin(view);
            }
        });
        btHist = (Button)v.findViewById(R.id.button6);
        btHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirHistorial(view);
            }
        });
        btFav = (Button)v.findViewById(R.id.button8);
        btFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirMarcadores(view);
            }
        });
        btDownload = (Button)v.findViewById(R.id.button9);
        btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDescargas(view);
            }
        });

        pbar=(ProgressBar)v.findViewById(R.id.progressBar1);

        editText.setTextColor(Color.BLACK);

        marcador = (Button)v.findViewById(R.id.button5);
        marcador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agregarMarcador(view);
            }
        });

        // Go button: strips accents, decides between address and search, reconfigures the WebView
        // and loads the result.
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String original;

                // NFD splits accented letters into base letter plus combining mark, and the regex
                // removes the marks: "canción" becomes "cancion".
                original = Normalizer.normalize(editText.getText().toString(), Normalizer.Form.NFD);
                String nuevaCadena = original.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

                editText.setText(nuevaCadena);

                // URL_REGEX is anchored with ^ and $, so find() succeeds only when the whole text
                // has address form.
                Pattern patron = Pattern.compile(URL_REGEX);
                Matcher coincide = patron.matcher(editText.getText().toString());

                // A report URL left in the bar is cleared rather than loaded again.
                if (editText.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") || editText.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") || editText.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                    editText.setText("");
                } else {

                    if (coincide.find()) {

                        if (editText.getText().toString().contains("https://") || editText.getText().toString().contains("http://")) {
                            Address = editText.getText().toString();
                        } else {
                            Address = "http://" + editText.getText().toString();
                        }
                    } else {
                        // Uri.encode escapes spaces and reserved characters so the query survives
                        // as one parameter.
                        Address = "https://www.google.com/search?q=" + Uri.encode(editText.getText().toString());

                    }

                    // Later setter calls override earlier ones, so after this block built-in zoom
                    // controls end up enabled but not drawn. The Enter-key path below ends with
                    // them disabled.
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


                    // HTMLOUT exposes processHTML for the script injected in onPageFinished. "btn"
                    // exposes performClick, which page script can call as
                    // window.btn.performClick().
                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    web1.addJavascriptInterface(new Object() {
                        @JavascriptInterface
                        public void performClick() {
                            // Bridge methods are called on a WebView background thread, so the UI
                            // work is posted to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                            // The label currently in the bar selects the report message; each
                            // branch then marks the bar red and steps back past the error page.
                            if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                editText.setTextColor(Color.RED);
                                onBackPressed();


                            }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))){

                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                editText.setTextColor(Color.RED);
                                onBackPressed();

                            }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))){
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, Address), Toast.LENGTH_SHORT).show();
                                editText.setTextColor(Color.RED);
                                onBackPressed();

                            }
                                }
                            });
                        }

                    }, "btn");

                    // The chrome client drives pbar and favicon bookkeeping. It is re-created
                    // identically by every setup path in this class.
                    web1.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {


                            // The loading colour is reapplied on every progress tick, so a
                            // previous page's finished or blocked colour does not linger.
                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));

                            if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                pbar.setVisibility(ProgressBar.VISIBLE);

                            }
                            pbar.setProgress(newProgress);

                            // At 100 the bar colour follows the address-bar colour. Red means
                            // blocked and keeps the label; otherwise the page title replaces the
                            // text.
                            if (newProgress == 100) {
                                pbar.setEnabled(false);
                                if (editText.getCurrentTextColor() == Color.RED) {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                } else {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                    editText.setText(web1.getTitle());
                                }

                            }
                        }

                        @Override
                        public void onReceivedIcon(WebView view, Bitmap icon) {
                            super.onReceivedIcon(view, icon);
                            // Clearing this makes the next onPageStarted re-read the current tab
                            // index.
                            cambiarFavicon = false;
                            if(icon!=null) {
                                int aux = 0;
                                favicon2.setImageBitmap(icon);
                                int pos1Aux = 0;
                                // Index 0 is skipped because the grid's first cell is the "new
                                // tab" item. The loop keeps the last entry whose position equals
                                // currTab.
                                for (int i=1; i<FragmentMain.getTabs().size();i++){
                                    if(FragmentMain.getTabs().get(i).getPos()==currTab){
                                        pos1Aux=i;
                                        aux=1;
                                    }
                                }
                                // Example: tabs [new, pos 1, pos 3] with currTab 3 and no pending
                                // new tabs updates index 2. With pending new tabs, or no match,
                                // index currTab is written instead.
                                if (aux!=0){
                                    if(FragmentMain.getNewTab()>0){
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                    }else{
                                        FragmentMain.getTabs().set(pos1Aux, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                    }
                                }else
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));


                                // Same lookup for the pesta list. Here a pending new-tab count is
                                // consumed by one, so only one icon per new tab takes the currTab
                                // index.
                                int aux3 = 0;
                                int pos1Aux2 = 0;
                                for (int i=1; i<FragmentMain.getPesta().size();i++){
                                    if(FragmentMain.getPesta().get(i).getPos()==currTab){
                                        pos1Aux2=i;
                                        aux3=1;
                                    }
                                }
                                // setNewTab is decremented only on this list, so the tabs list
                                // above sees the same count first.
                                if (aux3!=0){
                                    if(FragmentMain.getNewTab()>0){
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                    }else{
                                        FragmentMain.getPesta().set(pos1Aux2, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                    }
                                }else
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));



                            }else{
                                // A null icon shows the loading image until a real one arrives.
                                favicon2.setImageResource(R.drawable.cargando);
                            }
                        }
                    });
                    // The inner WebViewClient subclass carries all page-start filtering; this
                    // anonymous subclass adds only SSL handling, which is delegated to Singleton.
                    web1.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                            Singleton.onReceivedSslError(webView, handler, error);
                        }
                    });
                    web1.loadUrl(Address);


                    // Hides the keyboard once a load is issued.
                    hideSoftKeyboard(getActivity());
                }
            }
        });

        // Enter or D-pad centre on key-down repeats the Go-button path. Back on key-down goes
        // through onBackPressed and is consumed.
        editText.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event)
            {
                // Only ACTION_DOWN is handled, so each key press acts once and not again on
                // release.
                if (( event.getAction() == KeyEvent.ACTION_DOWN) && (( keyCode == KeyEvent.KEYCODE_ENTER )||( keyCode == KeyEvent.KEYCODE_DPAD_CENTER )))
                {
                    String original;

                    original = Normalizer.normalize(editText.getText().toString(), Normalizer.Form.NFD);
                    String nuevaCadena = original.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");

                    editText.setText(nuevaCadena);


                    Pattern patron = Pattern.compile(URL_REGEX);
                    Matcher coincide = patron.matcher(editText.getText().toString());

                    if (editText.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") || editText.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")|| editText.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                        editText.setText("");
                    } else {
                        if (coincide.find()) {

                            if (editText.getText().toString().contains("https://") || editText.getText().toString().contains("http://")) {
                                Address = editText.getText().toString();
                            } else {
                                Address = "http://" + editText.getText().toString();
                            }
                        } else {
                            Address = "https://www.google.com/search?q=" + Uri.encode(editText.getText().toString());

                        }

                        // Same setup as the Go button, except that the last zoom call here turns
                        // built-in zoom controls off.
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
                        webSettings.setAppCacheEnabled(true);
                        webSettings.setPluginState(WebSettings.PluginState.ON);
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

                        // Every setup path re-registers both bridges under the same names; a
                        // registration under an existing name replaces the earlier object.
                        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                        web1.addJavascriptInterface(new Object() {
                            @JavascriptInterface
                            public void performClick() {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {

                                if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                    editText.setTextColor(Color.RED);
                                    onBackPressed();


                                }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))){

                                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                    editText.setTextColor(Color.RED);
                                    onBackPressed();

                                }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))){
                                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, Address), Toast.LENGTH_SHORT).show();
                                    editText.setTextColor(Color.RED);
                                    onBackPressed();

                                }
                                    }
                                });
                            }

                        }, "btn");

                        web1.setWebChromeClient(new WebChromeClient() {
                            public void onProgressChanged(WebView view, int newProgress) {


                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));

                                if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                    pbar.setVisibility(ProgressBar.VISIBLE);

                                }
                                pbar.setProgress(newProgress);

                                if (newProgress == 100) {
                                    pbar.setEnabled(false);
                                    if (editText.getCurrentTextColor() == Color.RED) {
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                    } else {
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                        editText.setText(web1.getTitle());
                                    }

                                }
                            }

                            @Override
                            public void onReceivedIcon(WebView view, Bitmap icon) {
                                super.onReceivedIcon(view, icon);
                                cambiarFavicon = false;
                                if(icon!=null) {
                                    int aux = 0;
                                    favicon2.setImageBitmap(icon);
                                    int pos1Aux = 0;
                                    for (int i=1; i<FragmentMain.getTabs().size();i++){
                                        if(FragmentMain.getTabs().get(i).getPos()==currTab){
                                            pos1Aux=i;
                                            aux=1;
                                        }
                                    }
                                    if (aux!=0){
                                        if(FragmentMain.getNewTab()>0){
                                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                        }else{
                                            FragmentMain.getTabs().set(pos1Aux, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                        }
                                    }else
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));


                                    int aux3 = 0;
                                    int pos1Aux2 = 0;
                                    for (int i=1; i<FragmentMain.getPesta().size();i++){
                                        if(FragmentMain.getPesta().get(i).getPos()==currTab){
                                            pos1Aux2=i;
                                            aux3=1;
                                        }
                                    }
                                    if (aux3!=0){
                                        if(FragmentMain.getNewTab()>0){
                                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                        }else{
                                            FragmentMain.getPesta().set(pos1Aux2, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                        }
                                    }else
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));



                                }else{
                                    favicon2.setImageResource(R.drawable.cargando);
                                }
                            }
                        });
                        web1.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                                Singleton.onReceivedSslError(webView, handler, error);
                            }
                        });
                        web1.loadUrl(Address);


                        hideSoftKeyboard(getActivity());
                    }
                }

                // Back is handled here as well because the edit text receives key events while it
                // has focus.
                if (( event.getAction() == KeyEvent.ACTION_DOWN) && ( keyCode == KeyEvent.KEYCODE_BACK ))
                {

                    onBackPressed();
                    return true;
                }

                // Enter is not consumed, so after loading the key also reaches other handlers.
                return false;
            }

        });


        // Any text change resets the colour to black. Code that sets a status colour must
        // therefore call setText first and setTextColor after it.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                editText.setTextColor(Color.BLACK);
            }
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
                editText.setTextColor(Color.BLACK);
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
                editText.setTextColor(Color.BLACK);
            }
        });




        // Reattaches to the launcher binder saved by onSaveInstanceState under "Launcher_Service".
        // On a fresh start the binder is null and LauncherService connects anew.
        ls = new LauncherService(getActivity(), Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? (savedInstanceState != null ? savedInstanceState.getBinder("Launcher_Service") : null)
                : (savedInstanceState != null ? BundleCompat.getBinder(savedInstanceState, "Launcher_Service") : null));


        // Shared by page downloads and context-menu image saves.
        mDManager = (DownloadManager)context.getSystemService(context.DOWNLOAD_SERVICE);

        // Page-triggered downloads go through the system DownloadManager instead of the WebView.
        web1.setDownloadListener(new DownloadListener() {



            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));

                request.setMimeType(mimetype);

                // Passing the page's cookies and user agent lets downloads that need a session
                // reach the same content.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.inidescarga));



                // The guessed name comes from the URL, Content-Disposition and MIME type; the same
                // name is used for the notification title and the saved file.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file lands in the public Downloads directory, with a notification shown
                // during and after the download.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

                mDManager.enqueue(request);




                Toast.makeText(context, getString(R.string.inidescarga),
                        Toast.LENGTH_LONG).show();
            }
        });




        // Starts with the loading image until onReceivedIcon supplies the site icon.
        favicon2 = (ImageView)v.findViewById(R.id.favicon);
        favicon2.setImageResource(R.drawable.cargando);



        // After 100 ms, if the launcher reports mode -1 and nothing has loaded yet, the WebView is
        // set up and opens the activity's intent URL or the Google home page.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // contActual is incremented after the load, so updateSettings will not load the
                // start page a second time.
                if (ls.getInternetConfig() == -1 && contActual == 0) {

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
                    web1.addJavascriptInterface(new Object() {
                        @JavascriptInterface
                        public void performClick() {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {


                            if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                editText.setTextColor(Color.RED);
                                onBackPressed();


                            }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))){

                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                editText.setTextColor(Color.RED);
                                onBackPressed();

                            }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))){
                                // This report message uses direblock, the address saved when the
                                // URL-word check blocked.
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, direblock), Toast.LENGTH_SHORT).show();
                                editText.setTextColor(Color.RED);
                                onBackPressed();

                            }
                                }
                            });
                        }

                    }, "btn");

                    web1.setWebChromeClient(new WebChromeClient() {
                        public void onProgressChanged(WebView view, int newProgress) {


                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));

                            if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                pbar.setVisibility(ProgressBar.VISIBLE);

                            }
                            pbar.setProgress(newProgress);

                            if (newProgress == 100) {
                                pbar.setEnabled(false);
                                if (editText.getCurrentTextColor() == Color.RED) {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                } else {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                    editText.setText(web1.getTitle());
                                }

                            }
                        }

                        @Override
                        public void onReceivedIcon(WebView view, Bitmap icon) {
                            super.onReceivedIcon(view, icon);
                            cambiarFavicon = false;
                            if(icon!=null) {
                                int aux = 0;
                                favicon2.setImageBitmap(icon);
                                int pos1Aux = 0;
                                for (int i=1; i<FragmentMain.getTabs().size();i++){
                                    if(FragmentMain.getTabs().get(i).getPos()==currTab){
                                        pos1Aux=i;
                                        aux=1;
                                    }
                                }
                                if (aux!=0){
                                    if(FragmentMain.getNewTab()>0){
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                    }else{
                                        FragmentMain.getTabs().set(pos1Aux, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                    }
                                }else
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));


                                int aux3 = 0;
                                int pos1Aux2 = 0;
                                for (int i=1; i<FragmentMain.getPesta().size();i++){
                                    if(FragmentMain.getPesta().get(i).getPos()==currTab){
                                        pos1Aux2=i;
                                        aux3=1;
                                    }
                                }
                                if (aux3!=0){
                                    if(FragmentMain.getNewTab()>0){
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                    }else{
                                        FragmentMain.getPesta().set(pos1Aux2, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                    }
                                }else
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));



                            }else{
                                favicon2.setImageResource(R.drawable.cargando);
                            }
                        }

                    });

                    web1.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                            Singleton.onReceivedSslError(webView, handler, error);
                        }
                    });


                    // The launch intent's data URI, if any, is opened in place of the home page.
                    Uri intentData = getActivity().getIntent().getData();
                    if (intentData != null) {

                        web1.loadUrl(intentData.toString());

                    }
                    else {
                        web1.loadUrl("https://www.google.com/");
                    }

                    contActual++;
                }
            }
        }, 100);


        return v;

    }

    /**
     * Saves the launcher binder so onCreateView can reuse the connection after recreation. Any
     * failure is swallowed, so saving the rest of the state still completes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);



                // Bundle.putBinder is used on newer platforms and BundleCompat on older ones,
                // matching how the binder is read back in onCreateView.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        outState.putBinder("Launcher_Service", ls.getService());
                    } else {
                        BundleCompat.putBinder(outState, "Launcher_Service", ls.getService());
                    }
                } catch (Exception e) {

                }

    }


    /**
     * Static so that the key listener, the JavaScript bridges and goBack can share it; it acts on
     * the static web1 and editText.
     */
    public static void onBackPressed() {


            // The text colour is reset first so that a red blocked state does not carry over to
            // the previous page.
            if (web1.canGoBack() == true) {
                editText.setTextColor(Color.BLACK);
                // From a report URL or a blocked label, two steps back skip the error-page
                // entries.
                if (web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") || web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar") || web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar") || web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword1))||web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword3))||web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword2))) {

                    web1.goBack();
                    web1.goBack();

                } else {
                    web1.goBack();
                }

            } else {

                // Without history, the home page is loaded and its URL shown.
                web1.loadUrl("https://www.google.com/");
                editText.setText(web1.getUrl());

            }

    }


    /**
     * Receiver whose onReceive does nothing when delivered.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        }
    }

    /**
     * Holds the page-level logic: visit timing, bookmark star, filtering chain, lock events and
     * back/forward buttons. Setup code installs anonymous subclasses of it that only add SSL
     * handling.
     */
    public class WebViewClient extends android.webkit.WebViewClient
    {


        /**
         * Called for every navigation start. It first closes the previous visit, then, in mode 2,
         * hides the WebView until the lists decide whether the page may show.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The tab index is read once per icon cycle, so later starts in the same cycle keep
            // writing to the same slot.
            if(!cambiarFavicon) {
                currTab=FragmentMain.currentTab;
                posTab = FragmentMain.posTab;
                cambiarFavicon = true;
            }
            favicon2.setImageResource(R.drawable.cargando);
            // Keeps the tab counter on the button in step with FragmentMain.
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));

            // Local time parts used to build the 14-digit stamps.
            java.util.Calendar fecha = java.util.Calendar.getInstance();
            int year = fecha.get(java.util.Calendar.YEAR);
            int month = fecha.get(java.util.Calendar.MONTH) + 1;
            int day = fecha.get(java.util.Calendar.DATE);
            int hour = fecha.get(java.util.Calendar.HOUR_OF_DAY);
            int minute = fecha.get(java.util.Calendar.MINUTE);
            int second = fecha.get(java.util.Calendar.SECOND);

            // Close the visit to the previous page and report it to the launcher
            if(!fechaIni.equalsIgnoreCase("0")){
                fechaFin=String.format("%02d%02d%02d%02d%02d%02d",year,month,day,hour,minute,second);

                // Google home variants, the bundled error pages and about:blank are excluded from
                // events and history.
                if (!direUrlIni.equalsIgnoreCase("http://www.google.com/") && !direUrlIni.equalsIgnoreCase("http://www.google.com") && !direUrlIni.equalsIgnoreCase("https://www.google.com/") && !direUrlIni.equalsIgnoreCase("https://www.google.com") && !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html") && !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl")  && !direUrlIni.equalsIgnoreCase("about:blank")) {

                    // Reports the finished visit with its start and end stamps.
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER", direUrlIni, fechaIni, fechaFin);

                    String dominio = direUrlIni.replace("http://", "");
                    dominio = dominio.replace("www.", "");
                    if (!direUrlIni.trim().isEmpty())
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, dominio, null,0));

                }
                // Marks the visit closed so it is not reported again on pause.
                fechaIni="0";
            }
            String url2 = url;

            if(url.endsWith("/")) {
                url2 = url.substring(0, url.length() - 1);
            }

            for(int i=0; i<FragmentMain.getMarcadores().size();i++){
                if(FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(url)) {
                    activated = true;
                }
            }
            // activated is cleared right after use so the next page starts unmarked.
            if(activated){
                marcador.setBackgroundResource(R.drawable.marcadores);
                marcador.setActivated(true);
                activated = false;
            }else{
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);

            }

            // Each navigation hides the bars and shows the floating button.
            ocultarBarras();
            // Filtered mode: check whitelist, blacklist and URL word list before showing the page
            if(iState==2) {

                // Hidden until a list decision shows it, so a blocked page is never drawn.
                web1.setVisibility(View.GONE);

                // The bundled error pages themselves are not checked; they only restore the red
                // label. The word-list page stays hidden here and is revealed by activarWebview.
                if (url.equalsIgnoreCase("file:///android_asset/error_blacklist.html") || url.equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")) {
                    editText.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1));
                    editText.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);
                }else if(url.equalsIgnoreCase("file:///android_asset/error_wordlist.html") || url.equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")){
                    editText.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                    editText.setTextColor(Color.RED);
                }else if(url.equalsIgnoreCase("file:///android_asset/error_urllist.html") || url.equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")){
                    editText.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2));
                    editText.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);
                } else {

                    // isRedirected skips this block once for a navigation the WebView continued on
                    // its own.
                    if (!isRedirected) {
                        // dirUrl keeps the address being checked.
                        dirUrl = url;
                        blanca = false;

                        for (int i = 0; i < whitelist.size(); i++) {
                            // esUrl starts false, so checks use url2 unless it is switched on.
                            if(esUrl){

                                if (editText.getText().toString().contains("www.") && !whitelist.get(i).contains("www.")) {
                                    String url3 = editText.getText().toString();
                                    url3 = url3.replace("www.", "");
                                    editText.setText(url3);
                                }

                                if (!editText.getText().toString().contains("www.") && whitelist.get(i).contains("www.")) {
                                    String aux = whitelist.get(i);
                                    aux = aux.replace("www.", "".trim());
                                    whitelist.set(i, aux);

                                }


                                if (editText.getText().toString().contains("http://") && !whitelist.get(i).contains("http://")) {
                                    String url3 = editText.getText().toString();
                                    url3 = url3.replace("http://", "");
                                    editText.setText(url3);
                                }

                                if (!editText.getText().toString().contains("http://") && whitelist.get(i).contains("http://")) {
                                    String aux = whitelist.get(i);
                                    aux = aux.replace("http://", "".trim());
                                    whitelist.set(i, aux);
                                }


                                if (editText.getText().toString().contains("https://") && !whitelist.get(i).contains("https://")) {
                                    String url3 = editText.getText().toString();
                                    url3 = url3.replace("https://", "");
                                    editText.setText(url3);
                                }

                                if (!editText.getText().toString().contains("https://") && whitelist.get(i).contains("https://")) {
                                    String aux = whitelist.get(i);
                                    aux = aux.replace("https://", "".trim());
                                    whitelist.set(i, aux);


                                }


                                // The same normalise-and-match steps run on the address-bar text,
                                // and the bar itself is rewritten.
                                if ((editText.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*")) || url.equalsIgnoreCase("https://encrypted.google.com/") ) {

                                    contWhi++;
                                    web1.setVisibility(View.VISIBLE);
                                    // setFocusable(false) drops any focus the bar holds, and
                                    // setFocusableInTouchMode(true) makes it focusable again, so
                                    // the keyboard closes while the bar stays tappable.
                                    editText.setFocusable(false);
                                    editText.setFocusableInTouchMode(true);
                                    editText.setTextColor(0xFF278C3C);


                                    comprobarNegra = false;
                                    comprobarPalabra = false;
                                    comprobarUrl = false;

                                    bloqueoPal = false;
                                    bloqueo = false;
                                    bloquear = false;
                                    blanca = true;

                                }


                            }else{

                                if (url2.contains("www.") && !whitelist.get(i).contains("www.")) {
                                    url2 = url2.replace("www.", "");
                                }

                                if (!url2.contains("www.") && whitelist.get(i).contains("www.")) {
                                    String aux = whitelist.get(i);
                                    aux = aux.replace("www.", "".trim());
                                    whitelist.set(i, aux);

                                }


                                if (url2.contains("http://") && !whitelist.get(i).contains("http://")) {
                                    url2 = url2.replace("http://", "");
                                }

                                if (!url2.contains("http://") && whitelist.get(i).contains("http://")) {
                                    String aux = whitelist.get(i);
                                    aux = aux.replace("http://", "".trim());
                                    whitelist.set(i, aux);
                                }


                                if (url2.contains("https://") && !whitelist.get(i).contains("https://")) {
                                    url2 = url2.replace("https://", "");
                                }

                                if (!url2.contains("https://") && whitelist.get(i).contains("https://")) {
                                    String aux = whitelist.get(i);
                                    aux = aux.replace("https://", "".trim());
                                    whitelist.set(i, aux);


                                }

                                // The entry is quoted and wrapped in word boundaries:
                                // "example.com" matches "example.com/page" and "sub.example.com"
                                // but not "myexample.com". The encrypted Google address always
                                // passes.
                                if ((url2.toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*")) || url.equalsIgnoreCase("https://encrypted.google.com/") ) {

                                    contWhi++;
                                    web1.setVisibility(View.VISIBLE);
                                    editText.setFocusable(false);
                                    editText.setFocusableInTouchMode(true);
                                    editText.setTextColor(0xFF278C3C);


                                    comprobarNegra = false;
                                    comprobarPalabra = false;
                                    comprobarUrl = false;

                                    bloqueoPal = false;
                                    bloqueo = false;
                                    bloquear = false;
                                    blanca = true;

                                }


                            }
                        }

                        // No whitelist hit sends the page on to the blacklist stage. contWhi is
                        // reset only in onPageFinished.
                        if (contWhi < 1) {
                            comprobarNegra = true;
                        }

                        // Same normalisation as the whitelist, with a trailing slash also stripped
                        // from each entry so it lines up with url2.
                        if (comprobarNegra) {
                            for (int i = 0; i < blacklist.size(); i++) {
                                if (esUrl) {

                                    if (editText.getText().toString().contains("www.") && !blacklist.get(i).contains("www.")) {
                                        String url3 = editText.getText().toString();
                                        url3 = url3.replace("www.", "");
                                        editText.setText(url3);
                                    }

                                    if (!editText.getText().toString().contains("www.") && blacklist.get(i).contains("www.")) {
                                        String aux = blacklist.get(i);
                                        aux = aux.replace("www.", "".trim());
                                        blacklist.set(i, aux);

                                    }


                                    if (editText.getText().toString().contains("http://") && !blacklist.get(i).contains("http://")) {
                                        String url3 = editText.getText().toString();
                                        url3 = url3.replace("http://", "");
                                        editText.setText(url3);
                                    }

                                    if (!editText.getText().toString().contains("http://") && blacklist.get(i).contains("http://")) {
                                        String aux = blacklist.get(i);
                                        aux = aux.replace("http://", "".trim());
                                        blacklist.set(i, aux);
                                    }


                                    if (editText.getText().toString().contains("https://") && !blacklist.get(i).contains("https://")) {
                                        String url3 = editText.getText().toString();
                                        url3 = url3.replace("https://", "");
                                        editText.setText(url3);
                                    }

                                    if (!editText.getText().toString().contains("https://") && blacklist.get(i).contains("https://")) {
                                        String aux = blacklist.get(i);
                                        aux = aux.replace("https://", "".trim());
                                        blacklist.set(i, aux);


                                    }

                                    // Example: "example.com/" is stored back as "example.com".
                                    if ((blacklist.get(i).toLowerCase().endsWith("/"))) {
                                        String aux = blacklist.get(i);
                                        aux = aux.substring(0, aux.length() - 1);
                                        blacklist.set(i, aux);
                                    }

                                    // Matching uses word boundaries here too. The loop does not
                                    // stop on a hit, so with several matching entries the last one
                                    // becomes blockword1 and the error page is requested again.
                                    if ((editText.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*"))) {

                                        // A hit stops the load, keeps the address for retry and
                                        // swaps in the blacklist error page. bloquear then makes
                                        // onPageFinished send a type 1 lock event.
                                        contBla++;
                                        editText.setTextColor(Color.RED);
                                        web1.stopLoading();
                                        // urlAuxBloq is what refresh and reload use to retry the
                                        // blocked address.
                                        urlAuxBloq = web1.getUrl();
                                        web1.loadUrl("file:///android_asset/error_blacklist.html");
                                        editText.setText(R.string.paginabloqueada);
                                        // blockword1 feeds the label and the report message.
                                        blockword1 = blacklist.get(i);

                                        bloquear = true;
                                        comprobarUrl = false;
                                    }

                                } else {

                                    if (url2.contains("www.") && !blacklist.get(i).contains("www.")) {
                                        url2 = url2.replace("www.", "");
                                    }

                                    if (!url2.contains("www.") && blacklist.get(i).contains("www.")) {
                                        String aux = blacklist.get(i);
                                        aux = aux.replace("www.", "".trim());
                                        blacklist.set(i, aux);

                                    }


                                    if (url2.contains("http://") && !blacklist.get(i).contains("http://")) {
                                        url2 = url2.replace("http://", "");
                                    }

                                    if (!url2.contains("http://") && blacklist.get(i).contains("http://")) {
                                        String aux = blacklist.get(i);
                                        aux = aux.replace("http://", "".trim());
                                        blacklist.set(i, aux);
                                    }


                                    if (url2.contains("https://") && !blacklist.get(i).contains("https://")) {
                                        url2 = url2.replace("https://", "");
                                    }

                                    if (!url2.contains("https://") && blacklist.get(i).contains("https://")) {
                                        String aux = blacklist.get(i);
                                        aux = aux.replace("https://", "".trim());
                                        blacklist.set(i, aux);


                                    }

                                    if ((blacklist.get(i).toLowerCase().endsWith("/"))) {
                                        String aux = blacklist.get(i);
                                        aux = aux.substring(0, aux.length() - 1);
                                        blacklist.set(i, aux);
                                    }

                                    if ((url2.toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*"))) {

                                        contBla++;
                                        editText.setTextColor(Color.RED);
                                        web1.stopLoading();
                                        urlAuxBloq = web1.getUrl();
                                        web1.loadUrl("file:///android_asset/error_blacklist.html");
                                        editText.setText(R.string.paginabloqueada);
                                        blockword1 = blacklist.get(i);
                                        bloquear = true;
                                        comprobarUrl = false;

                                    }
                                }

                            }


                            // No blacklist hit moves the page on to the URL-word stage.
                            if (contBla < 1 && !bloquear) {
                                comprobarNegra = false;

                                comprobarUrl = true;
                                bloquear = false;
                            }


                        }

                        // URL words are plain substrings, not whole words: entry "bet" matches
                        // "alphabet.com". The stage stops at the first hit.
                        if (comprobarUrl) {
                            for (int i = 0; i < urllist.size(); i++) {

                                if ((url2.toLowerCase().matches(".*" + Pattern.quote(urllist.get(i).toLowerCase()) + ".*"))) {

                                    contUrl++;
                                    editText.setTextColor(Color.RED);
                                    // direblock keeps the blocked address for the report toast.
                                    direblock = web1.getUrl();
                                    web1.stopLoading();
                                    urlAuxBloq = web1.getUrl();
                                    web1.loadUrl("file:///android_asset/error_urllist.html");
                                    editText.setText(R.string.paginabloqueada);
                                    blockword2 = urllist.get(i);
                                    bloqueo = true;
                                    comprobarPalabra = false;

                                    break;



                                }
                            }

                            // No URL-word hit leaves only the page-word check, which
                            // onPageFinished runs once the HTML arrives.
                            if (contUrl < 1 && !bloqueo) {
                                comprobarPalabra = true;
                                comprobarUrl=false;
                                bloqueo=false;
                            }

                        }

                        // After a blacklist hit, the other stages are cleared and the error page
                        // is made visible.
                        if (bloquear) {
                            comprobarPalabra = false;
                            comprobarUrl=false;
                            bloqueoPal = false;
                            bloqueo=false;
                            web1.setVisibility(View.VISIBLE);

                        }

                        // Same clean-up after a URL-word hit.
                        if (bloqueo) {
                            comprobarPalabra = false;
                            comprobarUrl=false;
                            bloqueoPal = false;
                            bloquear=false;
                            web1.setVisibility(View.VISIBLE);

                        }
                        // A whitelisted page opens a visit right away. Other allowed pages open
                        // theirs only after the word check finds nothing.
                        if (contWhi > 0) {
                            if (fechaIni.equalsIgnoreCase("0")) {
                                fechaIni = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                                direUrlIni = url;
                                web1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Cleared after every filtered start, so a redirect skips at most one start.
                    isRedirected = false;

                }
            }else{
                // Outside mode 2, the visit address is simply the current URL.
                direUrlIni = web1.getUrl();

            }

            // Whenever the current URL is an error page, the trash icon and red label are
            // restored.
            if (web1.getUrl().equals("file:///android_asset/error_blacklist.html")) {
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                editText.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1));
                editText.setTextColor(Color.RED);

            }else if (web1.getUrl().equals("file:///android_asset/error_wordlist.html")) {
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                editText.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                editText.setTextColor(Color.RED);

            }else if (web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                editText.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2));
                editText.setTextColor(Color.RED);

            }


        }

        /**
         * In mode 2, each link navigation hides the page first so the checks in onPageStarted run
         * before anything shows.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request) {

            if(iState==2) {


                // Hidden here because the new load will pass through onPageStarted before any list
                // decision.
                web1.setVisibility(View.GONE);

                // On API 21 and later the URL is loaded directly and true is returned, so the
                // WebView drops its own navigation.
                if(Build.VERSION.SDK_INT >= 21) {
                    web1.loadUrl(request.getUrl().toString());
                    return true;
                }

                // Below API 21 the WebView continues the navigation, and the next start skips the
                // checks once.
                isRedirected = true;
            }

            return false;
        }

        /**
         * In mode 2, sends pending lock events, starts the page-word check and reveals allowed
         * pages. In every mode it resets the counters and updates the back/forward buttons.
         */
        @Override
        public void onPageFinished(WebView view,final String url) {

            super.onPageFinished(view, url);

            if(iState==2) {

                // Lock events and the word check are skipped for a continued redirect.
                if (!isRedirected) {

                    // After 1 s, pending blacklist (type 1) and URL-word (type 3) hits are
                    // reported with the finished URL and matched entry. Clearing the flags sends
                    // each event once.
                    Handler handlerEsperaTime = new Handler();
                    handlerEsperaTime.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            java.util.Calendar fecha = java.util.Calendar.getInstance();
                            int year = fecha.get(java.util.Calendar.YEAR);
                            int month = fecha.get(java.util.Calendar.MONTH) + 1;
                            int day = fecha.get(java.util.Calendar.DATE);
                            int hour = fecha.get(java.util.Calendar.HOUR_OF_DAY);
                            int minute = fecha.get(java.util.Calendar.MINUTE);
                            int second = fecha.get(java.util.Calendar.SECOND);
                            // Reads bloquear a second later, so a newer page start could change it
                            // first.
                            if (bloquear) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                                // Type 1 carries the blacklist entry.
                                ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 1, url, blockword1, fechaBloq);
                                bloquear = false;

                            }

                            if (bloqueo) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                                ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 3, url, blockword2, fechaBloq);
                                bloqueo = false;

                            }


                        }
                    }, 1000);


                    // The word check needs the page text, which is obtained through the HTMLOUT
                    // bridge registered during setup.
                    if (comprobarPalabra) {
                        // Ask the page for its HTML so the word list can be checked against it
                        web1.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");


                        // After 1 s the HTML is searched. bloqueoPal is true only if processHTML
                        // was called by then, so a slower reply skips the check for this page.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                // Substring match ignoring case over the whole HTML, tags and
                                // scripts included: word "casino" matches "<title>Casino
                                // Night</title>". The first matching word wins.
                                if (bloqueoPal) {
                                    for (int j = 0; j < wordlist.size(); j++) {
                                        // getBodyweb holds the HTML from the most recent
                                        // processHTML call.
                                        if (getBodyweb().toLowerCase().contains(wordlist.get(j).toLowerCase())) {

                                            web1.stopLoading();
                                            contPal++;
                                            editText.setTextColor(Color.RED);


                                            java.util.Calendar fecha = java.util.Calendar.getInstance();
                                            int year = fecha.get(java.util.Calendar.YEAR);
                                            int month = fecha.get(java.util.Calendar.MONTH) + 1;
                                            int day = fecha.get(java.util.Calendar.DATE);
                                            int hour = fecha.get(java.util.Calendar.HOUR_OF_DAY);
                                            int minute = fecha.get(java.util.Calendar.MINUTE);
                                            int second = fecha.get(java.util.Calendar.SECOND);

                                            fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);

                                            // Type 2 carries the matched word.
                                            ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 2, url, wordlist.get(j), fechaBloq);

                                            // The blocked address is kept for retry before the
                                            // error page replaces it.
                                            urlAuxBloq = web1.getUrl();
                                            web1.loadUrl("file:///android_asset/error_wordlist.html");
                                            editText.setText(R.string.paginabloqueada);
                                            blockword3 = wordlist.get(j);
                                            bloqueoPal = false;
                                            // Cleared here and set true again below because
                                            // contPal is now above 0, so comprobar ends true after
                                            // a block.
                                            setComprobar(false);

                                            break;
                                        }

                                    }

                                    // activarWebview reads comprobar to decide between waiting for
                                    // the error page and revealing the page.
                                    if (contPal > 0) {

                                        setComprobar(true);

                                    } else if (contPal == 0) {

                                        setComprobar(false);
                                        java.util.Calendar fecha = java.util.Calendar.getInstance();
                                        int year = fecha.get(java.util.Calendar.YEAR);
                                        int month = fecha.get(java.util.Calendar.MONTH) + 1;
                                        int day = fecha.get(java.util.Calendar.DATE);
                                        int hour = fecha.get(java.util.Calendar.HOUR_OF_DAY);
                                        int minute = fecha.get(java.util.Calendar.MINUTE);
                                        int second = fecha.get(java.util.Calendar.SECOND);
                                        // A clean page opens its visit here if none is open, then
                                        // becomes visible.
                                        if (fechaIni.equalsIgnoreCase("0")) {
                                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                                            direUrlIni = web1.getUrl();
                                        }
                                        web1.setVisibility(View.VISIBLE);

                                    }
                                }
                            }
                        }, 1000);

                    }

                }

                // activarWebview reads comprobar when called, so the first call uses the previous
                // value. The retry at 1050 ms follows the 1000 ms word check and sees the fresh
                // one.
                if (comprobarPalabra) {
                    activarWebview();

                    // Each activarWebview call waits a further 1050 ms itself, so the retry acts
                    // at about 2.1 s, and only if the page is still hidden.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (web1.getVisibility() == View.GONE) {
                                activarWebview();
                            }
                        }
                    }, 1050);

                } else if (blanca) {
                    web1.setVisibility(View.VISIBLE);
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(true);
                    editText.setTextColor(0xFF278C3C);

                }

            }

            // Counters are reset for the next page before the delayed word check runs, so that
            // check counts only its own hit.
            contWhi = 0;
            contBla = 0;
            contPal = 0;
            contUrl=0;

            // Outside mode 2, every finished page is shown and opens a visit marked "1", which is
            // then sent as the start stamp.
            if (iState != 2) {
                // direUrlIni takes the current URL as the visit's address.
                fechaIni = "1";
                direUrlIni = web1.getUrl();
                web1.setVisibility(View.VISIBLE);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(true);
                editText.setTextColor(0xFF278C3C);
            }

            // Back and forward buttons follow the WebView history after each load.
            if (web1.canGoBack()) {
                btBack.setEnabled(true);
                btBack.setBackgroundResource(R.drawable.back);
            } else {
                btBack.setEnabled(false);
                btBack.setBackgroundResource(R.drawable.back_disabled);
            }

            if (web1.canGoForward()) {
                btNext.setEnabled(true);
                btNext.setBackgroundResource(R.drawable.next);
            } else {
                btNext.setEnabled(false);
                btNext.setBackgroundResource(R.drawable.next_disabled);
            }

        }


        /**
         * Load errors go to the default handling only.
         */
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);

        }
    }



    /**
     * bodyweb is written from the JavaScript bridge thread and read on the UI thread after a
     * delay.
     */
    public String getBodyweb(){
        return this.bodyweb;
    }

    public void setBodyweb (String bodyweb){
        this.bodyweb=bodyweb;
    }

    /**
     * comprobar tells activarWebview whether the last word check blocked.
     */
    public boolean isComprobar(){
        return this.comprobar;
    }

    public void setComprobar(boolean comprobar){
        this.comprobar=comprobar;
    }

    /**
     * Hides the keyboard for the whole window, then sets the soft input mode to always hidden,
     * which stays in force for later focus changes in that window.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
        // The mode is set on the activity window, so it affects every view in it, not just the
        // address bar.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    /**
     * Receives the page HTML requested by the script that onPageFinished injects.
     */
    private class MyJavaScriptInterface {

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processHTML(String html) {
            // A null page is ignored and leaves bloqueoPal unchanged.
            if (html == null){
                return;
            }
            setBodyweb(html);

                // Setting bloqueoPal lets the delayed check in onPageFinished run.
                bloqueoPal = true;

        }

    }



    /**
     * Rebuilds the whitelist from ls.getShared() and returns it as HTML list items for the summary
     * page.
     */
    public String listaBlanca() {
        String supportText = "";

        // Each pass removes one element, so the list ends empty even with duplicates.
        for (int i = whitelist.size() - 1; i >= 0; i--) {
            whitelist.remove(whitelist.get(i));
        }

        StringTokenizer tokens1;
        // Each character of the line separator acts as a delimiter, and empty tokens are skipped,
        // so blank lines add nothing. Example: "a.com\nb.com" gives two entries and
        // "<li>a.com</li>\n<li>b.com</li>\n".
        tokens1 = new StringTokenizer(ls.getShared(), System.getProperty("line.separator"));
        while (tokens1.hasMoreTokens()) {
            String dato = tokens1.nextToken();
            whitelist.add(dato.trim());
        }
        // Items keep the launcher's order.
        for (int i = 0; i < whitelist.size(); i++) {

            supportText += "<li>" + whitelist.get(i) + "</li>\n";
        }

        return supportText;

    }

    /**
     * Same rebuild for the address blacklist from ls.getBlocked().
     */
    public String listaNegra() {
        String supportText2 = "";

        for (int i = blacklist.size() - 1; i >= 0; i--) {
            blacklist.remove(blacklist.get(i));
        }


        StringTokenizer tokens2;
        tokens2 = new StringTokenizer(ls.getBlocked(), System.getProperty("line.separator"));
        while (tokens2.hasMoreTokens()) {
            String dato = tokens2.nextToken();
            blacklist.add(dato.trim());
        }
        for (int i = 0; i < blacklist.size(); i++) {

            supportText2 += "<li>" + blacklist.get(i) + "</li>\n";
        }

        return supportText2;


    }

    /**
     * Same rebuild for the page-word list from ls.getWords().
     */
    public String listaPalabras() {
        String supportText3 = "";

        for (int i = wordlist.size() - 1; i >= 0; i--) {
            wordlist.remove(wordlist.get(i));
        }


        StringTokenizer tokens3;
        tokens3 = new StringTokenizer(ls.getWords(), System.getProperty("line.separator"));
        while (tokens3.hasMoreTokens()) {
            String dato = tokens3.nextToken();
            wordlist.add(dato.trim());
        }
        for (int i = 0; i < wordlist.size(); i++) {

            supportText3 += "<li>" + wordlist.get(i) + "</li>\n";
        }

        return supportText3;
    }

    /**
     * Same rebuild for the URL-word list from ls.getWordsPlus().
     */
    public String listaPalDirec() {
        String supportText4 = "";

        for (int i = urllist.size() - 1; i >= 0; i--) {
            urllist.remove(urllist.get(i));
        }


        StringTokenizer tokens4;
        tokens4 = new StringTokenizer(ls.getWordsPlus(), System.getProperty("line.separator"));
        while (tokens4.hasMoreTokens()) {
            String dato = tokens4.nextToken();
            urllist.add(dato.trim());
        }
        for (int i = 0; i < urllist.size(); i++) {

            supportText4 += "<li>" + urllist.get(i) + "</li>\n";
        }

        return supportText4;
    }


    /**
     * Loads filter settings once the launcher is connected. Building the summary page is also what
     * refills the four lists, through the lista methods it calls.
     */
    private void updateSettings(){

        // Nothing changes while the launcher still needs a connection; the lists and iState keep
        // their previous values.
        if (!ls.needConnection()) {
            // Switching to 2 takes effect from the next page start.
            iState = ls.getInternetConfig();
            ls.getFilterSecuence();

            ls.getShared();
            ls.getBlocked();
            ls.getWords();
            ls.getWordsPlus();

            // The summary HTML shows the four lists under headings in one page.
            summary = "<html lang=\"es\">\n<head>\n<meta charset=\"utf-8\">\n<title>URL bloquedada</title>\n<script language=\"javascript\">\n</script>\n<style>\nul {\n\t" +
                    "margin-left:-25;\n\tmargin-bottom:10px;\n\tfont-family: Arial;\n\tfont-weight:bold;\n\tfont-size:18px;\n}\n\n" +
                    "li {\n\tmargin-left:15;\n\tfont-size:16px;\n\tlist-style:none;\n\tfont-weight:normal;\n}\n\n" +
                    "h1 {\n\tfont-family: Arial;\n    color: blue;\n}\n\n" +
                    "ul li:first-child {\n  margin-top: 10px;\n}\n\n" +
                    "ul li:last-child {\n  margin-bottom: 25px;\n}\n" +
                    "</style></head>\n\n<body>\n\t<div>\n\t<h1 align=\"center\">LISTAS DE DIRECCIONES Y PALABRAS</h1>\n\t<br/>" +
                    "<p align=\"center\">\n\t<ul>LISTA BLANCA:\n" + listaBlanca() + "\t</ul>\n\t</p>\n\t" +
                    "<hr/>\n\t<p align=\"center\">\n\t<ul>LISTA NEGRA:\n" + listaNegra() + "\t</ul>\n\t</p>\n\t" +
                    "<hr/>\n\t<p align=\"center\">\n\t<ul>LISTA NEGRA DE PALABRAS:\n" + listaPalabras() + "\t</ul>\n\t</p>\n\t" +
                    "<hr/>\n\t<p align=\"center\">\n\t<ul>LISTA NEGRA DE PALABRAS EN LA URL:\n" + listaPalDirec() + "\t</ul>\n\t</p>\n\t</p>\n\t</div>\n</body>\n</html>";



            // Performs the first load if the delayed start in onCreateView has not done it
            // already.
            if (contActual==0){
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
                web1.addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    public void performClick() {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                        if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                            editText.setTextColor(Color.RED);
                            onBackPressed();


                        }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))){

                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                            editText.setTextColor(Color.RED);
                            onBackPressed();

                        }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))){
                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, direblock), Toast.LENGTH_SHORT).show();
                            editText.setTextColor(Color.RED);
                            onBackPressed();

                        }
                            }
                        });
                    }

                }, "btn");

                web1.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int newProgress) {


                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));

                        if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                            pbar.setVisibility(ProgressBar.VISIBLE);

                        }
                        pbar.setProgress(newProgress);

                        if (newProgress == 100) {
                            pbar.setEnabled(false);
                            if (editText.getCurrentTextColor() == Color.RED) {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                            } else {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                editText.setText(web1.getTitle());
                            }

                        }
                    }

                    @Override
                    public void onReceivedIcon(WebView view, Bitmap icon) {
                        super.onReceivedIcon(view, icon);
                        cambiarFavicon = false;
                        if(icon!=null) {
                            int aux = 0;
                            favicon2.setImageBitmap(icon);
                            int pos1Aux = 0;
                            for (int i=1; i<FragmentMain.getTabs().size();i++){
                                if(FragmentMain.getTabs().get(i).getPos()==currTab){
                                    pos1Aux=i;
                                    aux=1;
                                }
                            }
                            if (aux!=0){
                                if(FragmentMain.getNewTab()>0){
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                }else{
                                    FragmentMain.getTabs().set(pos1Aux, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                }
                            }else
                                FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));


                            int aux3 = 0;
                            int pos1Aux2 = 0;
                            for (int i=1; i<FragmentMain.getPesta().size();i++){
                                if(FragmentMain.getPesta().get(i).getPos()==currTab){
                                    pos1Aux2=i;
                                    aux3=1;
                                }
                            }
                            if (aux3!=0){
                                if(FragmentMain.getNewTab()>0){
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                    FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                }else{
                                    FragmentMain.getPesta().set(pos1Aux2, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                                }
                            }else
                                FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));



                        }else{
                            favicon2.setImageResource(R.drawable.cargando);
                        }
                    }

                });

                web1.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                        Singleton.onReceivedSslError(webView, handler, error);
                    }
                });


                Uri intentData = getActivity().getIntent().getData();
                if (intentData != null) {

                    web1.loadUrl(intentData.toString());

                }
                else {
                    web1.loadUrl("https://www.google.com/");
                }

                // Prevents later callbacks from reloading the start page.
                contActual++;
            }
        }
    }

    /**
     * Launcher callbacks re-run updateSettings on the UI thread, because it touches views.
     */
    @Override
    public void OnLauncherConnected() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                updateSettings();

            }
        });

    }

    /**
     * A resumed launcher session refreshes settings the same way.
     */
    @Override
    public void OnLauncherContinue(LauncherService ls) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                updateSettings();

            }
        });

    }

    /**
     * A filter change reloads all four lists and the mode.
     */
    @Override
    public void OnFilterChange() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                updateSettings();

            }
        });

    }

    /**
     * A dead binder is replaced by a new service, and this fragment re-registers as its listener.
     */
    @Override
    public void OnBinderDeath() {


        ls = new LauncherService(getActivity(), null);
        ls.addListener(this);


    }

    /**
     * Registers with the existing service if connected, or creates a new one first.
     */
    @Override
    public void onResume() {
        super.onResume();

        // onPause removes this listener, so every resume must add it back.
        if(!ls.needConnection()){

            ls.addListener(this);

        }else{


            ls = new LauncherService(getActivity(), null);
            ls.addListener(this);
        }


    }

    /**
     * Closes the open visit, persists history and bookmarks through Singleton, and removes the
     * launcher listener.
     */
    @Override
    public void onPause() {
        super.onPause();





        java.util.Calendar fecha = java.util.Calendar.getInstance();
        int year = fecha.get(java.util.Calendar.YEAR);
        int month = fecha.get(java.util.Calendar.MONTH) + 1;
        int day = fecha.get(java.util.Calendar.DATE);
        int hour = fecha.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = fecha.get(java.util.Calendar.MINUTE);
        int second = fecha.get(java.util.Calendar.SECOND);

        // An open visit, whether a stamp or "1", gets its end stamp now.
        if(!fechaIni.equalsIgnoreCase("0")){
            fechaFin=String.format("%02d%02d%02d%02d%02d%02d",year,month,day,hour,minute,second);

            // fechaIni is reset only inside this check, so with an empty address the visit stays
            // open.
            if(!direUrlIni.equalsIgnoreCase("")){
                if (!direUrlIni.equalsIgnoreCase("http://www.google.com/") && !direUrlIni.equalsIgnoreCase("http://www.google.com") && !direUrlIni.equalsIgnoreCase("https://www.google.com/") && !direUrlIni.equalsIgnoreCase("https://www.google.com")&& !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html")&& !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("about:blank")) {
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER",direUrlIni, fechaIni, fechaFin);

                    String dominio = direUrlIni.replace("http://","");
                    dominio = dominio.replace("www.","");
                    if(!direUrlIni.trim().isEmpty()) {

                        FragmentMain.getDirecc().add(new Direccion(direUrlIni,dominio,null,0));
                    }
                }
                // Marks the visit closed so that the next page start does not report it again.
                fechaIni="0";
            }
        }


        // Only fields marked @Expose are written. The stored value is cleared first, then set to
        // the new JSON.
        Gson gsonNew = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonDirecc = gsonNew.toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(jsonDirecc);
        Singleton.getInstancia(context).setInicioHist(true);


        Gson gsonNew2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonMarcadores = gsonNew2.toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(jsonMarcadores);
        Singleton.getInstancia(context).setInicioMarcadores(true);

        // Detaching here keeps launcher callbacks from touching this fragment while it is paused.
        ls.removeListener(this);

    }

    /**
     * Reveals the WebView after 1050 ms in one of two ways, chosen by comprobar at call time.
     */
    public void activarWebview(){

        // After a block, only the word-list error page is revealed, with the trash icon and red
        // label.
        if (isComprobar()) {
            Handler handlerEspera = new Handler();
            handlerEspera.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html")) {
                        web1.setVisibility(View.VISIBLE);
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(true);
                        favicon2.setImageResource(R.mipmap.ic_delete_icon);
                         editText.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                         editText.setTextColor(Color.RED);

                    }
                }
            }, 1050);

        } else {

            // With no block, the page is shown green once loading has reached 100.
            Handler handlerEspera = new Handler();
            handlerEspera.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (web1.getProgress() == 100) {
                        web1.setVisibility(View.VISIBLE);
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(true);
                        editText.setTextColor(0xFF278C3C);


                    }
                }
            }, 1050);


        }


    }


    /**
     * After 100 ms, shows a fully loaded page and a short toast.
     */
    public void activarWebviewNoBlock(){

        Handler handlerEspera = new Handler();
        handlerEspera.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (web1.getProgress() == 100) {
                    web1.setVisibility(View.VISIBLE);
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(true);
                    Toast.makeText(context, "webwiewno1", Toast.LENGTH_SHORT).show();

                }
            }
        }, 100);

    }

    /**
     * On an error page the bar is emptied for a new address. Otherwise the full URL replaces the
     * title and is selected for overtyping.
     */
    public void activarFoco(View v) {
        // Exact comparison, so report URLs with a query keep their URL in the bar.
        if (web1.getUrl().equals("file:///android_asset/error_blacklist.html") || web1.getUrl().equals("file:///android_asset/error_wordlist.html")||web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
            editText.setText("");
        } else {
            editText.setText("");
            editText.setText(web1.getUrl());
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setSelectAllOnFocus(true);
        editText.selectAll();
    }


    /**
     * On an error page the blocked address is requested again so the checks re-run; other pages
     * reload normally.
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
        } else {
            web1.reload();
        }
    }

    /**
     * Uses the static back logic so error pages are skipped.
     */
    public void goBack(View v) {

        onBackPressed();
    }

    /**
     * The colour reset keeps a red state from the current page off the next one.
     */
    public void goNext(View v) {

        if (web1.canGoForward() == true) {
            editText.setTextColor(Color.BLACK);
            web1.goForward();
        }

    }

    /**
     * Home button: re-applies the setup and loads the Google home page.
     */
    public void paginaPrin(View v) {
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
        web1.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                    editText.setTextColor(Color.RED);
                    onBackPressed();


                }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))){

                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                    editText.setTextColor(Color.RED);
                    onBackPressed();

                }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))){
                    // Here the report message uses the WebView's current URL.
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, web1.getUrl()), Toast.LENGTH_SHORT).show();
                    editText.setTextColor(Color.RED);
                    onBackPressed();

                }
                    }
                });
            }

        }, "btn");

        web1.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {


                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));

                if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                    pbar.setVisibility(ProgressBar.VISIBLE);

                }
                pbar.setProgress(newProgress);

                if (newProgress == 100) {
                    pbar.setEnabled(false);
                    if (editText.getCurrentTextColor() == Color.RED) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                    } else {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                        editText.setText(web1.getTitle());
                    }

                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                cambiarFavicon = false;
                if(icon!=null) {
                    int aux = 0;
                    favicon2.setImageBitmap(icon);
                    int pos1Aux = 0;
                    for (int i=1; i<FragmentMain.getTabs().size();i++){
                        if(FragmentMain.getTabs().get(i).getPos()==currTab){
                            pos1Aux=i;
                            aux=1;
                        }
                    }
                    if (aux!=0){
                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                        }else{
                            FragmentMain.getTabs().set(pos1Aux, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                        }
                    }else
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));


                    int aux3 = 0;
                    int pos1Aux2 = 0;
                    for (int i=1; i<FragmentMain.getPesta().size();i++){
                        if(FragmentMain.getPesta().get(i).getPos()==currTab){
                            pos1Aux2=i;
                            aux3=1;
                        }
                    }
                    if (aux3!=0){
                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        }else{
                            FragmentMain.getPesta().set(pos1Aux2, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                        }
                    }else
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));


                }else{
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });

        web1.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                Singleton.onReceivedSslError(webView, handler, error);
            }
        });


        // The bar shows the target URL before the load completes.
        web1.loadUrl("https://www.google.com/");
        editText.setText("https://www.google.com/");
        // Buttons are disabled until onPageFinished re-evaluates the history.
        btBack.setEnabled(false);
        btBack.setBackgroundResource(R.drawable.ic_chevron_left_disabled_black_24dp);

        btNext.setEnabled(false);
        btNext.setBackgroundResource(R.drawable.ic_chevron_right_disabled_black_24dp);
    }

    /**
     * Writes the history JSON before starting Historial, so the screen reads the current list. A
     * pick comes back through onActivityResult as request 1.
     */
    public void abrirHistorial(View v) {

        Gson gsonNew = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonDirecc = gsonNew.toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(jsonDirecc);
        Singleton.getInstancia(context).setInicioHist(true);

        Intent intent = new Intent(context, Historial.class);
        // Request code 1 ties the result to the history branch of onActivityResult.
        startActivityForResult(intent, 1);



    }

    /**
     * Opens the system list of downloads.
     */
    public void abrirDescargas(View v) {

        Intent intentDesc = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(intentDesc);

    }

    /**
     * Bookmarks use request code 2, and the pick returns as "result2".
     */
    public void abrirMarcadores(View v) {

        Gson gsonNew = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonMarcadores = gsonNew.toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(jsonMarcadores);
        Singleton.getInstancia(context).setInicioMarcadores(true);

        Intent intent2 = new Intent(context, Marcadores.class);
        startActivityForResult(intent2, 2);

    }

    /**
     * Toggles a bookmark for the current page based on the star button's activated state, then
     * persists the list.
     */
    public void agregarMarcador(View view){
        boolean eliminar = false;
        // Error pages can't be bookmarked; the else branch shows a toast instead.
        if (web1.getUrl().equalsIgnoreCase("file:///android_asset/error_blacklist.html") || web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html") || web1.getUrl().equalsIgnoreCase("file:///android_asset/error_urllist.html")) {
            eliminar = true;
        }


        if(eliminar==false) {
            // When the star is on, every bookmark whose URL equals the page ignoring case is
            // removed.
            if(marcador.isActivated() && "".isEmpty()){


                // j-- after removal keeps the next element from being skipped when items shift
                // left.
                for (int j = 0; j < FragmentMain.getMarcadores().size(); j++) {
                    if (FragmentMain.getMarcadores().get(j).getUrl().equalsIgnoreCase(web1.getUrl())) {
                        FragmentMain.getMarcadores().remove(j);
                        // Example: bookmarks [A, A, B] for page A removes both A entries and
                        // leaves [B].
                        j--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            }else if(marcador.isActivated() && !"".isEmpty()){

                for(int j=0; j<FragmentMain.getMarcadores().size(); j++){
                    if(FragmentMain.getMarcadores().get(j).getUrl().equalsIgnoreCase("")){
                        FragmentMain.getMarcadores().remove(j);
                        j--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);

            }else if(!marcador.isActivated() && "".isEmpty()) {


                String dominio = web1.getUrl().replace("http://","");
                dominio = dominio.replace("www.","");


                // The bookmark is added with no icon and position 0.
                if (favicon2!=null){
                    FragmentMain.getMarcadores().add(new Direccion(web1.getUrl(), dominio, null, 0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }

            }else if(!marcador.isActivated() && !"".isEmpty()){

                String dominio = "".replace("http://","");
                dominio = dominio.replace("www.","");

                if (favicon2!=null) {
                    FragmentMain.getMarcadores().add(new Direccion("", dominio, null, 0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            }

            // Persists the updated list at once, so a crash does not lose the change.
            Gson gsonNew2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String jsonMarcadores = gsonNew2.toJson(FragmentMain.getMarcadores());
            Singleton.getInstancia(context).setMarcadores("");
            Singleton.getInstancia(context).setMarcadores(jsonMarcadores);
            // The start flag is false only when no bookmarks remain.
            if (FragmentMain.getMarcadores().size() == 0) {
                Singleton.getInstancia(context).setInicioMarcadores(false);
            } else {
                Singleton.getInstancia(context).setInicioMarcadores(true);
            }

        }else
            Toast.makeText(context, getString(R.string.blockfav), Toast.LENGTH_SHORT).show();

    }


    /**
     * Offers "save image" for images and "open in tab" for links, both through one item handler.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        // The hit test is read when the menu opens; the handler uses its extra, the link or image
        // URL, when clicked.
        WebView.HitTestResult result = web1.getHitTestResult();

                MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // link tells the shared handler which item was created.
                        if (link) {


                            urlTab = result.getExtra();


                            Gson gsonNew = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            String jsonDirecc = gsonNew.toJson(FragmentMain.getDirecc());
                            Singleton.getInstancia(context).setHistorial("");
                            Singleton.getInstancia(context).setHistorial(jsonDirecc);
                            Singleton.getInstancia(context).setInicioHist(true);


                            Gson gsonNew2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                            String jsonMarcadores = gsonNew2.toJson(FragmentMain.getMarcadores());
                            Singleton.getInstancia(context).setMarcadores("");
                            Singleton.getInstancia(context).setMarcadores(jsonMarcadores);
                            Singleton.getInstancia(context).setInicioMarcadores(true);

                            // The first slot whose flag is true is free; the link opens there as a
                            // new tab and that page is shown (slot N uses page N-1).
                            if(FragmentMain.isEsTab1()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,1);
                                FragmentMain.mostrarTab(0);
                            }else if(FragmentMain.isEsTab2()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,2);
                                FragmentMain.mostrarTab(1);
                            }else if(FragmentMain.isEsTab3()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,3);
                                FragmentMain.mostrarTab(2);
                            }else if(FragmentMain.isEsTab4()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,4);
                                FragmentMain.mostrarTab(3);
                            }else if(FragmentMain.isEsTab5()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,5);
                                FragmentMain.mostrarTab(4);
                            }else if(FragmentMain.isEsTab6()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,6);
                                FragmentMain.mostrarTab(5);
                            }else if(FragmentMain.isEsTab7()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,7);
                                FragmentMain.mostrarTab(6);
                            }else if(FragmentMain.isEsTab8()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,8);
                                FragmentMain.mostrarTab(7);
                            }else if(FragmentMain.isEsTab9()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,9);
                                FragmentMain.mostrarTab(8);
                            }else if(FragmentMain.isEsTab10()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,10);
                                FragmentMain.mostrarTab(9);
                            }else if(FragmentMain.isEsTab11()){
                                tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                                web1.setVisibility(View.VISIBLE);
                                FragmentMain.newTab(urlTab,true,11);
                                FragmentMain.mostrarTab(10);
                            }else {
                                // With all eleven slots taken, only the limit toast is shown.
                                web1.setVisibility(View.VISIBLE);
                                Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                            }

                            web1.setVisibility(View.VISIBLE);

                        } else {

                            // The image is downloaded through DownloadManager, not saved from the
                            // WebView.
                            Uri source = Uri.parse(result.getExtra());
                            DownloadManager.Request request = new DownloadManager.Request(source);


                            // The target folder under DCIM is created on first use.
                            if(!new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)).exists()){
                                new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)).mkdirs();
                            }
                            // The current millisecond count is prefixed to keep names unique:
                            // "12345_photo.jpg".
                            request.setDestinationUri(Uri.fromFile(new File(new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)), System.currentTimeMillis() + "_" + URLUtil.guessFileName(result.getExtra(), null, null))));

                            mDManager.enqueue(request);
                            Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_SHORT).show();

                        }


                        return true;
                    }
                };




        // Other hit types, such as plain text, get no menu items.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 1, 0, getString(R.string.guardarImg)).setOnMenuItemClickListener(handler);
            // link is set when the menu is built and read when an item is clicked.
            link = false;

        } else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 2, 0, getString(R.string.abrirtab)).setOnMenuItemClickListener(handler);
            // Only links with plain anchors are offered as tabs; image links fall under the image
            // branch above.
            link = true;

        }

    }

    /**
     * Refreshes the tab counter whenever this page becomes visible in the pager.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // tab is null before the first onCreateView.
            if (tab != null) {
                tab.setText(String.valueOf(FragmentMain.getNumTabs()));
            }
        }
    }

    /**
     * Loads the address picked in the history or bookmarks screen.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is history and reads the "result" extra.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                String dirIntent = data.getStringExtra("result");
                web1.loadUrl(dirIntent);

            }


        }

        // Request 2 is bookmarks and reads "result2".
        if (requestCode == 2) {

            if (resultCode == Activity.RESULT_OK) {
                String dirIntent2 = data.getStringExtra("result2");
                web1.loadUrl(dirIntent2);

            }


        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    /**
     * The settings item is consumed without further action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Plain wrappers: unlike onBackPressed, goBack here does not skip error pages.
     */
    public boolean canGoBack() {
        return web1.canGoBack();
    }

    /**
     * Steps back one entry only.
     */
    public void goBack(){
        web1.goBack();
    }


    /**
     * Builds and configures a second WebView, reads the current favicon bitmap, marks crearTab,
     * points FragmentMain.currentTab at the last tab index and adds one to the counter.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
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

                if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                    editText.setTextColor(Color.RED);
                    onBackPressed();


                }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))){

                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                    editText.setTextColor(Color.RED);
                    onBackPressed();

                }else if (editText.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))){
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, web2.getUrl()), Toast.LENGTH_SHORT).show();
                    editText.setTextColor(Color.RED);
                    onBackPressed();

                }
                    }
                });
            }

        }, "btn");

        web2.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {


                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));

                if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                    pbar.setVisibility(ProgressBar.VISIBLE);

                }
                pbar.setProgress(newProgress);

                if (newProgress == 100) {
                    pbar.setEnabled(false);
                    if (editText.getCurrentTextColor() == Color.RED) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                    } else {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                        // These callbacks update the shared pbar and address bar from web1's
                        // title.
                        editText.setText(web1.getTitle());
                    }

                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                cambiarFavicon = false;
                if(icon!=null) {
                    int aux = 0;
                    favicon2.setImageBitmap(icon);
                    int pos1Aux = 0;
                    for (int i=1; i<FragmentMain.getTabs().size();i++){
                        if(FragmentMain.getTabs().get(i).getPos()==currTab){
                            pos1Aux=i;
                            aux=1;
                        }
                    }
                    if (aux!=0){
                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                        }else{
                            FragmentMain.getTabs().set(pos1Aux, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                        }
                    }else
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));


                    int aux3 = 0;
                    int pos1Aux2 = 0;
                    for (int i=1; i<FragmentMain.getPesta().size();i++){
                        if(FragmentMain.getPesta().get(i).getPos()==currTab){
                            pos1Aux2=i;
                            aux3=1;
                        }
                    }
                    if (aux3!=0){
                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        }else{
                            FragmentMain.getPesta().set(pos1Aux2, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));
                        }
                    }else
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(),web1.getTitle(),icon,TAB_POS));


                }else{
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });

        web2.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                Singleton.onReceivedSslError(webView, handler, error);
            }
        });
        // favicon2 must hold a BitmapDrawable for this cast to succeed.
        Bitmap favi;
        BitmapDrawable favidraw = (BitmapDrawable)favicon2.getDrawable();
        favi = favidraw.getBitmap();

        crearTab = true;
        // After the loop, currentTab is size - 1: with three entries it becomes 2. An empty list
        // leaves it unchanged.
        for (int i = 0; i < FragmentMain.getTabs().size(); i++) {
            FragmentMain.currentTab = i;
        }
        // The counter is parsed from the button text, so it must hold a plain integer.
        tab.setText(String.valueOf(Integer.parseInt(tab.getText().toString()) + 1));


    }

    /**
     * Opens the tab grid over a hidden WebView. Choosing an entry opens or switches a tab, and the
     * red button closes all tabs but one.
     */
    public void cambiartab(View v){
        // The page stays hidden while the dialog is open and is shown again from the item handler.
        web1.setVisibility(View.GONE);
        Dialog dialogTab = new Dialog(context);
        dialogTab.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTab.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogTab.setContentView(R.layout.activity_tab);
        GridView gridView = (GridView)dialogTab.findViewById(R.id.listaOpc);
        fab2 = (FloatingActionButton) dialogTab.findViewById(R.id.fab);
        // With one tab or fewer, the close-all button is greyed and disabled.
        if (Integer.parseInt(tab.getText().toString().trim())<=1) {
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        }else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }
        // Close-all walks both lists from the end down to index 2, keeping the "new tab" entry at
        // 0 and the tab at 1.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walking backwards keeps indexes valid while removing.
                for (int i = FragmentMain.getTabs().size()-1; i >= 2; i--) {

                    // The && binds first: entries with a null host always go, and others go unless
                    // their host equals the tab string or the list is down to two entries.
                    if (FragmentMain.getTabs().get(i).getHost() == null || !FragmentMain.getTabs().get(i).getHost().equalsIgnoreCase(context.getString(R.string.tab)) && FragmentMain.getTabs().size() != 2) {
                        FragmentMain.getTabs().remove(i);
                    }
                }
                for (int i = FragmentMain.getPesta().size()-1; i >= 2; i--) {

                    if (FragmentMain.getPesta().get(i).getHost() == null || !FragmentMain.getPesta().get(i).getHost().equalsIgnoreCase(context.getString(R.string.tab)) && FragmentMain.getPesta().size() != 2) {
                        FragmentMain.getPesta().remove(i);
                    }
                }
                // One tab remains, so the count and button are reset.
                FragmentMain.setNumTabs(1);

                tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                if (Integer.parseInt(tab.getText().toString().trim())==1) {
                    fab2.setBackgroundResource(R.color.grey_400);
                    fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_500)));
                    fab2.setEnabled(false);
                }
                // The remaining tab's position becomes current.
                FragmentMain.currentTab = FragmentMain.getTabs().get(1).getPos();
                // Its slot flag is set false (in use) and every other slot true (free). Example:
                // current 3 leaves only EsTab3 false.
                if (FragmentMain.currentTab == 1){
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
                }
                else if (FragmentMain.currentTab == 2){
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
                } else if (FragmentMain.currentTab == 3){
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
                } else if (FragmentMain.currentTab == 4){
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
                } else if (FragmentMain.currentTab == 5){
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
                } else if (FragmentMain.currentTab == 6){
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
                } else if (FragmentMain.currentTab == 7){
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
                } else if (FragmentMain.currentTab == 8){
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
                } else if (FragmentMain.currentTab == 9){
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
                } else if (FragmentMain.currentTab == 10){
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
                } else if (FragmentMain.currentTab == 11){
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
                adapter2.notifyDataSetChanged();
            }
        });

        // The grid shows pesta, while clicks read tabs at the same index, so the two lists must
        // stay aligned.
        adapter2=new ArrayAdapt(context, FragmentMain.getPesta(),1,TAB_POS);
        gridView.setNumColumns(3);

        // Each pick first persists history and bookmarks, then opens or switches a tab and closes
        // the dialog.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
            {
                // Cell 0 creates a Google home tab in the first free slot, or shows the limit
                // toast if none is free.
                if (position==0){
                    Gson gsonNew = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String jsonDirecc = gsonNew.toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(jsonDirecc);
                    Singleton.getInstancia(context).setInicioHist(true);


                    Gson gsonNew2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String jsonMarcadores = gsonNew2.toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(jsonMarcadores);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    // The counter is raised before newTab, so it shows the new total at once.
                    if(FragmentMain.isEsTab1()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,1);
                        FragmentMain.mostrarTab(0);
                    }else if(FragmentMain.isEsTab2()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,2);
                        FragmentMain.mostrarTab(1);
                    }else if(FragmentMain.isEsTab3()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,3);
                        FragmentMain.mostrarTab(2);
                    }else if(FragmentMain.isEsTab4()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,4);
                        FragmentMain.mostrarTab(3);
                    }else if(FragmentMain.isEsTab5()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,5);
                        FragmentMain.mostrarTab(4);
                    }else if(FragmentMain.isEsTab6()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,6);
                        FragmentMain.mostrarTab(5);
                    }else if(FragmentMain.isEsTab7()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,7);
                        FragmentMain.mostrarTab(6);
                    }else if(FragmentMain.isEsTab8()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,8);
                        FragmentMain.mostrarTab(7);
                    }else if(FragmentMain.isEsTab9()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,9);
                        FragmentMain.mostrarTab(8);
                    }else if(FragmentMain.isEsTab10()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,10);
                        FragmentMain.mostrarTab(9);
                    }else if(FragmentMain.isEsTab11()){
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false,11);
                        FragmentMain.mostrarTab(10);
                    }else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, context.getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }


                }else {
                    Gson gsonNew = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String jsonDirecc = gsonNew.toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(jsonDirecc);
                    Singleton.getInstancia(context).setInicioHist(true);


                    Gson gsonNew2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String jsonMarcadores = gsonNew2.toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(jsonMarcadores);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    // Slot positions start at 1, while openTab takes a zero-based page, hence the
                    // minus one.
                    FragmentMain.openTab(FragmentMain.getTabs().get(position).getPos() - 1);
                    // In mode 2 the page is revealed only if fully loaded, so a page still being
                    // checked stays hidden.
                    if (iState == 2) {
                        if (web1.getProgress() == 100) {
                            web1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        web1.setVisibility(View.VISIBLE);
                    }
                    // The chosen slot becomes current, so the next page start reads it.
                    FragmentMain.currentTab = FragmentMain.getTabs().get(position).getPos();
                    tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                }
                dialogTab.dismiss();
            }
        });

        // Back can't dismiss the dialog; it closes only after a grid item is picked.
        dialogTab.setCancelable(false);
        gridView.setAdapter(adapter2);
        dialogTab.show();

    }

    /**
     * Frees the slot of the tab at the given index and, if more than one tab remains, removes it
     * from both lists and updates the counter, button and grid.
     */
    public static void borrarTab(int position, boolean esIcono, int borrarTab){

        // The slot flag is reset to free before the size test.
        posi = FragmentMain.getTabs().get(position).getPos();
        if(posi==1)FragmentMain.setEsTab1(true);
        else if(posi==2)FragmentMain.setEsTab2(true);
        else if(posi==3)FragmentMain.setEsTab3(true);
        else if(posi==4)FragmentMain.setEsTab4(true);
        else if(posi==5)FragmentMain.setEsTab5(true);
        else if(posi==6)FragmentMain.setEsTab6(true);
        else if(posi==7)FragmentMain.setEsTab7(true);
        else if(posi==8)FragmentMain.setEsTab8(true);
        else if(posi==9)FragmentMain.setEsTab9(true);
        else if(posi==10)FragmentMain.setEsTab10(true);
        else if(posi==11)FragmentMain.setEsTab11(true);

        // More than two entries means the "new tab" cell plus at least two tabs. Example: size 3
        // drops to 2 and the count goes from 2 to 1.
        if (FragmentMain.getTabs().size()>2){

            FragmentMain.getTabs().remove(position);
            FragmentMain.getPesta().remove(position);

            FragmentMain.setNumTabs(FragmentMain.getNumTabs()-1);


            tab.setText(String.valueOf(FragmentMain.getNumTabs()));

        }
        // Depends on fab2 and adapter2 set by an earlier cambiartab.
        if (Integer.parseInt(tab.getText().toString().trim())<=1) {
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        }else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }
        adapter2.notifyDataSetChanged();

    }


    /**
     * Shows both bars, slides them in over 500 ms and pads the refresh layout so the page is not
     * covered.
     */
    public void mostrarBarras(View v){

        barInf.clearAnimation();
        barSup.clearAnimation();

        barSup.setVisibility(View.VISIBLE);
        barInf.setVisibility(View.VISIBLE);

        barSup.setAlpha(1.0f);
        barInf.setAlpha(1.0f);

        // Translation resets to 0, undoing the offset set when the bars were hidden.
        barInf.animate().translationY(0).setDuration(500);
        barSup.animate().translationY(0).setDuration(500);

        fab.hide();
        // Heights are read now, so they are 0 if the bars have not been laid out yet.
        swipeRefreshLayout.setPadding(0,barSup.getHeight(),0,barInf.getHeight());
    }

    /**
     * Hides both bars, shows the floating button and removes the padding so the page fills the
     * screen.
     */
    public void ocultarBarras(){

        barInf.clearAnimation();
        barSup.clearAnimation();

        // GONE takes effect at once; the animations below only set the offsets that mostrarBarras
        // later undoes.
        barSup.setVisibility(View.GONE);
        barInf.setVisibility(View.GONE);

        barSup.setAlpha(0.0f);
        barInf.setAlpha(0.0f);

        fab.show();
        // Drops focus from the address bar so the keyboard closes, while leaving it tappable.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(true);
        swipeRefreshLayout.setPadding(0,0,0,0);

        // Offsets move each bar off its edge: the bottom bar downward by its height, the top bar
        // upward by its height.
        barInf.animate().translationY(barInf.getHeight()).setDuration(1000);
        barSup.animate().translationY(-barSup.getHeight()).setDuration(1000);

    }

}

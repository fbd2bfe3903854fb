/*
 * Runs one browser tab: a WebView page with an address bar, navigation buttons and a tab switcher.
 * Each page it loads is checked against four lists taken from a LauncherService: a whitelist, a
 * blacklist, words that may not appear in the address, and words that may not appear in the page.
 * A blocked page is replaced by a bundled asset error page, and lock and visit events are reported
 * back to the service. onCreateView wires the views, and the first page loads once, from either a
 * 100 ms delayed task or updateSettings; the contActual counter keeps it from loading twice. From
 * then on, WebViewClient.onPageStarted runs the list checks and onPageFinished runs the page-word
 * check and the logging. State is shared through static fields (web1, ed1, context, the block
 * words) and through FragmentMain's static lists getTabs() and getPesta(), which are kept
 * index-aligned with one another.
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
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tab fragment that the launcher service calls back. The connect, continue and filter-change
 * callbacks all rebuild the filter lists through updateSettings, so any change on the service side
 * reaches the next onPageStarted check.
 */
public class Tab9 extends Fragment implements LauncherServiceListener {
    public static final String URL_REGEX = "^((http?|ftp|https?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * Slot number stored in every Direccion this fragment writes into FragmentMain's tab lists
     * from onReceivedIcon.
     */
    private static final int TAB_POS = 9;

    /**
     * Static, so the static onBackPressed and borrarTab can reach it; each time onCreateView runs,
     * the newly inflated view replaces it.
     */
    public static WebView web1;
    public ImageView favicon2;
    private LinearLayout inf;
    /**
     * The address bar. Its text colour also serves as state: red marks a blocked page and is read
     * by onProgressChanged to pick the progress drawable, while green marks a page that passed the
     * checks.
     */
    private static EditText ed1;
    private Button bt1;
    private Button btRefresh, btBack, btHome, btNext, btHist, btDownload, btFav;
    public Button marcador;

    private SwipeRefreshLayout lay;
    private FloatingActionButton fab;
    private static FloatingActionButton fab2;
    /**
     * Grid adapter over FragmentMain.getPesta(), created by cambiartab; the static borrarTab
     * notifies it after removing an entry, so the dialog must have been opened first.
     */
    private static ArrayAdapt adapter2;
    /**
     * Address holds the last address resolved from the bar. urlAuxBloq keeps the URL that was
     * replaced by an error page, so refresh can retry it. direUrlIni is the page whose visit is
     * being timed, and direblock is the page that hit the address-word list.
     */
    private String Address, dirUrl, fechaFin, fechaBloq, urlTab, bodyweb, summary, direUrlIni, urlAuxBloq, direblock;
    /**
     * The entry that caused the last block: blockword1 comes from the blacklist, blockword2 from
     * the address-word list and blockword3 from the page-word list. Each is shown in the bar as
     * "<paginabloqueada>: entry" and compared against that label elsewhere.
     */
    private static String blockword1, blockword2, blockword3;
    /**
     * Filled by listaBlanca, listaNegra, listaPalabras and listaPalDirec. The prefix normalisation
     * in onPageStarted rewrites whitelist and blacklist entries in place, and the rewritten forms
     * persist until the next refill.
     */
    private ArrayList<String> blacklist, whitelist, wordlist, urllist;
    private static Context context;
    private ProgressBar pbar;
    private ProgressDialog dialog;
    /**
     * comprobarNegra, comprobarUrl and comprobarPalabra pass control from one check stage to the
     * next. bloquear marks a blacklist hit, bloqueo an address-word hit, bloqueoPal that page HTML
     * has arrived, blanca a whitelist hit, and isRedirected a navigation let through by
     * shouldOverrideUrlLoading.
     */
    private boolean esUrl = false, comprobar = false, bloquear = false, bloqueo = false, bloqueoPal = false, comprobarNegra = false,
            comprobarPalabra = false, comprobarUrl = false, blanca = false, isRedirected;
    /**
     * The cont* counters count hits for the current page and are reset at the end of
     * onPageFinished. contActual counts initial loads, where 0 means none has happened yet. iState
     * is the service's internet configuration, and the value 2 switches list filtering on.
     */
    private int numPag = 0, cont = 0, contActual = 0, contWhi = 0, contBla = 0, contPal = 0, contUrl = 0, iState;
    /**
     * Slot of the tab removed by the last borrarTab call.
     */
    private static int posi;
    private LauncherService ls;
    /**
     * "0" means no visit is being timed. Otherwise it holds a start stamp: a four-digit year
     * followed by two-digit month, day, hour, minute and second, so month 3 becomes "03". It holds
     * "1" after a page finishes while filtering is off.
     */
    private String fechaIni = "0";
    public boolean activated = false;
    /**
     * link is set by onCreateContextMenu and read when a menu item is clicked: true means open the
     * link in a new tab, false means download the image.
     */
    private boolean link = false, crearTab = false;
    private DownloadManager mDManager;
    private DownloadCompleteReceiver mReceiver;
    private LinearLayout sup;
    public static Button tab;
    /**
     * Copied from FragmentMain.currentTab at the first page start after an icon arrives.
     * onReceivedIcon uses it to find this tab's entries in the shared lists.
     */
    private int currTab = 1;
    /**
     * Becomes true once onPageStarted has captured currTab, and is cleared by onReceivedIcon, so
     * each icon cycle captures the tab index only once.
     */
    private boolean cambiarFavicon = false;
    private int posTab = 1;

    /**
     * Installs a back-stack listener. When the fragment back stack empties, it applies the same
     * navigation as the static onBackPressed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // An empty back stack hands the event to the WebView history; with no history
                // left, the search home page is loaded instead.
                if ((getFragmentManager().getBackStackEntryCount() == 0)) {
                    if (web1.canGoBack()) {
                        ed1.setTextColor(Color.BLACK);
                        // On a report URL (?submit=Reportar) or a blocked-page label, it steps
                        // back two history entries instead of one.
                        if (web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") || web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar")
                                || web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar") || web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))
                                || web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3)) || web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {
                            web1.goBack();
                            web1.goBack();
                        } else {
                            web1.goBack();
                        }
                    } else {
                        web1.loadUrl("https://www.google.com/");
                        ed1.setText(web1.getUrl());
                    }
                } else {
                    if (getFragmentManager().getBackStackEntryCount() == 0) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the layout, binds every control to its handler, restores the launcher-service
        // binder, sets up downloads, and schedules a first load 100 ms later. The WebView clients
        // and JavaScript bridges are installed again by every load path (Go, Enter, home, first
        // load), and each installation replaces the previous clients.
        final View rootView = inflater.inflate(R.layout.activity_tab1, container, false);


        // Kept statically for the static methods and for the toasts shown from JavaScript
        // callbacks.
        context = getActivity();
        blacklist = new ArrayList<String>();
        whitelist = new ArrayList<String>();
        wordlist = new ArrayList<String>();
        urllist = new ArrayList<String>();
        // Label showing the number of open tabs; clicking it opens the tab switcher dialog.
        tab = (Button) rootView.findViewById(R.id.tabs2);
        tab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cambiartab(v);
            }
        });

        lay = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        // Pull-to-refresh. On one of the three error assets it reloads the URL saved in
        // urlAuxBloq, so the original address runs through the filters again; reloading the asset
        // itself would only show the same error page.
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
                } else {
                    web1.reload();
                }
                // The spinner is stopped straight away rather than when loading ends; the progress
                // bar reports the load.
                if (lay.isRefreshing()) {
                    lay.setRefreshing(false);
                }
            }
        });

        sup = (LinearLayout) rootView.findViewById(R.id.barraSup);

        inf = (LinearLayout) rootView.findViewById(R.id.barraInf);
        // Any touch on the bottom bar hides both bars. Returning true consumes the touch, so the
        // buttons under it do not also get it.
        inf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ocultarBarras();
                return true;
            }
        });

        // The floating button brings the bars back. It starts hidden because the bars start
        // visible, and the two swap in mostrarBarras and ocultarBarras.
        fab = (FloatingActionButton) rootView.findViewById(R.id.fbtnBars);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarBarras(v);
            }
        });

        fab.hide();

        web1 = (WebView) rootView.findViewById(R.id.webView1);

        // The listener ignores hasFocus, so the bar shows the page title whenever the WebView
        // gains or loses focus.
        web1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ed1.setText(web1.getTitle());
            }
        });


        // Lets a long press on the WebView reach onCreateContextMenu, which offers image download
        // or open-in-tab.
        registerForContextMenu(web1);

        ed1 = (EditText) rootView.findViewById(R.id.editText1);

        // Runs on both focus gain and focus loss, because hasFocus is not checked.
        ed1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                activarFoco(v);
            }
        });


        // The Go button; its listener is attached further down, after the shared URL-resolution
        // code is written out.
        bt1 = (Button) rootView.findViewById(R.id.button);

        btRefresh = (Button) rootView.findViewById(R.id.button4);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                recargar(v);
            }
        });

        btBack = (Button) rootView.findViewById(R.id.button1);
        btBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack(v);
            }
        });

        btNext = (Button) rootView.findViewById(R.id.button3);
        btNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goNext(v);
            }
        });

        btHome = (Button) rootView.findViewById(R.id.button2);
        btHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paginaPrin(v);
            }
        });


        btHist = (Button) rootView.findViewById(R.id.button6);
        btHist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                abrirHistorial(v);
            }
        });

        btFav = (Button) rootView.findViewById(R.id.button8);
        btFav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                abrirMarcadores(v);
            }
        });

        btDownload = (Button) rootView.findViewById(R.id.button9);
        btDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                abrirDescargas(v);
            }
        });


        pbar = (ProgressBar) rootView.findViewById(R.id.progressBar1);

        ed1.setTextColor(Color.BLACK);

        marcador = (Button) rootView.findViewById(R.id.button5);
        marcador.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                agregarMarcador(v);
            }
        });



        // Resolves the bar text into Address, installs settings, clients and bridges, loads the
        // address and hides the keyboard.
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // NFD normalisation followed by removal of combining marks strips accents, so
                // "café.com" becomes "cafe.com". The rewritten text is put back in the bar before
                // matching, because URL_REGEX only allows a-z, 0-9 and "-" in host labels.
                String normalizedUrl = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                ed1.setText(normalizedUrl);
                Pattern urlPattern = Pattern.compile(URL_REGEX);
                Matcher mUrl = urlPattern.matcher(ed1.getText().toString());
                // Report URLs left in the bar are cleared instead of loaded.
                if ((ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")) ||
                        (ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")) ||
                        (ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar"))) {
                    ed1.setText("");
                } else {
                    if (mUrl.find()) {
                        // The scheme test uses contains, so the scheme may appear anywhere in the
                        // text, not only at its start.
                        if ((ed1.getText().toString().contains("https://")) || (ed1.getText().toString().contains("http://"))) {
                            Address = ed1.getText().toString();
                        } else {
                            Address = "http://" + ed1.getText().toString();
                        }
                    } else {
                        Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                    }

                    // The settings are applied in sequence and the last call wins. Built-in zoom
                    // is turned off and then on again further down, so on this path it ends up
                    // enabled with its on-screen controls hidden.
                    WebSettings webSettings = web1.getSettings();
                    webSettings.supportZoom();
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setSupportMultipleWindows(true);
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    // HTMLOUT receives page HTML from the script injected in onPageFinished. The
                    // "btn" object exposes performClick to page scripts as window.btn. WebView
                    // makes newly added objects visible to JavaScript only from the next page
                    // load, so they are registered before loadUrl.
                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    web1.addJavascriptInterface(new Object() {
                        @JavascriptInterface
                        public void performClick() {
                            // WebView calls bridge methods on its own background thread, so the
                            // view updates are posted to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                            // Matches the bar label against each block word in turn. On a match it
                            // shows which entry was reported, marks the bar red and steps back
                            // through onBackPressed. This Go-button copy names the page from
                            // Address.
                            if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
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
                    // Progress handling. Every update resets the drawable and shows the bar if it
                    // was gone. At 100 it picks the block or finish drawable by the bar colour,
                    // and replaces the bar text with the title only when the page was not blocked.
                    web1.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            // The plain drawable is set first so that a finished style from an
                            // earlier page does not carry over into this load.
                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                            if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                pbar.setVisibility(ProgressBar.VISIBLE);
                            }
                            pbar.setProgress(newProgress);
                            if (newProgress == 100) {
                                pbar.setEnabled(false);
                                // Red means a block label is in the bar. Leaving the label in
                                // place keeps the block reason visible instead of the error page's
                                // title.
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
                                boolean encontrado3 = false, encontrado5 = false;
                                int e5 = 1, e6 = 1;
                                // Scans from index 1, since index 0 of these lists is the
                                // switcher's "new tab" cell; when several entries match, the last
                                // one wins. Example: with currTab 3 and entry positions [-, 1, 3],
                                // e5 becomes 2.
                                for (int j = 1; j < FragmentMain.getTabs().size(); j++) {
                                    if (FragmentMain.getTabs().get(j).getPos() == currTab) {
                                        e5 = j;
                                        encontrado5 = true;
                                    }
                                }

                                // While FragmentMain's new-tab counter is positive, the entry goes
                                // to index currTab rather than to the entry that was found. Either
                                // index must already exist in the list, because ArrayList.set does
                                // not grow it.
                                if (encontrado5) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    } else {
                                        FragmentMain.getTabs().set(e5, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    }
                                } else {
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                }

                                for (int j = 1; j < FragmentMain.getPesta().size(); j++) {
                                    if (FragmentMain.getPesta().get(j).getPos() == currTab) {
                                        e6 = j;
                                        encontrado3 = true;
                                    }
                                }

                                // Same lookup in getPesta(); only this branch uses up one unit of
                                // the new-tab counter, so the tabs list sees the same counter
                                // value first.
                                if (encontrado3) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                                    } else {
                                        FragmentMain.getPesta().set(e6, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    }
                                } else {
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                }
                            } else {
                                // A null icon leaves the loading placeholder showing rather than
                                // clearing the image.
                                favicon2.setImageResource(R.drawable.cargando);
                            }
                        }
                    });
                    // Uses the inner WebViewClient subclass below, so its page-start and
                    // page-finish filtering applies. SSL errors are passed to Singleton to decide.
                    web1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                            Singleton.onReceivedSslError(view, handler, error);

                        }
                    });
                    // Loading starts before the keyboard is hidden, so the bar content has already
                    // been copied into Address.
                    web1.loadUrl(Address);
                    hideSoftKeyboard(getActivity());
                }
            }
        });

        // Enter or D-pad centre on key-down does the same work as the Go button and consumes the
        // key. On key-down, Back steps back in the page history. Every other key returns false, so
        // the EditText handles it normally.
        ed1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so each key press runs this once and the matching
                // key-up is ignored.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    String normalizedUrl = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                    ed1.setText(normalizedUrl);
                    Pattern urlPattern = Pattern.compile(URL_REGEX);
                    Matcher mUrl = urlPattern.matcher(ed1.getText().toString());
                    if ((ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")) || (ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")) || (ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar"))) {
                        ed1.setText("");
                    } else {
                        if (mUrl.find()) {
                            if ((ed1.getText().toString().contains("https://")) || (ed1.getText().toString().contains("http://")))
                                Address = ed1.getText().toString();
                            else
                                Address = "http://" + ed1.getText().toString();
                        } else {
                            Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                        }

                        WebSettings webSettings = web1.getSettings();
                        webSettings.supportZoom();
                        // The call order here is the reverse of the Go path: zoom is set on here
                        // and set off again further down, so after Enter built-in zoom ends
                        // disabled.
                        webSettings.setBuiltInZoomControls(true);
                        webSettings.setDisplayZoomControls(false);
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDatabaseEnabled(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setSupportMultipleWindows(true);
                        if (Build.VERSION.SDK_INT >= 17) {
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
                        // Same bridges as the Go path; this copy's address-word toast also uses
                        // Address.
                        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                        web1.addJavascriptInterface(new Object() {
                            @JavascriptInterface
                            public void performClick() {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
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
                        web1.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                                if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                    pbar.setVisibility(ProgressBar.VISIBLE);
                                }
                                pbar.setProgress(newProgress);
                                if (newProgress == 100) {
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
                                    boolean encontrado3 = false, encontrado5 = false;
                                    int e5 = 1, e6 = 1;

                                    for (int j = 1; j < FragmentMain.getTabs().size(); j++) {
                                        if (FragmentMain.getTabs().get(j).getPos() == currTab) {
                                            e5 = j;
                                            encontrado5 = true;
                                        }
                                    }

                                    if (encontrado5) {
                                        if (FragmentMain.getNewTab() > 0) {
                                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                        } else {
                                            FragmentMain.getTabs().set(e5, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                        }
                                    } else {
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    }

                                    for (int j = 1; j < FragmentMain.getPesta().size(); j++) {
                                        if (FragmentMain.getPesta().get(j).getPos() == currTab) {
                                            e6 = j;
                                            encontrado3 = true;
                                        }
                                    }

                                    if (encontrado3) {
                                        if (FragmentMain.getNewTab() > 0) {
                                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                            FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                                        } else {
                                            FragmentMain.getPesta().set(e6, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                        }
                                    } else {
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    }
                                } else {
                                    favicon2.setImageResource(R.drawable.cargando);
                                }
                            }
                        });
                        web1.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                                Singleton.onReceivedSslError(view, handler, error);
                            }
                        });
                        web1.loadUrl(Address);
                        hideSoftKeyboard(getActivity());
                        return true;
                    }
                }
                // Reached for keys other than Enter, and for Enter when it hit the report-URL
                // branch, because that branch does not return.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            onBackPressed();
                            return true;
                    }
                }

                // false lets the EditText insert the character or handle the key itself.
                return false;
            }
        });
        // Any edit resets the colour to black. Wherever code sets both, the text is set before the
        // colour, because setText fires this watcher and would wipe a red or green colour set
        // before it.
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

        // Restores the launcher binder saved by onSaveInstanceState, so a recreated fragment
        // reconnects to the same service. On a fresh start the token stays null.
        Bundle b = savedInstanceState;

        IBinder token = null;
        if (b != null) {
            int vSys = Build.VERSION.SDK_INT;
            if (vSys > 19) {
                token = b.getBinder("Launcher_Service");
            } else {
                token = BundleCompat.getBinder(b, "Launcher_Service");
            }
        }

        // A null token makes the service connect anew; its later OnLauncherConnected call runs
        // updateSettings.
        ls = new LauncherService(getActivity(), token);
        mDManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // Downloads started by the page go through DownloadManager. The request carries the page
        // cookies and user agent so the server sees the same session, lands in the public
        // Downloads folder under the guessed file name, and shows a notification when it
        // completes.
        web1.setDownloadListener(new DownloadListener() {

            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                request.setMimeType(mimetype);
                // getCookie can return null when the host has no cookies; that value is passed on
                // to the header as it is.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.inidescarga));
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                // URLUtil.guessFileName works out the name from the URL, the Content-Disposition
                // header and the MIME type, the same way as the title two lines up.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                mDManager.enqueue(request);
                Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_LONG).show();
            }
        });
        favicon2 = (ImageView) rootView.findViewById(R.id.favicon);
        // The placeholder is shown until onReceivedIcon supplies a favicon.
        favicon2.setImageResource(R.drawable.cargando);

        android.os.Handler handlerVac = new android.os.Handler();
        // Runs 100 ms after the view is created. It performs the first load only when the service
        // reports internet config -1 and no initial load has happened yet; otherwise
        // updateSettings does it once the service connects.
        handlerVac.postDelayed(new Runnable() {
            public void run() {
                // contActual == 0 is the shared guard between this task and updateSettings:
                // whichever loads first increments it and the other skips.
                if (ls.getInternetConfig() == -1 && contActual == 0) {
                    WebSettings webSettings = web1.getSettings();
                    webSettings.supportZoom();
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setSupportMultipleWindows(true);
                    if (Build.VERSION.SDK_INT >= 17) {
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
                            if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))) {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {
                                // Unlike the Go path, this bridge and the one in updateSettings
                                // name direblock, the address recorded when the address-word check
                                // fired.
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, direblock), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                                }
                            });
                        }
                    }, "btn");
                    web1.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                            if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                pbar.setVisibility(ProgressBar.VISIBLE);
                            }
                            pbar.setProgress(newProgress);
                            if (newProgress == 100) {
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
                                boolean encontrado3 = false, encontrado5 = false;
                                int e5 = 1, e6 = 1;

                                for (int j = 1; j < FragmentMain.getTabs().size(); j++) {
                                    if (FragmentMain.getTabs().get(j).getPos() == currTab) {
                                        e5 = j;
                                        encontrado5 = true;
                                    }
                                }

                                if (encontrado5) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    } else {
                                        FragmentMain.getTabs().set(e5, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    }
                                } else {
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                }

                                for (int j = 1; j < FragmentMain.getPesta().size(); j++) {
                                    if (FragmentMain.getPesta().get(j).getPos() == currTab) {
                                        e6 = j;
                                        encontrado3 = true;
                                    }
                                }

                                if (encontrado3) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                                    } else {
                                        FragmentMain.getPesta().set(e6, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    }
                                } else {
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                }
                            } else {
                                favicon2.setImageResource(R.drawable.cargando);
                            }
                        }
                    });
                    web1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler
                                handler, SslError error) {

                            Singleton.onReceivedSslError(view, handler, error);
                        }
                    });
                    // An activity started with a data URI opens that address; any other start
                    // opens the search home page.
                    Uri data = getActivity().getIntent().getData();
                    if (data != null) {
                        web1.loadUrl(data.toString());
                    } else {
                        web1.loadUrl("https://www.google.com/");
                    }
                    // Marks the first load as done so updateSettings does not load again.
                    contActual++;
                }
            }
        }, 100);



        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bdl) {
        super.onSaveInstanceState(bdl);
        try {
            int vSys = android.os.Build.VERSION.SDK_INT;
            if (vSys >= 19) {
                bdl.putBinder("Launcher_Service", ls.getService());
            } else {
                BundleCompat.putBinder(bdl, "Launcher_Service", ls.getService());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Registers for service callbacks again; the listener is removed in onPause. If the connection
     * is gone, a new LauncherService with no token is created first.
     */
    public void onResume() {
        super.onResume();
        if (!ls.needConnection()) {
            ls.addListener(this);
        } else {
            ls = new LauncherService(getActivity(), null);
            ls.addListener(this);
        }
    }

    /**
     * Closes the visit being timed, reports it, appends it to history, and then stores history and
     * bookmarks as JSON in Singleton so other screens and later launches see them.
     */
    public void onPause() {
        super.onPause();
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMin = c.get(Calendar.MINUTE);
        int mSeg = c.get(Calendar.SECOND);

        // A start stamp of "0" means no visit is open, so nothing is closed.
        if (!fechaIni.equalsIgnoreCase("0")) {
            fechaFin = String.format("%02d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMin, mSeg);
            // Home pages, the three error assets and about:blank are not reported or added to
            // history, but the open visit is still closed, because fechaIni is reset to "0"
            // whichever way the test goes.
            if (!direUrlIni.equalsIgnoreCase("")) {
                if (!direUrlIni.equalsIgnoreCase("http://www.google.com/") && !direUrlIni.equalsIgnoreCase("http://www.google.com")
                        && !direUrlIni.equalsIgnoreCase("https://www.google.com/") && !direUrlIni.equalsIgnoreCase("https://www.google.com")
                        && !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html")
                        && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html")
                        && !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("about:blank")) {
                    ls.addEvent("YOUR_LAUNCHER_SERVICE_KEY", direUrlIni, fechaIni, fechaFin);
                    String web = direUrlIni;
                    String address = web.replace("http://", "");
                    String address33 = address.replace("www.", "");
                    if (!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, address33, null, 0));
                    }
                }
                fechaIni = "0";
            }
        }

        // excludeFieldsWithoutExposeAnnotation serialises only the Direccion fields marked
        // @Expose.
        String mIntentList = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(mIntentList);
        Singleton.getInstancia(context).setInicioHist(true);

        String mIntentList2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(mIntentList2);
        Singleton.getInstancia(context).setInicioMarcadores(true);
        // Stops service callbacks while paused; onResume adds the listener again.
        ls.removeListener(this);
    }

    /**
     * Rebuilds the whitelist from the service's newline-separated text and returns it as HTML list
     * items. Example: "a.com\nb.org" gives "<li>a.com</li>\n<li>b.org</li>\n". StringTokenizer
     * drops empty lines, but a line of spaces becomes an empty entry after trim.
     */
    public String listaBlanca() {
        String listado = "";
        // Empties the list from the end. Each remove(Object) shortens the list by one, so index i
        // stays valid until the list is empty.
        for (int i = whitelist.size() - 1; i >= 0; i--)
            whitelist.remove(whitelist.get(i));

        // The tokenizer splits on each character of the line separator, so on a "\n" system a "\r"
        // stays inside the entry until trim removes it.
        StringTokenizer tk = new StringTokenizer(ls.getShared(), System.getProperty("line.separator"));
        while (tk.hasMoreTokens()) {
            String tal = tk.nextToken();
            whitelist.add(tal.trim());
        }
        for (int i = 0; i < whitelist.size(); i++) {
            listado += "<li>" + whitelist.get(i) + "</li>" + "\n";
        }
        return listado;
    }

    /**
     * The same rebuild for the blacklist, taken from the service's blocked text; the result sets
     * which hosts onPageStarted sends to error_blacklist.html.
     */
    public String listaNegra() {
        String listado = "";
        for (int i = blacklist.size() - 1; i >= 0; i--)
            blacklist.remove(blacklist.get(i));

        StringTokenizer tk = new StringTokenizer(ls.getBlocked(), System.getProperty("line.separator"));
        while (tk.hasMoreTokens()) {
            String tal = tk.nextToken();
            blacklist.add(tal.trim());
        }
        for (int i = 0; i < blacklist.size(); i++) {
            listado += "<li>" + blacklist.get(i) + "</li>" + "\n";
        }
        return listado;
    }

    /**
     * The same rebuild for the page-word list, which the delayed body check in onPageFinished
     * searches the page HTML for.
     */
    public String listaPalabras() {
        String listado = "";
        for (int i = wordlist.size() - 1; i >= 0; i--)
            wordlist.remove(wordlist.get(i));

        StringTokenizer tk = new StringTokenizer(ls.getWords(), System.getProperty("line.separator"));
        while (tk.hasMoreTokens()) {
            String tal = tk.nextToken();
            wordlist.add(tal.trim());
        }
        for (int i = 0; i < wordlist.size(); i++) {
            listado += "<li>" + wordlist.get(i) + "</li>" + "\n";
        }
        return listado;
    }

    /**
     * The same rebuild for the address-word list, which onPageStarted matches as a plain substring
     * of the URL.
     */
    public String listaPalDirec() {
        String listado = "";
        for (int i = urllist.size() - 1; i >= 0; i--)
            urllist.remove(urllist.get(i));

        StringTokenizer tk = new StringTokenizer(ls.getWordsPlus(), System.getProperty("line.separator"));
        while (tk.hasMoreTokens()) {
            String tal = tk.nextToken();
            urllist.add(tal.trim());
        }
        for (int i = 0; i < urllist.size(); i++) {
            listado += "<li>" + urllist.get(i) + "</li>" + "\n";
        }
        return listado;
    }

    /**
     * Closes the soft keyboard using the decor view's window token. The null check covers a
     * missing input service.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        // Also sets the window's soft-input mode to always hidden, so the keyboard stays closed
        // when focus next moves into a text field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }

    /**
     * Runs only while the service is connected. It reads the internet config into iState and
     * rebuilds all four lists; the lista* calls inside the summary string are what refill them, so
     * building summary is required for filtering. The first page load happens here if the delayed
     * task in onCreateView has not done it.
     */
    private void updateSettings() {
        if (!ls.needConnection()) {
            // iState 2 turns on list filtering in the WebViewClient; any other value shows pages
            // without checks.
            iState = ls.getInternetConfig();
            ls.getFilterSecuence();
            ls.getShared();
            ls.getBlocked();
            ls.getWords();
            ls.getWordsPlus();

            // HTML summary of all four lists. Assembling it calls listaBlanca, listaNegra,
            // listaPalabras and listaPalDirec in that order, each one clearing and refilling its
            // list.
            summary = "<html lang=\"es\">\n<head>\n<meta charset=\"utf-8\">" +
                    "\n<title>URL bloquedada</title>\n<script language=\"javascript\">\n</script>" +
                    "\n<style>\nul {\n\tmargin-left:-25;\n\tmargin-bottom:10px;\n\tfont-family: Arial;\n\tfont-weight:bold;\n\tfont-size:18px;\n}\n\n" +
                    "li {\n\tmargin-left:15;\n\tfont-size:16px;\n\tlist-style:none;\n\tfont-weight:normal;\n}\n\n" +
                    "h1 {\n\tfont-family: Arial;\n    color: blue;\n}\n\n" +
                    "ul li:first-child {\n  margin-top: 10px;\n}\n\n" +
                    "ul li:last-child {\n  margin-bottom: 25px;\n}" +
                    "\n</style></head>\n" +
                    "\n<body>\n\t<div>" +
                    "\n\t" + "<h1 align=\"center\">LISTAS DE DIRECCIONES Y PALABRAS</h1>" +
                    "\n\t" + "<br/>" + "<p align=\"center\">\n\t<ul>LISTA BLANCA:\n" + listaBlanca() + "\t</ul>\n\t</p>\n\t<hr/>" +
                    "\n\t<p align=\"center\">\n\t<ul>LISTA NEGRA:\n" + listaNegra() + "\t</ul>\n\t</p>\n\t<hr/>" +
                    "\n\t<p align=\"center\">\n\t<ul>LISTA NEGRA DE PALABRAS:\n" + listaPalabras() + "\t</ul>\n\t</p>\n\t<hr/>" +
                    "\n\t<p align=\"center\">\n\t<ul>LISTA NEGRA DE PALABRAS EN LA URL:\n" + listaPalDirec() + "\t</ul>\n\t" +
                    "</p>\n\t</p>\n\t</div>\n</body>\n</html>";

            // The same first-load guard as the 100 ms task in onCreateView, so only the earlier of
            // the two paths loads.
            if (contActual == 0) {
                WebSettings webSettings = web1.getSettings();
                webSettings.supportZoom();
                webSettings.setBuiltInZoomControls(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setSupportMultipleWindows(true);
                if (Build.VERSION.SDK_INT >= 17) {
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
                        if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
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
                web1.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                        if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                            pbar.setVisibility(ProgressBar.VISIBLE);
                        }
                        pbar.setProgress(newProgress);
                        if (newProgress == 100) {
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
                            boolean encontrado3 = false, encontrado5 = false;
                            int e5 = 1, e6 = 1;

                            for (int j = 1; j < FragmentMain.getTabs().size(); j++) {
                                if (FragmentMain.getTabs().get(j).getPos() == currTab) {
                                    e5 = j;
                                    encontrado5 = true;
                                }
                            }

                            if (encontrado5) {
                                if (FragmentMain.getNewTab() > 0) {
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                } else {
                                    FragmentMain.getTabs().set(e5, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                }
                            } else {
                                FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                            }

                            for (int j = 1; j < FragmentMain.getPesta().size(); j++) {
                                if (FragmentMain.getPesta().get(j).getPos() == currTab) {
                                    e6 = j;
                                    encontrado3 = true;
                                }
                            }

                            if (encontrado3) {
                                if (FragmentMain.getNewTab() > 0) {
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                    FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                                } else {
                                    FragmentMain.getPesta().set(e6, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                                }
                            } else {
                                FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                            }
                        } else {
                            favicon2.setImageResource(R.drawable.cargando);
                        }
                    }
                });
                web1.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                        Singleton.onReceivedSslError(view, handler, error);
                    }
                });
                // Opens the activity's data URI when present, as in the delayed first load.
                Uri data = getActivity().getIntent().getData();
                if (data != null) {
                    web1.loadUrl(data.toString());
                } else {
                    web1.loadUrl("https://www.google.com/");
                }
                // Marks the first load as done for the delayed task.
                contActual++;
            }
        }

    }

    /**
     * Each service callback runs updateSettings through runOnUiThread, because updateSettings
     * touches the WebView and views may only be changed on the UI thread.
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
     * The service reports it is ready again; the lists and config are re-read the same way as on
     * first connect.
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
     * The filter lists changed on the service side; rebuilding them here applies the new lists
     * from the next page start.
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
     * The service process died. A fresh LauncherService with no token reconnects, and registering
     * again means OnLauncherConnected will rebuild the lists.
     */
    @Override
    public void OnBinderDeath() {
        ls = new LauncherService(getActivity(), null);
        ls.addListener(this);
    }



    /**
     * Called from onPageFinished when the page-word stage is active. After 1050 ms, if comprobar
     * (set after a page-word block) is true and the error asset is showing, it reveals the page
     * with the red "blocked: word" label. Otherwise it reveals the page with a green bar once the
     * load reports 100.
     */
    public void activarWebview() {
        if (isComprobar()) {
            final android.os.Handler handlerVac = new android.os.Handler();
            handlerVac.postDelayed(new Runnable() {
                public void run() {
                    if (web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html")) {
                        web1.setVisibility(View.VISIBLE);
                        // setFocusable(false) clears the bar's focus, and
                        // setFocusableInTouchMode(true) makes it focusable again, so the pair
                        // takes focus away from the bar without locking it.
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        favicon2.setImageResource(R.mipmap.ic_delete_icon);
                        ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                        ed1.setTextColor(Color.RED);
                    }
                }
            }, 1050);
        } else {
            // When comprobar is false, a page whose progress has not reached 100 after 1050 ms
            // stays hidden; onPageFinished schedules a second attempt.
            android.os.Handler handlerVac = new Handler();
            handlerVac.postDelayed(new Runnable() {
                public void run() {
                    if (web1.getProgress() == 100) {
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        ed1.setTextColor(Color.rgb(39, 140, 60));
                    }
                }
            }, 1050);
        }
    }

    /**
     * Shows the WebView after 100 ms once loading reports 100, with no colour change.
     */
    public void activarWebviewNoBlock() {
        android.os.Handler handlerVac = new Handler();
        handlerVac.postDelayed(new Runnable() {
            public void run() {
                if (web1.getProgress() == 100) {
                    web1.setVisibility(View.VISIBLE);
                    ed1.setFocusable(false);
                    ed1.setFocusableInTouchMode(true);
                    Toast.makeText(context, "webwiewno1", Toast.LENGTH_SHORT).show();
                }
            }
        }, 100);
    }

    /**
     * On the error assets the bar is cleared instead of showing the asset URL. Otherwise the bar
     * shows the real URL with everything selected, so typing replaces it.
     */
    public void activarFoco(View v) {
        if (web1.getUrl().equals("file:///android_asset/error_blacklist.html") || web1.getUrl().equals("file:///android_asset/error_wordlist.html") ||
                web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
            ed1.setText("");
        } else {
            ed1.setText("");
            ed1.setText(web1.getUrl());
        }
        // setSelectAllOnFocus covers later focus events, and selectAll covers the current one.
        ed1.setFocusable(true);
        ed1.setFocusableInTouchMode(true);
        ed1.setSelectAllOnFocus(true);
        ed1.selectAll();
    }

    /**
     * Refresh button with the same rule as pull-to-refresh: an error page retries urlAuxBloq so
     * the original address is filtered again.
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
     * Home button. It installs settings, clients and bridges again, loads the search home page and
     * disables both history arrows; onPageFinished re-enables them from the WebView history.
     */
    public void paginaPrin(View v) {
        WebSettings webSettings = web1.getSettings();
        webSettings.supportZoom();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 17) {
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
                if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {
                    // This copy names the current WebView URL in the address-word toast.
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, web1.getUrl()), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }
        }, "btn");
        web1.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                    pbar.setVisibility(ProgressBar.VISIBLE);
                }
                pbar.setProgress(newProgress);
                if (newProgress == 100) {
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
                    boolean encontrado3 = false, encontrado5 = false;
                    int e5 = 1, e6 = 1;

                    for (int j = 1; j < FragmentMain.getTabs().size(); j++) {
                        if (FragmentMain.getTabs().get(j).getPos() == currTab) {
                            e5 = j;
                            encontrado5 = true;
                        }
                    }

                    if (encontrado5) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                        } else {
                            FragmentMain.getTabs().set(e5, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                        }
                    } else {
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                    }

                    for (int j = 1; j < FragmentMain.getPesta().size(); j++) {
                        if (FragmentMain.getPesta().get(j).getPos() == currTab) {
                            e6 = j;
                            encontrado3 = true;
                        }
                    }

                    if (encontrado3) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                        } else {
                            FragmentMain.getPesta().set(e6, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                        }
                    } else {
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                    }
                } else {
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });
        web1.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler
                    handler, SslError error) {
                Singleton.onReceivedSslError(view, handler, error);
            }
        });
        // The bar is set to the home address directly, because getUrl still returns the old page
        // until the new load starts.
        web1.loadUrl("https://www.google.com/");
        ed1.setText("https://www.google.com/");
        // These disabled drawables differ from the ones onPageFinished uses; onPageFinished
        // replaces them when the page ends.
        btBack.setEnabled(false);
        btBack.setBackgroundResource(R.drawable.ic_chevron_left_disabled_black_24dp);
        btNext.setEnabled(false);
        btNext.setBackgroundResource(R.drawable.ic_chevron_right_disabled_black_24dp);
    }

    /**
     * History is serialised into Singleton before Historial opens, so that screen reads the
     * current list. Request code 1 sends the chosen address back to onActivityResult under
     * "result".
     */
    public void abrirHistorial(View v) {
        String mIntentList = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(mIntentList);
        Singleton.getInstancia(context).setInicioHist(true);
        Intent i = new Intent(context, Historial.class);
        // Request code 1 is how onActivityResult tells a history pick apart from a bookmark pick.
        startActivityForResult(i, 1);
    }

    /**
     * Opens the system downloads screen, which lists the files queued by DownloadManager.
     */
    public void abrirDescargas(View v) {
        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * Bookmarks are serialised before Marcadores opens; request code 2 returns the pick under
     * "result2".
     */
    public void abrirMarcadores(View v) {
        String mIntentList = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(mIntentList);
        Singleton.getInstancia(context).setInicioMarcadores(true);
        Intent i = new Intent(context, Marcadores.class);
        startActivityForResult(i, 2);
    }

    /**
     * Toggles a bookmark for the current page, using the button's activated state as the current
     * value. It refuses on the error assets, then saves the bookmark list to Singleton.
     */
    public void agregarMarcador(View v) {
        // True when the blacklist, page-word or address-word error page is showing; those pages
        // cannot be bookmarked.
        boolean win = web1.getUrl().equalsIgnoreCase("file:///android_asset/error_blacklist.html") || web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html") ||
                web1.getUrl().equalsIgnoreCase("file:///android_asset/error_urllist.html");
        if (win == false) {
            if (marcador.isActivated() == true && "".isEmpty()) {
                // Removes every bookmark whose URL equals the page, ignoring case. Stepping i back
                // after a removal keeps an adjacent duplicate from being skipped: for [a, a, b],
                // removing index 0 shifts the second a into index 0, and i-- makes the next pass
                // check it.
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(web1.getUrl())) {
                        FragmentMain.getMarcadores().remove(i);
                        i--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            } else if (marcador.isActivated() == true && !"".isEmpty()) {
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase("")) {
                        FragmentMain.getMarcadores().remove(i);
                        i--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            } else if (marcador.isActivated() == false && "".isEmpty()) {
                String address = web1.getUrl().replace("http://", "");
                String address2 = address.replace("www.", "");
                if (favicon2 != null) {
                    FragmentMain.getMarcadores().add(new Direccion(web1.getUrl(), address2, null, 0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            } else if (marcador.isActivated() == false && !"".isEmpty()) {
                String address = "".replace("http://", "");
                String address2 = address.replace("www.", "");
                if (favicon2 != null) {
                    FragmentMain.getMarcadores().add(new Direccion("", address2, null, 0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            }
            // The list is saved after every toggle, and the start flag is false only when the list
            // has become empty.
            String mIntentList = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
            Singleton.getInstancia(context).setMarcadores("");
            Singleton.getInstancia(context).setMarcadores(mIntentList);
            // A false start flag tells readers of Singleton that there are no bookmarks to load.
            if (FragmentMain.getMarcadores().size() == 0) {
                Singleton.getInstancia(context).setInicioMarcadores(false);
            } else {
                Singleton.getInstancia(context).setInicioMarcadores(true);
            }
        } else {
            Toast.makeText(context, getString(R.string.blockfav), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the tab switcher: a non-cancelable dialog with a three-column grid over getPesta() and
     * a close-others button. The WebView is hidden while the dialog is open and shown again by the
     * item click.
     */
    public void cambiartab(View v) {
        // Made visible again by each branch of the grid's item click.
        web1.setVisibility(View.GONE);
        final Dialog alertDialog = new Dialog(context);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.activity_tab);

        GridView optionsGrid = (GridView) alertDialog.findViewById(R.id.listaOpc);

        fab2 = (FloatingActionButton) alertDialog.findViewById(R.id.fab);

        // The close button is greyed and disabled while the label shows one tab or fewer, so the
        // last tab cannot be closed.
        if (Integer.parseInt(tab.getText().toString().trim()) <= 1) {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        } else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }
        // Closes every tab except one and marks every slot free except the one that tab uses.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks down to index 2, so index 0 (the new-tab cell) and index 1 (the surviving
                // tab) remain. Because && binds tighter than ||, a null host removes the entry
                // whatever the list size; a non-matching host removes it only while the size is
                // not 2.
                for (int i = FragmentMain.getTabs().size() - 1; i >= 2; i--) {
                    if ((FragmentMain.getTabs().get(i).getHost() == null) || !FragmentMain.getTabs().get(i).getHost().equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getTabs().size() != 2) {
                        FragmentMain.getTabs().remove(i);
                    }
                }

                for (int i = FragmentMain.getPesta().size() - 1; i >= 2; i--) {
                    if ((FragmentMain.getPesta().get(i).getHost() == null) || !FragmentMain.getPesta().get(i).getHost().equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getPesta().size() != 2) {
                        FragmentMain.getPesta().remove(i);
                    }
                }
                // The count and label go back to 1, and the close button disables itself for that
                // count.
                FragmentMain.setNumTabs(1);
                tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                if (Integer.parseInt(tab.getText().toString().trim()) == 1) {
                    fab2.setBackgroundResource(R.color.grey_400);
                    fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
                    fab2.setEnabled(false);
                }

                // The surviving tab's slot becomes current. A true EsTab flag marks a free slot,
                // so only the current slot is set false: surviving slot 4 gives setEsTab4(false)
                // and every other flag true.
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
                // Redraws the grid so the removed tabs disappear from the open dialog.
                adapter2.notifyDataSetChanged();
            }
        });


        // The adapter reads getPesta(): position 0 is the new-tab cell and each later position is
        // an open tab.
        adapter2 = new ArrayAdapt(context, FragmentMain.getPesta(), 1, TAB_POS);
        // Three columns; the adapter decides what each cell shows.
        optionsGrid.setNumColumns(3);

        optionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 creates a tab. History and bookmarks are saved first, then the lowest
                // free slot N is used. For example, with slots 1 and 2 taken and 3 free,
                // newTab(home, false, 3) runs and mostrarTab(2) shows it. The label is raised by
                // one before newTab runs.
                if (position == 0) {
                    String mIntentList = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(mIntentList);
                    Singleton.getInstancia(context).setInicioHist(true);

                    String mIntentList2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(mIntentList2);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    // The order 1 to 11 picks the lowest-numbered free slot.
                    if (FragmentMain.isEsTab1()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 1);
                        FragmentMain.mostrarTab(0);
                    } else if (FragmentMain.isEsTab2()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 2);
                        FragmentMain.mostrarTab(1);
                    } else if (FragmentMain.isEsTab3()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 3);
                        FragmentMain.mostrarTab(2);
                    } else if (FragmentMain.isEsTab4()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 4);
                        FragmentMain.mostrarTab(3);
                    } else if (FragmentMain.isEsTab5()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 5);
                        FragmentMain.mostrarTab(4);
                    } else if (FragmentMain.isEsTab6()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 6);
                        FragmentMain.mostrarTab(5);
                    } else if (FragmentMain.isEsTab7()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 7);
                        FragmentMain.mostrarTab(6);
                    } else if (FragmentMain.isEsTab8()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 8);
                        FragmentMain.mostrarTab(7);
                    } else if (FragmentMain.isEsTab9()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 9);
                        FragmentMain.mostrarTab(8);
                    } else if (FragmentMain.isEsTab10()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 10);
                        FragmentMain.mostrarTab(9);
                    } else if (FragmentMain.isEsTab11()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/", false, 11);
                        FragmentMain.mostrarTab(10);
                    } else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String mIntentList = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(mIntentList);
                    Singleton.getInstancia(context).setInicioHist(true);

                    String mIntentList2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(mIntentList2);
                    Singleton.getInstancia(context).setInicioMarcadores(true);
                    // Opens the tab at the same index in getTabs(), using its slot minus one. This
                    // relies on getTabs() and getPesta() being index-aligned, since the grid shows
                    // getPesta().
                    FragmentMain.openTab(FragmentMain.getTabs().get(position).getPos() - 1);
                    // While filtering is on, a page still loading is not revealed here; the filter
                    // flow in the WebViewClient shows it once its checks finish.
                    if (iState == 2) {
                        if (web1.getProgress() == 100) {
                            web1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        web1.setVisibility(View.VISIBLE);
                    }

                    // The chosen tab's slot becomes current, and the label re-reads the tab count.
                    FragmentMain.currentTab = FragmentMain.getTabs().get(position).getPos();
                    tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                }
                alertDialog.dismiss();
            }
        });
        // Back cannot close the dialog; only a grid click dismisses it, and that click also shows
        // the WebView again.
        alertDialog.setCancelable(false);
        optionsGrid.setAdapter(adapter2);
        alertDialog.show();

    }

    /**
     * Closes the tab at index i in both shared lists. Its slot is marked free first, so a later
     * new tab can reuse it. Then the label and the close button are updated. It depends on fab2
     * and adapter2, which cambiartab assigns.
     */
    public static void borrarTab(int i, boolean win, int contVacio) {
        posi = FragmentMain.getTabs().get(i).getPos();
        // Marks the slot of the removed tab free again, using the same flag rule as the switcher.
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
        // Removal happens only with more than two entries, which keeps the new-tab cell and one
        // tab.
        if (FragmentMain.getTabs().size() > 2) {
            FragmentMain.getTabs().remove(i);
            FragmentMain.getPesta().remove(i);
            FragmentMain.setNumTabs(FragmentMain.getNumTabs() - 1);
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));

        }
        // The same rule as cambiartab: the close button is active only while more than one tab is
        // counted.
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
     * Back navigation shared by the back button, the Back key and the JavaScript report callback.
     * It resets the bar colour, steps back twice off report pages and blocked labels, and loads
     * the search home page when there is no history.
     */
    public static void onBackPressed() {
        if (web1.canGoBack()) {
            ed1.setTextColor(Color.BLACK);
            if (web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") || web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar") ||
                    web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar") || web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword1)) ||
                    web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword3)) || web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword2))) {
                web1.goBack();
                web1.goBack();
            } else {
                web1.goBack();
            }
        } else {
            web1.loadUrl("https://www.google.com/");
            ed1.setText(web1.getUrl());
        }
    }

    public void goBack(View v) {
        onBackPressed();
    }

    /**
     * Moves forward only when history allows, resetting the bar colour so a red or green mark from
     * this page does not carry over.
     */
    public void goNext(View v) {
        if (web1.canGoForward()) {
            ed1.setTextColor(Color.BLACK);
            web1.goForward();
        }
    }

    /**
     * Shows both bars, slides them back to their resting position over 500 ms and hides the
     * floating button.
     */
    public void mostrarBarras(View v) {
        inf.clearAnimation();
        sup.clearAnimation();
        sup.setVisibility(View.VISIBLE);
        inf.setVisibility(View.VISIBLE);
        sup.setAlpha(1f);
        inf.setAlpha(1f);
        inf.animate().translationY(0).setDuration(500);
        sup.animate().translationY(0).setDuration(500);
        fab.hide();
        // Pads the refresh layout by the bar heights so page content does not sit under the bars.
        lay.setPadding(0, sup.getHeight(), 0, inf.getHeight());
    }

    /**
     * Hides both bars and shows the floating button. onPageStarted calls this on every navigation,
     * so each new page starts full-screen.
     */
    public void ocultarBarras() {
        inf.clearAnimation();
        sup.clearAnimation();
        sup.setVisibility(View.GONE);
        inf.setVisibility(View.GONE);
        sup.setAlpha(0f);
        inf.setAlpha(0f);
        fab.show();
        // Clears the bar's focus without making it unfocusable, the same pair as in
        // activarWebview.
        ed1.setFocusable(false);
        ed1.setFocusableInTouchMode(true);
        lay.setPadding(0, 0, 0, 0);
        // The bars are already GONE, so these 1000 ms slides only take effect when mostrarBarras
        // shows them again and animates them back to zero.
        inf.animate().translationY(inf.getHeight()).setDuration(1000);
        sup.animate().translationY(-sup.getHeight()).setDuration(1000);
    }

    /**
     * Bridge reached from the script injected in onPageFinished. It keeps the page's outer HTML
     * and raises bloqueoPal, which the page-word check waits for.
     */
    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(final String html) {
            // A null result leaves bloqueoPal unchanged, so the page-word check finds nothing to
            // scan.
            if (html == null) {
                return;
            }
            setBodyweb(html);
            // Raised only after bodyweb is stored, so a reader that sees the flag also sees the
            // HTML.
            bloqueoPal = true;
        }
    }

    public String getBodyweb() {
        return bodyweb;
    }

    public void setBodyweb(String bodyweb) {
        this.bodyweb = bodyweb;
    }

    /**
     * Read by activarWebview. The page-word check sets it true once a word block has loaded the
     * error asset.
     */
    public boolean isComprobar() {
        return comprobar;
    }

    public void setComprobar(boolean comprobar) {
        this.comprobar = comprobar;
    }

    /**
     * Builds a separate WebView with the same settings, bridges and clients, but does not attach
     * or load it. Its clients still read URL and title from web1 and update the shared progress
     * bar and favicon. It also raises crearTab and increments the tab label.
     */
    public void nuevaTab(String d) {
        // Built from the stored context; nothing here adds it to a layout.
        WebView viewTab2 = new WebView(context);
        WebSettings webSettings = viewTab2.getSettings();
        webSettings.supportZoom();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 17) {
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
        viewTab2.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        viewTab2.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {
                    // This copy names the new view's own URL in the address-word toast.
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, viewTab2.getUrl()), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }
        }, "btn");

        viewTab2.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                if (newProgress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                    pbar.setVisibility(ProgressBar.VISIBLE);
                }
                pbar.setProgress(newProgress);
                if (newProgress == 100) {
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
                    boolean encontrado3 = false, encontrado5 = false;
                    int e5 = 1, e6 = 1;

                    for (int j = 1; j < FragmentMain.getTabs().size(); j++) {
                        if (FragmentMain.getTabs().get(j).getPos() == currTab) {
                            e5 = j;
                            encontrado5 = true;
                        }
                    }

                    if (encontrado5) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                        } else {
                            FragmentMain.getTabs().set(e5, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                        }
                    } else {
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                    }

                    for (int j = 1; j < FragmentMain.getPesta().size(); j++) {
                        if (FragmentMain.getPesta().get(j).getPos() == currTab) {
                            e6 = j;
                            encontrado3 = true;
                        }
                    }

                    if (encontrado3) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                        } else {
                            FragmentMain.getPesta().set(e6, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                        }
                    } else {
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, TAB_POS));
                    }
                } else {
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });
        viewTab2.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler
                    handler, SslError error) {

                Singleton.onReceivedSslError(view, handler, error);

            }
        });




        // Casts the current favicon drawable to BitmapDrawable, so the favicon must hold a bitmap
        // at this point.
        BitmapDrawable drawable = (BitmapDrawable) favicon2.getDrawable();
        drawable.getBitmap();
        crearTab = true;
        // Leaves FragmentMain.currentTab at the last index of getTabs(), so a list of 3 entries
        // gives 2; an empty list leaves it unchanged.
        for (int j = 0; j < FragmentMain.getTabs().size(); j++) {
            FragmentMain.currentTab = j;
        }
        // Parses the label text and adds one, so the label must hold a number.
        tab.setText(String.valueOf(Integer.parseInt(tab.getText().toString()) + 1));
    }

    /**
     * Builds the long-press menu from the WebView hit test. Images get a "save image" item and
     * plain links get an "open in tab" item; other targets get neither. The link field records
     * which case was built.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Captured when the menu is built, so the click handler acts on the element that was
        // pressed, not on a later one.
        final WebView.HitTestResult result = web1.getHitTestResult();
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Link case: history and bookmarks are saved, then the link opens in the lowest
                // free slot through newTab(url, true, N), the same choice the switcher makes.
                if (link) {
                    urlTab = result.getExtra();
                    String mIntentList = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(mIntentList);
                    Singleton.getInstancia(context).setInicioHist(true);

                    String mIntentList2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(mIntentList2);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    // The same lowest-free-slot scan as the switcher, but newTab gets true and the
                    // pressed link's address.
                    if (FragmentMain.isEsTab1()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 1);
                        FragmentMain.mostrarTab(0);
                    } else if (FragmentMain.isEsTab2()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 2);
                        FragmentMain.mostrarTab(1);
                    } else if (FragmentMain.isEsTab3()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 3);
                        FragmentMain.mostrarTab(2);
                    } else if (FragmentMain.isEsTab4()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 4);
                        FragmentMain.mostrarTab(3);
                    } else if (FragmentMain.isEsTab5()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 5);
                        FragmentMain.mostrarTab(4);
                    } else if (FragmentMain.isEsTab6()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 6);
                        FragmentMain.mostrarTab(5);
                    } else if (FragmentMain.isEsTab7()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 7);
                        FragmentMain.mostrarTab(6);
                    } else if (FragmentMain.isEsTab8()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 8);
                        FragmentMain.mostrarTab(7);
                    } else if (FragmentMain.isEsTab9()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 9);
                        FragmentMain.mostrarTab(8);
                    } else if (FragmentMain.isEsTab10()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 10);
                        FragmentMain.mostrarTab(9);
                    } else if (FragmentMain.isEsTab11()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true, 11);
                        FragmentMain.mostrarTab(10);
                    } else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }
                    // Shows the WebView again on every link path, including the limit case.
                    web1.setVisibility(View.VISIBLE);
                } else {
                    // Image case: getExtra holds the image URL, which is downloaded into
                    // DCIM/<carpetadesc> on external storage.
                    Uri uri = Uri.parse(result.getExtra());
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The folder is created if it is missing, because DownloadManager needs the
                    // destination directory to exist.
                    File folder = new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc));
                    if (!folder.exists()) {
                        new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)).mkdirs();
                    }
                    // A millisecond timestamp prefix keeps repeated saves of one image apart; for
                    // example "<millis>_photo.jpg".
                    request.setDestinationUri(Uri.fromFile(new File(new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)), System.currentTimeMillis() + "_" + URLUtil.guessFileName(result.getExtra(), null, null))));

                    mDManager.enqueue(request);
                    Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        };
        // Both plain images and linked images offer the save item, with the image URL as the
        // header.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 1, 0, getString(R.string.guardarImg)).setOnMenuItemClickListener(handler);
            link = false;
        } else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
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
     * Page lifecycle handling for the tab. onPageStarted runs the whitelist, blacklist and
     * address-word checks, shouldOverrideUrlLoading routes link clicks, and onPageFinished runs
     * the page-word check and reports lock events.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Captures the tab index once per icon cycle, so onReceivedIcon writes into the tab
            // that started the load even if FragmentMain.currentTab changes in between.
            if (!cambiarFavicon) {
                currTab = FragmentMain.currentTab;
                posTab = FragmentMain.posTab;
                cambiarFavicon = true;
            }
            // The placeholder stays until onReceivedIcon supplies the new favicon.
            favicon2.setImageResource(R.drawable.cargando);
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH) + 1;
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMin = c.get(Calendar.MINUTE);
            int mSeg = c.get(Calendar.SECOND);

            // Closes the visit event of the previous page
            if (!fechaIni.equalsIgnoreCase("0")) {
                // Uses the same stamp format as the start stamp and the same exclusions as
                // onPause. Here the URL is not tested for being empty first, so direUrlIni must be
                // set whenever fechaIni is not "0".
                fechaFin = String.format("%02d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMin, mSeg);
                if (!direUrlIni.equalsIgnoreCase("http://www.google.com/") && !direUrlIni.equalsIgnoreCase("http://www.google.com")
                        && !direUrlIni.equalsIgnoreCase("https://www.google.com/") && !direUrlIni.equalsIgnoreCase("https://www.google.com")
                        && !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html")
                        && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html")
                        && !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("about:blank")) {
                    ls.addEvent("YOUR_LAUNCHER_SERVICE_KEY", direUrlIni, fechaIni, fechaFin);
                    // Display name for the history entry, made the same way as in onPause.
                    String address = direUrlIni.replace("http://", "");
                    String address33 = address.replace("www.", "");
                    if (!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, address33, null, 0));
                    }
                }
                fechaIni = "0";
            }

            String urlSinBarra = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
            // The bookmark match compares the full URL ignoring case, with the slash kept, so
            // "a.com/" and "a.com" count as different bookmarks.
            for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(url)) {
                    activated = true;
                }
            }
            // activated is only a scratch flag and is cleared right after use, so the next page
            // starts unmarked.
            if (activated) {
                marcador.setBackgroundResource(R.drawable.marcadores);
                marcador.setActivated(true);
                activated = false;
            } else {
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            }
            // Every navigation starts with the bars hidden and the floating button shown.
            ocultarBarras();

            // With filtering on, the page stays hidden until a stage shows it. Any other config
            // records the URL and shows the page at once.
            if (iState == 2) {
                web1.setVisibility(View.GONE);
                // Loads of the error assets skip the checks and only set the red block label; the
                // blacklist and address-word pages are shown at once.
                if (url.equalsIgnoreCase("file:///android_asset/error_blacklist.html") || url.equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")) {
                    ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1));
                    ed1.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);
                } else if (url.equalsIgnoreCase("file:///android_asset/error_wordlist.html") || url.equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")) {
                    ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                    ed1.setTextColor(Color.RED);
                } else if (url.equalsIgnoreCase("file:///android_asset/error_urllist.html") || url.equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                    ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2));
                    ed1.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);
                } else {
                    // A navigation let through by shouldOverrideUrlLoading skips all checks once;
                    // the flag is cleared below.
                    if (!isRedirected) {
                        dirUrl = url;
                        blanca = false;

                        // White list
                        for (int i = 0; i < whitelist.size(); i++) {
                            // The esUrl branch compares and rewrites the address bar text, and the
                            // other branch compares the local urlSinBarra copy of the URL.
                            if (esUrl) {
                                if (ed1.getText().toString().contains("www.") && !whitelist.get(i).contains("www.")) {
                                    ed1.setText(ed1.getText().toString().replace("www.", ""));
                                }
                                if (!ed1.getText().toString().contains("www.") && whitelist.get(i).contains("www.")) {
                                    whitelist.set(i, whitelist.get(i).replace("www.", ""));
                                }
                                if (ed1.getText().toString().contains("http://") && !whitelist.get(i).contains("http://")) {
                                    ed1.setText(ed1.getText().toString().replace("http://", ""));
                                }
                                if (!ed1.getText().toString().contains("http://") && whitelist.get(i).contains("http://")) {
                                    whitelist.set(i, whitelist.get(i).replace("http://", ""));
                                }
                                if (ed1.getText().toString().contains("https://") && !whitelist.get(i).contains("https://")) {
                                    ed1.setText(ed1.getText().toString().replace("https://", ""));
                                }
                                if (!ed1.getText().toString().contains("https://") && whitelist.get(i).contains("https://")) {
                                    whitelist.set(i, whitelist.get(i).replace("https://", ""));
                                }
                                if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") || url.equalsIgnoreCase("https://encrypted.google.com/")) {
                                    contWhi++;
                                    web1.setVisibility(View.VISIBLE);
                                    ed1.setFocusable(false);
                                    ed1.setFocusableInTouchMode(true);
                                    ed1.setTextColor(Color.rgb(39, 140, 60));
                                    comprobarNegra = false;
                                    comprobarPalabra = false;
                                    comprobarUrl = false;
                                    bloqueoPal = false;
                                    bloqueo = false;
                                    bloquear = false;
                                    blanca = true;
                                }
                            } else {
                                if (urlSinBarra.contains("www.") && !whitelist.get(i).contains("www.")) {
                                    urlSinBarra = urlSinBarra.replace("www.", "");
                                }
                                if (!urlSinBarra.contains("www.") && whitelist.get(i).contains("www.")) {
                                    whitelist.set(i, whitelist.get(i).replace("www.", ""));
                                }
                                if (urlSinBarra.contains("http://") && !whitelist.get(i).contains("http://")) {
                                    urlSinBarra = urlSinBarra.replace("http://", "");
                                }
                                if (!urlSinBarra.contains("http://") && whitelist.get(i).contains("http://")) {
                                    whitelist.set(i, whitelist.get(i).replace("http://", ""));
                                }
                                if (urlSinBarra.contains("https://") && !whitelist.get(i).contains("https://")) {
                                    urlSinBarra = urlSinBarra.replace("https://", "");
                                }
                                if (!urlSinBarra.contains("https://") && whitelist.get(i).contains("https://")) {
                                    whitelist.set(i, whitelist.get(i).replace("https://", ""));
                                }
                                // Pattern.quote treats the entry literally, and \b needs a word
                                // boundary at both ends of it. So "news.example" matches
                                // "news.example/x", but "ample.com" does not match "example.com",
                                // because "x" and "a" are both word characters. The encrypted
                                // search address passes in every case.
                                if (urlSinBarra.toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") || url.equalsIgnoreCase("https://encrypted.google.com/")) {
                                    contWhi++;
                                    web1.setVisibility(View.VISIBLE);
                                    ed1.setFocusable(false);
                                    ed1.setFocusableInTouchMode(true);
                                    ed1.setTextColor(Color.rgb(39, 140, 60));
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
                        // No whitelist hit for this page, so the blacklist stage runs; contWhi
                        // counts only this page's hits, because onPageFinished resets it.
                        if (contWhi < 1) {
                            comprobarNegra = true;
                        }

                        // Black list
                        if (comprobarNegra) {
                            for (int i = 0; i < blacklist.size(); i++) {
                                if (esUrl) {
                                    if (ed1.getText().toString().contains("www.") && !blacklist.get(i).contains("www.")) {
                                        ed1.setText(ed1.getText().toString().replace("www.", ""));
                                    }
                                    if (!ed1.getText().toString().contains("www.") && blacklist.get(i).contains("www.")) {
                                        blacklist.set(i, blacklist.get(i).replace("www.", ""));
                                    }
                                    if (ed1.getText().toString().contains("http://") && !blacklist.get(i).contains("http://")) {
                                        ed1.setText(ed1.getText().toString().replace("http://", ""));
                                    }
                                    if (!ed1.getText().toString().contains("http://") && blacklist.get(i).contains("http://")) {
                                        blacklist.set(i, blacklist.get(i).replace("http://", ""));
                                    }
                                    if (ed1.getText().toString().contains("https://") && !blacklist.get(i).contains("https://")) {
                                        ed1.setText(ed1.getText().toString().replace("https://", ""));
                                    }
                                    if (!ed1.getText().toString().contains("https://") && blacklist.get(i).contains("https://")) {
                                        blacklist.set(i, blacklist.get(i).replace("https://", ""));
                                    }
                                    // Drops a trailing slash from the entry to match urlSinBarra,
                                    // which was trimmed the same way.
                                    if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                        blacklist.set(i, blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                    }
                                    if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
                                        contBla++;
                                        ed1.setTextColor(Color.RED);
                                        web1.stopLoading();
                                        urlAuxBloq = web1.getUrl();
                                        web1.loadUrl("file:///android_asset/error_blacklist.html");
                                        ed1.setText(R.string.paginabloqueada);
                                        blockword1 = blacklist.get(i);
                                        bloquear = true;
                                        comprobarUrl = false;
                                    }
                                } else {
                                    if (urlSinBarra.contains("www.") && !blacklist.get(i).contains("www.")) {
                                        urlSinBarra = urlSinBarra.replace("www.", "");
                                    }
                                    if (!urlSinBarra.contains("www.") && blacklist.get(i).contains("www.")) {
                                        blacklist.set(i, blacklist.get(i).replace("www.", ""));
                                    }
                                    if (urlSinBarra.contains("http://") && !blacklist.get(i).contains("http://")) {
                                        urlSinBarra = urlSinBarra.replace("http://", "");
                                    }
                                    if (!urlSinBarra.contains("http://") && blacklist.get(i).contains("http://")) {
                                        blacklist.set(i, blacklist.get(i).replace("http://", ""));
                                    }
                                    if (urlSinBarra.contains("https://") && !blacklist.get(i).contains("https://")) {
                                        urlSinBarra = urlSinBarra.replace("https://", "");
                                    }
                                    if (!urlSinBarra.contains("https://") && blacklist.get(i).contains("https://")) {
                                        blacklist.set(i, blacklist.get(i).replace("https://", ""));
                                    }
                                    if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                        blacklist.set(i, blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                    }
                                    // On a hit the load is stopped, the original URL is kept for
                                    // refresh and the blacklist asset is loaded. The loop does not
                                    // break, so when several entries match, the last one sets
                                    // blockword1.
                                    if (urlSinBarra.toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
                                        contBla++;
                                        ed1.setTextColor(Color.RED);
                                        web1.stopLoading();
                                        urlAuxBloq = web1.getUrl();
                                        web1.loadUrl("file:///android_asset/error_blacklist.html");
                                        ed1.setText(R.string.paginabloqueada);
                                        blockword1 = blacklist.get(i);
                                        bloquear = true;
                                        comprobarUrl = false;
                                    }
                                }
                            }
                            // No blacklist hit, so control passes to the address-word stage.
                            if (contBla < 1 && !bloquear) {
                                comprobarNegra = false;
                                comprobarUrl = true;
                                bloquear = false;
                            }
                        }

                        // Words in the address
                        if (comprobarUrl) {
                            for (int i = 0; i < urllist.size(); i++) {
                                // Plain case-insensitive substring test without word boundaries,
                                // so "casino" matches "bestcasinos.example". The first hit stops
                                // the scan, and the earlier prefix stripping may already have
                                // shortened urlSinBarra.
                                if (urlSinBarra.toLowerCase().matches(".*" + Pattern.quote(urllist.get(i).toLowerCase()) + ".*")) {
                                    contUrl++;
                                    ed1.setTextColor(Color.RED);
                                    direblock = web1.getUrl();
                                    web1.stopLoading();
                                    urlAuxBloq = web1.getUrl();
                                    web1.loadUrl("file:///android_asset/error_urllist.html");
                                    ed1.setText(R.string.paginabloqueada);
                                    blockword2 = urllist.get(i);
                                    bloqueo = true;
                                    comprobarPalabra = false;
                                    break;
                                }
                            }
                            // No address-word hit, so comprobarPalabra hands the page to the
                            // body-word check in onPageFinished.
                            if (contUrl < 1 && !bloqueo) {
                                comprobarPalabra = true;
                                comprobarUrl = false;
                                bloqueo = false;
                            }
                        }
                        // After a blacklist or address-word hit, the later stages are switched off
                        // and the error page being loaded is made visible.
                        if (bloquear) {
                            comprobarPalabra = false;
                            comprobarUrl = false;
                            bloqueoPal = false;
                            bloqueo = false;
                            web1.setVisibility(View.VISIBLE);
                        }
                        if (bloqueo) {
                            comprobarPalabra = false;
                            comprobarUrl = false;
                            bloqueoPal = false;
                            bloquear = false;
                            web1.setVisibility(View.VISIBLE);
                        }
                        // Visit timing starts only for whitelisted pages here, and only when no
                        // visit is already open; a page that passes the word check starts its
                        // timer in onPageFinished.
                        if (contWhi > 0 && fechaIni.equalsIgnoreCase("0")) {
                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMin, mSeg);
                            direUrlIni = url;
                            web1.setVisibility(View.VISIBLE);
                        }
                    }
                    // Clears the redirect skip so the next page start is checked again.
                    isRedirected = false;
                }
            } else {
                // With filtering off, the page URL is recorded for the visit log without running
                // any check.
                direUrlIni = web1.getUrl();
            }

            // Checks the WebView's own URL rather than the argument; this covers an error asset
            // reached by reload or back, and sets its icon and red label.
            if (web1.getUrl().equals("file:///android_asset/error_blacklist.html")) {
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1));
                ed1.setTextColor(Color.RED);
            } else if (web1.getUrl().equals("file:///android_asset/error_wordlist.html")) {
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                ed1.setTextColor(Color.RED);
            } else if (web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2));
                ed1.setTextColor(Color.RED);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (iState == 2) {
                web1.setVisibility(View.GONE);
                // Reloading through loadUrl gives the new address a fresh onPageStarted, where the
                // checks run.
                if (Build.VERSION.SDK_INT >= 21) {
                    web1.loadUrl(request.getUrl().toString());
                    return true;
                }
                // Below API 21 the WebView handles the navigation itself, and the flag makes the
                // next onPageStarted skip the checks.
                isRedirected = true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            if (iState == 2) {
                // A redirected load skips both delayed reports and the page-word check.
                if (!isRedirected) {
                    // Records the lock events of the address checks
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            final Calendar c = Calendar.getInstance();
                            int mYear = c.get(Calendar.YEAR);
                            int mMonth = c.get(Calendar.MONTH) + 1;
                            int mDay = c.get(Calendar.DAY_OF_MONTH);
                            int mHour = c.get(Calendar.HOUR_OF_DAY);
                            int mMin = c.get(Calendar.MINUTE);
                            int mSeg = c.get(Calendar.SECOND);
                            // Lock type 1 reports a blacklist block with blockword1, and type 3 an
                            // address-word block with blockword2; each flag is cleared so one
                            // block is reported only once.
                            if (bloquear) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMin, mSeg);
                                ls.addLockEvent("YOUR_LAUNCHER_SERVICE_KEY", 1, url, blockword1, fechaBloq);
                                bloquear = false;
                            }
                            if (bloqueo) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMin, mSeg);
                                ls.addLockEvent("YOUR_LAUNCHER_SERVICE_KEY", 3, url, blockword2, fechaBloq);
                                bloqueo = false;
                            }
                        }
                    }, 1000);
                    if (comprobarPalabra) {
                        // Sends the page HTML to MyJavaScriptInterface to look for blocked words
                        web1.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                        // After 1000 ms, if HTML has arrived, each word is searched
                        // case-insensitively in the body, so "poker" matches "Poker Night". The
                        // first hit stops the load, reports lock type 2, loads the word error
                        // asset and sets blockword3. If no HTML arrived in time, nothing happens
                        // here, and activarWebview reveals the page once progress reaches 100.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (bloqueoPal) {
                                    for (int i = 0; i < wordlist.size(); i++) {
                                        // Plain substring search with no word boundaries.
                                        if (getBodyweb().toLowerCase().contains(wordlist.get(i).toLowerCase())) {
                                            web1.stopLoading();
                                            contPal++;
                                            ed1.setTextColor(Color.RED);
                                            final Calendar c = Calendar.getInstance();
                                            int mYear = c.get(Calendar.YEAR);
                                            int mMonth = c.get(Calendar.MONTH) + 1;
                                            int mDay = c.get(Calendar.DAY_OF_MONTH);
                                            int mHour = c.get(Calendar.HOUR_OF_DAY);
                                            int mMin = c.get(Calendar.MINUTE);
                                            int mSeg = c.get(Calendar.SECOND);
                                            fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMin, mSeg);
                                            ls.addLockEvent("YOUR_LAUNCHER_SERVICE_KEY", 2, url, wordlist.get(i), fechaBloq);
                                            urlAuxBloq = web1.getUrl();
                                            web1.loadUrl("file:///android_asset/error_wordlist.html");
                                            ed1.setText(R.string.paginabloqueada);
                                            blockword3 = wordlist.get(i);
                                            bloqueoPal = false;
                                            setComprobar(false);
                                            break;
                                        }
                                    }
                                    // contPal starts from 0 here, because the counters were reset
                                    // synchronously at the end of onPageFinished, before this task
                                    // runs.
                                    if (contPal > 0) {
                                        setComprobar(true);
                                        return;
                                    }
                                    // No word matched, so the page is clean: its visit timer
                                    // starts if none is open, and the page is shown.
                                    if (contPal == 0) {
                                        setComprobar(false);
                                        final Calendar c = Calendar.getInstance();
                                        int mYear = c.get(Calendar.YEAR);
                                        int mMonth = c.get(Calendar.MONTH) + 1;
                                        int mDay = c.get(Calendar.DAY_OF_MONTH);
                                        int mHour = c.get(Calendar.HOUR_OF_DAY);
                                        int mMin = c.get(Calendar.MINUTE);
                                        int mSeg = c.get(Calendar.SECOND);
                                        if (fechaIni.equalsIgnoreCase("0")) {
                                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMin, mSeg);
                                            direUrlIni = web1.getUrl();
                                        }
                                        web1.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }, 1000);
                    }
                }
                // During the page-word stage activarWebview runs now and again after 1050 ms if
                // the page is still hidden, so a load that reaches 100 late is still revealed.
                if (comprobarPalabra) {
                    activarWebview();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (web1.getVisibility() == View.GONE) {
                                activarWebview();
                            }
                        }
                    }, 1050);
                } else if (blanca) {
                    web1.setVisibility(View.VISIBLE);
                    ed1.setFocusable(false);
                    ed1.setFocusableInTouchMode(true);
                    ed1.setTextColor(Color.rgb(39, 140, 60));
                }
            }
            // Resets the per-page hit counters for the next navigation.
            contWhi = 0;
            contBla = 0;
            contPal = 0;
            contUrl = 0;
            // With filtering off, the visit is marked open with the start stamp "1", and the page
            // is shown with a green bar.
            if (iState != 2) {
                fechaIni = "1";
                direUrlIni = web1.getUrl();
                web1.setVisibility(View.VISIBLE);
                ed1.setFocusable(false);
                ed1.setFocusableInTouchMode(true);
                ed1.setTextColor(Color.rgb(39, 140, 60));
            }
            // The arrows follow the WebView history after each load.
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

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (tab != null) {
                tab.setText(String.valueOf(FragmentMain.getNumTabs()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The load goes through web1, so onPageStarted filters the picked address like a
                // typed one.
                String result = data.getStringExtra("result");
                web1.loadUrl(result);
            }
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result2");
                web1.loadUrl(result);
            }
        }
    }


    /**
     * Inflates the main menu into the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without further action; other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Host-facing wrappers over the WebView history; unlike onBackPressed, these do not skip
     * report pages.
     */
    public boolean canGoBack() {
        return web1.canGoBack();
    }

    public void goBack() {
        web1.goBack();
    }



}

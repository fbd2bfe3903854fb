/*
 * A single browser tab built on one WebView. The address bar turns typed text into a URL or a
 * Google search, while tabs, history and bookmarks are shared with other tabs through
 * FragmentMain's static lists and saved as JSON through Singleton. When the LauncherService
 * reports internet mode 2, each page start not flagged as a redirect is checked against the
 * whitelist, then the blacklist, then the URL word list; after the page loads, its HTML is scanned
 * for blocked words, and any hit swaps in a bundled error page and logs a lock event. The lists
 * are filled only by updateSettings, which runs when the service connects or the filter changes,
 * so filtering always reads the lists fetched last. Time on each allowed page runs from its visit
 * start to the next page start or to onPause, is reported through addEvent and is appended to the
 * shared history.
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment that owns the WebView, both toolbars and the tab-picker dialog, and listens to the
 * LauncherService for connection, filter and binder events. Most UI fields are static so the
 * static helpers onBackPressed and borrarTab can reach them. As a result, the views assigned by
 * the most recent onCreateView are the ones every static path uses.
 */
public class Tab5 extends Fragment implements  LauncherServiceListener {
    private View rootView;
    private static final int TAB_POS = 5;

    /**
     * Close-all button inside the tab dialog. It is static so the static borrarTab can grey it out
     * when only one tab is left, and it is reassigned each time cambiartab inflates the dialog.
     */
    private static FloatingActionButton fab2;
    /**
     * Icon beside the address bar. It shows a loading drawable while a page starts, the site icon
     * once onReceivedIcon delivers one, and a delete icon on the bundled error pages.
     */
    public ImageView favicon2;
    private DownloadManager mDManager;

    private ProgressBar pbar;
    /**
     * Slot number (getPos) of the tab most recently removed through borrarTab, used there to mark
     * that slot free again.
     */
    private static int posi;

    private FloatingActionButton fab;
    /**
     * Set in onPageStarted to the URL about to be filtered, just before the whitelist pass begins.
     */
    private String dirUrl;

    /**
     * The one WebView of this tab. It is static so onBackPressed and borrarTab, both static, can
     * use it, and onCreateView replaces it on every inflate.
     */
    public static WebView web1;
    /**
     * URL that was on screen when a block loaded an error page. Refresh and the reload button load
     * this URL again so it passes through the filter anew, rather than reloading the error page
     * itself.
     */
    private String urlAuxBloq;
    /**
     * Address bar whose text and color also act as state. The block reports compare its text with
     * 'paginabloqueada label: word', and at 100% progress a red text color selects the blocked
     * progress drawable.
     */
    private static EditText ed1;
    private Button bt1,btRefresh,btHome,btBack, btNext, btHist, btFav, btDownload;
    public Button marcador;
    private String Address;
    /**
     * Activity captured in onCreateView. It is static so static methods can read strings and
     * resources and show toasts through it.
     */
    private static Context context;
    /**
     * Blacklist entries, one per line of ls.getBlocked(), refilled by listaNegra. onPageStarted
     * rewrites entries in place while normalizing them for comparison.
     */
    private ArrayList<String> blacklist;
    /**
     * Whitelist entries, one per line of ls.getShared(), refilled by listaBlanca and edited in
     * place the same way during matching.
     */
    private ArrayList<String> whitelist;
    /**
     * Page words from ls.getWords(), refilled by listaPalabras. After a page loads, they are
     * searched for in its HTML.
     */
    private ArrayList<String> wordlist;
    /**
     * URL words from ls.getWordsPlus(), refilled by listaPalDirec. They are searched for as plain
     * substrings of the page URL.
     */
    private ArrayList<String> urllist;
    /**
     * The entry that caused the last block: blockword1 for the blacklist, blockword2 for the URL
     * word list, blockword3 for page words. The address bar label and every report handler build
     * 'label: word' from these values, so the format must match in all places that build or
     * compare it.
     */
    private static String blockword1,blockword2,blockword3;
    /**
     * bodyweb holds the last page HTML sent through the HTMLOUT bridge. summary holds the HTML
     * page listing all four lists, built by updateSettings.
     */
    private String bodyweb, summary;
    public static final String URL_REGEX = "^((http?|ftp|https?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * Client for the launcher service. It supplies the filter mode and the four lists and receives
     * visit and lock events, and it is replaced by a fresh instance when the binder dies or
     * onResume finds it needs a connection.
     */
    private LauncherService ls;
    /**
     * iState is the internet mode read from ls: 2 turns filtering on, and -1 lets the delayed
     * startup load run. contActual counts initial loads, so only one startup path loads the first
     * page. contWhi, contBla, contPal and contUrl count list hits for the current page and are
     * reset in onPageFinished.
     */
    private int iState,contActual=0, contWhi = 0,contBla = 0,contPal = 0,contUrl = 0,cont=0,numPag=0;
    private ProgressDialog dialog;
    /**
     * fechaIni is '0' while no visit is open; otherwise it holds the start stamp of the visit to
     * direUrlIni. Stamps are built with %02d for year, month, day, hour, minute and second, so a
     * four-digit year gives 14 digits. direblock keeps the address blocked by the URL word list
     * for the report toast.
     */
    private String fechaIni="0",fechaFin,fechaBloq,direUrlIni,direblock;
    /**
     * Scratch flag in onPageStarted. It is set when the new URL is bookmarked and cleared again
     * right after the bookmark button has been updated.
     */
    public boolean activated=false;
    private SwipeRefreshLayout lay;
    private LinearLayout sup,inf;
    /**
     * Set by onCreateContextMenu to tell the shared menu handler whether the long-pressed item was
     * a link (open in a new tab) or an image (download).
     */
    private boolean link=false;
    private boolean crearTab=false;
    /**
     * Latch that makes onPageStarted copy currTab and posTab from FragmentMain only once until an
     * icon arrives, after which onReceivedIcon clears it. This keeps the icon and title written to
     * the tab that started the load, even if FragmentMain's current tab changes in between.
     */
    private boolean cambiarFavicon=false;
    /**
     * Button showing the number of open tabs. It is static so borrarTab and the tab dialog can
     * rewrite the count.
     */
    public static Button tab;
    private String urlTab;
    /**
     * Adapter over FragmentMain.getPesta() for the tab grid. It is static so borrarTab can refresh
     * the grid after removing an entry.
     */
    private static ArrayAdapt adapter2;
    /**
     * Tab slot captured at page start. onReceivedIcon uses it to find this tab's entry in the
     * shared tab lists.
     */
    private int currTab=1;
    private int posTab=1;

    public Tab5() {}
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
    //GESTIÓN DEL BOTÓN ATRÁS AL CAMBIAR LA PILA DE FRAGMENTS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener below applies the back action to the WebView history whenever the fragment
        // back stack becomes empty.
        super.onCreate(savedInstanceState);
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                //SI NO QUEDAN FRAGMENTS EN LA PILA, NAVEGAR HACIA ATRÁS EN EL WEBVIEW
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    // If the WebView has history, step back; otherwise fall back to the home page.
                    if (web1.canGoBack()){
                        ed1.setTextColor(Color.BLACK);
                        // A report page (an error page with ?submit=Reportar) or a URL equal to
                        // 'label: word' is left with two goBack calls, one entry more than for a
                        // normal page.
                        if (!(web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar"))
                                && !(web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar"))
                                && !(web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar"))
                                && !(web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1)))
                                && !(web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3)))
                                && !(web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))))
                        {
                            web1.goBack();
                        } else{
                            web1.goBack();
                            web1.goBack();
                        }
                    } else{
                        // With no history, load the home page and show its URL in the address bar.
                        web1.loadUrl("https://www.google.com/");
                        ed1.setText(web1.getUrl());
                    }
                }
                //SINO, CERRARLO
                else if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the activity_tab1 layout. Every view below is looked up in it, so this must run
        // before any of the listeners can fire.
        rootView = inflater.inflate(R.layout.activity_tab1, container,
                    false);
        // Stored statically for onBackPressed, borrarTab and the many toasts.
        context = getActivity();
        // The lists stay empty until updateSettings fills them on service connection. Until then,
        // a filter pass finds no whitelist, blacklist or word entries and lets the page through.
        blacklist = new ArrayList<String>();
        whitelist = new ArrayList<String>();
        wordlist = new ArrayList<String>();
        urllist = new ArrayList<String>();
        //BOTÓN OPCIONES PESTAÑAS
        tab = (Button) rootView.findViewById(R.id.tabs2);
        // The tab counter button opens the tab-picker dialog.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiartab(v);
            }
        });
        //CARGAR LA PÁGINA AL DESLIZAR
        lay = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_layout);
        // Pull-to-refresh handler. On a bundled error page it loads urlAuxBloq instead, so the
        // blocked address is filtered again, because a plain reload would only show the error page
        // once more.
        lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(web1.getUrl().equals("file:///android_asset/error_blacklist.html")){
                    favicon2.setImageResource(R.mipmap.ic_delete_icon);
                    web1.loadUrl(urlAuxBloq);
                }else if(web1.getUrl().equals("file:///android_asset/error_wordlist.html")){
                    favicon2.setImageResource(R.mipmap.ic_delete_icon);
                    web1.loadUrl(urlAuxBloq);
                }else if(web1.getUrl().equals("file:///android_asset/error_urllist.html")){
                    favicon2.setImageResource(R.mipmap.ic_delete_icon);
                    web1.loadUrl(urlAuxBloq);
                }else {
                    web1.reload();
                }
                // Stop the refresh spinner at once, since load progress is shown by pbar rather
                // than by the swipe indicator.
                if(lay.isRefreshing()) {
                    lay.setRefreshing(false);
                }
            }
        });
        //OCULTAR MENÚ
        sup = (LinearLayout) rootView.findViewById(R.id.barraSup);
        inf = (LinearLayout) rootView.findViewById(R.id.barraInf);
        // Touching the bottom bar hides both bars and shows the floating button that brings them
        // back. Returning true consumes the touch.
        inf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ocultarBarras();
                return true;
            }
        });
        fab = (FloatingActionButton) rootView.findViewById(R.id.fbtnBars);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarBarras(v);
            }
        });
        // The bars start visible, so the button that restores them starts hidden.
        fab.hide(); //ocultar el botón flotante
        //AL CAMBIAR EL FOCO DEL WEBVIEW SE MUESTRA EL TÍTULO
        web1 = (WebView) rootView.findViewById(R.id.webView1);
        // Whenever the WebView gains or loses focus, the address bar shows the page title.
        web1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ed1.setText(web1.getTitle());
            }
        });
        //MENU CONTEXTUAL PARA IMÁGENES Y ENLACES
        registerForContextMenu(web1);
        // Focusing the address bar swaps the title for the editable URL through activarFoco.
        ed1 = (EditText) rootView.findViewById(R.id.editText1);
        ed1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                activarFoco(v);
            }
        });
        // Go button. Its listener is attached further down, after the other toolbar buttons.
        bt1 = (Button) rootView.findViewById(R.id.button);
        //BOTÓN RECARGAR PÁGINA
        btRefresh = (Button) rootView.findViewById(R.id.button4);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recargar(v);
            }
        });
        //BOTÓN ATRÁS
        btBack = (Button) rootView.findViewById(R.id.button1);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
        //BOTÓN ADELANTE
        btNext = (Button) rootView.findViewById(R.id.button3);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(v);
            }
        });
        //BOTÓN DE CARGAR LA PÁGINA PRINCIPAL
        btHome = (Button) rootView.findViewById(R.id.button2);
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paginaPrin(v);
            }
        });
        //BOTÓN DE IR AL HISTORIAL
        btHist = (Button) rootView.findViewById(R.id.button6);
        btHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirHistorial(v);
            }
        });
        //BOTÓN DE IR A LOS MARCADORES
        btFav = (Button) rootView.findViewById(R.id.button8);
        btFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirMarcadores(v);
            }
        });
        //BOTÓN DE IR A DESCARGAS
        btDownload = (Button) rootView.findViewById(R.id.button9);
        btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDescargas(view);
            }
        });
        // Page progress bar, driven by whichever WebChromeClient was installed last.
        pbar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        ed1.setTextColor(Color.BLACK);
        //AÑADIR O QUITAR MARCADORES
        marcador = (Button) rootView.findViewById(R.id.button5);
        // Toggles a bookmark for the current page. onPageStarted sets the button's activated state
        // to match the page being loaded.
        marcador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agregarMarcador(v);
            }
        });
        //ACCION AL PULSAR BOTÓN IR
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accents are stripped before parsing. NFD splits 'é' into 'e' plus a combining
                // mark and the regex removes the mark, so 'café' becomes 'cafe', and the cleaned
                // text is written back into the bar before the URL test.
                String original = ed1.getText().toString();
                String normalized = Normalizer.normalize(original, Normalizer.Form.NFD);
                String regex = normalized.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                ed1.setText(regex);
                // The URL test runs on the cleaned text. Because of the ^...$ anchors, m.find()
                // succeeds only when the whole string matches.
                Pattern p = Pattern
                        .compile(URL_REGEX);
                Matcher m = p.matcher(ed1.getText().toString());
                // A report page URL in the bar is never loaded from here; the else branch at the
                // end of this handler clears the bar instead.
                if(!ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") &&
                        !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") &&
                        !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar"))
                {
                    if (m.find()) {//REGION VALIDAR URL
                        if (ed1.getText().toString().contains("https://") || ed1.getText().toString().contains("http://")) {
                            Address = ed1.getText().toString();
                        } else {
                            Address = "http://" + ed1.getText().toString();
                        }
                    } else {
                        // Any text that is not a URL becomes a search. Uri.encode escapes spaces
                        // and symbols, so 'two words' is sent as q=two%20words.
                        Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                    } //FIN REGION VALIDAR URL
                    //PERMITIR FUNCIONALIDADES AL PERFIL DEL WEBVIEW
                    WebSettings webSettings = web1.getSettings();
                    // The settings are applied again before every load from this button.
                    // JavaScript must stay on, because the HTMLOUT bridge used by the page-word
                    // scan is driven by injected script. File URLs may be opened, but script in a
                    // file page gets no access to other files or other origins.
                    webSettings.supportZoom();
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setSupportMultipleWindows(true);
                    // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the
                    // version guard.
                    if (Build.VERSION.SDK_INT >= 17) webSettings.setMediaPlaybackRequiresUserGesture(true);
                    webSettings.setAllowContentAccess(true);
                    webSettings.setSupportZoom(true);
                    // setBuiltInZoomControls is called twice in this block. The later call with
                    // true is the one that takes effect, and the next line hides the on-screen
                    // zoom buttons.
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    // Lets page script open windows without a user tap, alongside the
                    // multiple-window support enabled above.
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    //CAPTURAR TEXTO DE TODA LA PÁGINA WEB
                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    //BOTÓN REPORTAR BLOQUEO
                    web1.addJavascriptInterface(new Object(){
                        // Bridge exposed to page script under the name 'btn'. Its performClick
                        // runs on a WebView background thread, so the work is posted to the UI
                        // thread before any view is touched.
                        @JavascriptInterface
                        public void performClick()
                        {
                            getActivity().runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                            // The list that caused the block is read back from the address bar,
                            // which holds 'label: word' for blockword1, blockword3 or blockword2
                            // from when the error page loaded. The matching branch shows a report
                            // toast, turns the bar red and goes back past the error page; if no
                            // branch matches, nothing happens.
                            if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1)))
                            {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                            else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3)))
                            {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                            else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2)))
                            {
                                // The URL word report also names the address, taken here from
                                // Address, the last address built from this bar.
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, Address), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                                }
                            });
                        }
                    }, "btn");
                    // Chrome client for progress and site icon. It is replaced as a whole on each
                    // Go press, so only the most recently installed one receives callbacks.
                    web1.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view,
                                                      int progress) {
                            // The in-progress drawable is set again on every tick, so a new load
                            // never keeps the finished or blocked look of the previous page.
                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                            // The bar is made visible again at the start of a new load.
                            if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                pbar.setVisibility(ProgressBar.VISIBLE);
                            }
                            pbar.setProgress(progress);
                            //CAMBIAR LA BARRA DE CARGA DE LA PÁGINA COMPLETA A ROJA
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
                            // Clearing the latch lets the next onPageStarted capture the current
                            // tab slot again.
                            cambiarFavicon=false;
                           if (icon != null) {
                               favicon2.setImageBitmap(icon);
                               boolean encontrado=false;
                               int enc=0;
                               // Index 0 is skipped because it is the new-tab cell of the grid, as
                               // cambiartab treats position 0 that way. The loop keeps the last
                               // index whose slot equals currTab: with slots [_, 1, 4, 5] and
                               // currTab 4, enc ends at 2.
                               for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                                   if(FragmentMain.getTabs().get(i).getPos()==currTab){
                                       enc=i;
                                       encontrado=true;
                                   }
                               }
                               if(encontrado) {
                                   // While FragmentMain.getNewTab() is above zero, currTab itself
                                   // is used as the list index instead of the index that was
                                   // found.
                                   if (FragmentMain.getNewTab() > 0) {
                                       FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                   } else{
                                       FragmentMain.getTabs().set(enc,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                   }
                               } else{
                                   // With no entry for this slot, currTab is used directly as the
                                   // list index, so it must be lower than the list size for set()
                                   // to succeed.
                                   FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                  }
                               boolean encontrado2=false;
                               int enc2=0;
                               // Same lookup on getPesta, the list shown in the tab grid, so the
                               // grid shows the new icon and title too.
                               for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                                   if(FragmentMain.getPesta().get(i).getPos()==currTab){
                                       enc2=i;
                                       encontrado2=true;
                                   }
                               }
                               if(encontrado2) {
                                   if (FragmentMain.getNewTab() > 0) {
                                       FragmentMain.getPesta().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                       // Only this second update decrements the pending new-tab
                                       // count, so both lists are written under the same rule
                                       // before the count drops.
                                       FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                   } else{
                                       FragmentMain.getPesta().set(enc2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                   }
                               } else{
                                   FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                               }
                            } else {
                               favicon2.setImageResource(R.drawable.cargando);
                           }
                        }
                    });
                    // Installs the WebViewClient inner class defined below, so every page start
                    // and finish passes through the filter. Only the SSL error callback is
                    // overridden here, and it is handed to Singleton.
                    web1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                            Singleton.onReceivedSslError(webView, sslErrorHandler, sslError);
                        }
                    });
                    // Load the address and hide the keyboard; filtering happens later in
                    // onPageStarted, not here.
                    web1.loadUrl(Address);
                    hideSoftKeyboard(getActivity()); //OCULTAR TECLADO
                } else{
                    // A report page URL typed into the bar is cleared instead of loaded.
                    ed1.setText("");
                }

            }
        });
        //ACCION AL PULSAR ENTER O RETORNO DE CARRO
        ed1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or D-pad center in the address bar does the same as the Go button.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    // Same accent stripping as the Go button, so both paths build identical
                    // addresses from the same text.
                    String original = ed1.getText().toString();
                    String normalized = Normalizer.normalize(original, Normalizer.Form.NFD);
                    String regex = normalized.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                    ed1.setText(regex);
                    //VALIDAR SI ES UN URL
                    Pattern p = Pattern
                            .compile(URL_REGEX);
                    Matcher m = p.matcher(ed1.getText().toString());
                    if(!ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") &&
                            !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") &&
                            !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                    if (m.find()) {//REGION VALIDAR URL
                        if (ed1.getText().toString().contains("https://") || ed1.getText().toString().contains("http://")) {
                            Address = ed1.getText().toString();
                        } else {
                            Address = "http://" + ed1.getText().toString();
                        }
                    } else {
                        Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                    } //FIN REGION VALIDAR URL
                    //PERMITIR FUNCIONALIDADES AL PERFIL DEL WEBVIEW
                    WebSettings webSettings = web1.getSettings();
                    webSettings.supportZoom();
                    // Same settings as the Go path, applied in a different order.
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setSupportMultipleWindows(true);
                    if (Build.VERSION.SDK_INT >= 17) webSettings.setMediaPlaybackRequiresUserGesture(true);
                    webSettings.setAllowContentAccess(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                    webSettings.setSupportZoom(true);
                    // Here setBuiltInZoomControls(false) comes last, so built-in zoom ends up off
                    // for loads started with Enter, unlike loads started with the Go button.
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    //CAPTURAR TEXTO DE TODA LA PÁGINA WEB
                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    //BOTÓN REPORTAR BLOQUEO
                    web1.addJavascriptInterface(new Object(){
                        // Same 'btn' bridge as the Go path. It replaces whatever object was
                        // registered under that name before.
                        @JavascriptInterface
                        public void performClick()
                        {
                            getActivity().runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                            if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1)))
                            {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                            else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3)))
                            {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                            else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2)))
                            {
                                // The report text again names Address, the last address built from
                                // the bar.
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, Address), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                                }
                            });
                        }
                    }, "btn");
                    // Same progress and icon handling as the Go path; this client replaces the
                    // previous one.
                    web1.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view,
                                                      int progress) {
                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                            if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                pbar.setVisibility(ProgressBar.VISIBLE);
                            }
                            pbar.setProgress(progress);
                            //CAMBIAR LA BARRA DE CARGA DE LA PÁGINA COMPLETA A ROJA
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
                            cambiarFavicon=false;
                            if (icon != null) {
                                favicon2.setImageBitmap(icon);
                                boolean encontrado=false;
                                int enc=0;
                                for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                                    if(FragmentMain.getTabs().get(i).getPos()==currTab){
                                        enc=i;
                                        encontrado=true;
                                    }
                                }
                                if(encontrado) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                    } else{
                                        FragmentMain.getTabs().set(enc,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                    }
                                } else{
                                    FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                }
                                boolean encontrado2=false;
                                int enc2=0;
                                for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                                    if(FragmentMain.getPesta().get(i).getPos()==currTab){
                                        enc2=i;
                                        encontrado2=true;
                                    }
                                }
                                if(encontrado2) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getPesta().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                    } else{
                                        FragmentMain.getPesta().set(enc2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                    }
                                } else{
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                }
                            } else {
                                favicon2.setImageResource(R.drawable.cargando);
                            }
                        }
                    });
                    // Filtering client as in the Go path, with SSL errors handed to Singleton.
                    web1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                            Singleton.onReceivedSslError(webView, sslErrorHandler, sslError);
                        }
                    });
                    web1.loadUrl(Address);
                    hideSoftKeyboard(getActivity()); //OCULTAR TECLADO
                    // Returning true consumes the Enter key, so no line break reaches the
                    // EditText.
                    return true;
                }else{
                        // A report page URL is cleared, and the key then falls through to the
                        // checks below.
                        ed1.setText("");
                    }
                }
                // The back key pressed while the bar has focus navigates the WebView back.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    onBackPressed();
                    return true;
                }
                // Any other key is left to the EditText.
                return false;
            }
        });
        //CAMBIAR ERROR A COLOR NEGRO
        ed1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit resets the text to black, so a red block label or an allowed-page color
                // lasts only until the text changes. Setting the text from code also fires these
                // callbacks, so a colored label survives only if its color is set after its text.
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
        //CONNECTAR LA CLASE INTERNA DEL SERVICIO (INTERFAZ BINDER)
        IBinder bin = savedInstanceState != null ?
                Build.VERSION.SDK_INT > 19 ? savedInstanceState.getBinder("Launcher_Service") :
                        BundleCompat.getBinder(savedInstanceState, "Launcher_Service")
                : null;

        // Reconnects to the launcher service, reusing the binder saved in onSaveInstanceState when
        // the fragment is being recreated; with no saved state, null is passed. Bundle.getBinder
        // is used above API 19 and BundleCompat otherwise.
        ls = new LauncherService(getActivity(), bin);

        // DownloadManager shared by page downloads and saved images.
        mDManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //DETECCIÓN DE PULSADO DE LINK DE DESCARGA DEL WEBVIEW
        web1.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads started by the page are handed to DownloadManager, one request per
                // URL.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                // The page's cookies and user agent are copied into the request, so the server
                // sees the same session as the WebView.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.inidescarga));
                // Title and file name both come from URLUtil.guessFileName, which uses the
                // Content-Disposition header and MIME type when they are given.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                request.allowScanningByMediaScanner();
                // The system notification stays after completion so the finished file can be
                // opened from it.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saved under the public Downloads directory of external storage.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                mDManager.enqueue(request);
                Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_LONG).show();
            }});
        // Loading drawable until a page reports its icon.
        favicon2 = (ImageView)rootView.findViewById(R.id.favicon);
        favicon2.setImageResource(R.drawable.cargando);
        //CARGA INICIAL DEL WEBVIEW
        Handler h = new Handler();
        // Startup load after 100 ms. It runs only when ls reports mode -1 and nothing has been
        // loaded yet; otherwise updateSettings performs the first load once the service connects.
        h.postDelayed(new Runnable() {
            public void run() {
                // Same settings, bridges and clients as the Go path, installed before the very
                // first load.
                if (ls.getInternetConfig()==-1 && contActual==0) {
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
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    //CAPTURAR TEXTO DE TODA LA PÁGINA WEB
                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    //BOTÓN REPORTAR BLOQUEO
                    web1.addJavascriptInterface(new Object(){
                        @JavascriptInterface
                        public void performClick()
                        {
                            getActivity().runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                            if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1)))
                            {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                            else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3)))
                            {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                            else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2)))
                            {
                                // The URL word report here names direblock, the address recorded
                                // when the URL word list blocked it.
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, direblock), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                                }
                            });
                        }
                    }, "btn");
                    // Progress and icon handling identical to the other load paths.
                    web1.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view,
                                                      int progress) {
                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                            if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                pbar.setVisibility(ProgressBar.VISIBLE);
                            }
                            pbar.setProgress(progress);
                            //CAMBIAR LA BARRA DE CARGA DE LA PÁGINA COMPLETA A ROJA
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
                            cambiarFavicon=false;
                            if (icon != null) {
                                favicon2.setImageBitmap(icon);
                                boolean encontrado=false;
                                int enc=0;
                                for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                                    if(FragmentMain.getTabs().get(i).getPos()==currTab){
                                        enc=i;
                                        encontrado=true;
                                    }
                                }
                                if(encontrado) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                    } else{
                                        FragmentMain.getTabs().set(enc,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                    }
                                } else{
                                    FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                }
                                boolean encontrado2=false;
                                int enc2=0;
                                for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                                    if(FragmentMain.getPesta().get(i).getPos()==currTab){
                                        enc2=i;
                                        encontrado2=true;
                                    }
                                }
                                if(encontrado2) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getPesta().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                    } else{
                                        FragmentMain.getPesta().set(enc2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                    }
                                } else{
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                }
                            } else {
                                favicon2.setImageResource(R.drawable.cargando);
                            }
                        }
                    });
                    // Filtering client installed before the first load, so the first page is
                    // checked as well.
                    web1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                            Singleton.onReceivedSslError(webView, sslErrorHandler, sslError);
                        }
                    });
                    // A URL in the launching intent is loaded first; otherwise the home page.
                    Uri action2 = getActivity().getIntent().getData();
                    if (action2 != null){
                        web1.loadUrl(action2.toString());
                    }
                    else{
                        web1.loadUrl("https://www.google.com/");
                    }
                    // Marks the first load done, so updateSettings will not load again.
                    contActual++;
                }
            }
        }, 100);
        // The inflated layout becomes the fragment's view.
        return rootView;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The service binder is stored in the bundle so onCreateView can reuse it after
        // recreation.
        super.onSaveInstanceState(outState);
        //GUARDAR EL BINDER DEL SERVICIO
        try {
            // Any exception while saving is ignored, and the state is then saved without the
            // binder.
            if (Build.VERSION.SDK_INT >= 19)
                outState.putBinder("Launcher_Service", ls.getService());
            else {
                BundleCompat.putBinder(outState, "Launcher_Service", ls.getService());
            }
        } catch (Exception e) {}
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registers for service callbacks while resumed, first creating a new client if the
        // current one needs a connection. onPause removes the listener again.
        if (!ls.needConnection()) {
            ls.addListener(this);
        }
        else
        {
            ls = new LauncherService(getActivity(), null);
            ls.addListener(this);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Closes the open visit when the fragment leaves the screen, so time on the last page is
        // still reported.
        Calendar calendario = Calendar.getInstance();
        //AÑO
        int annio = calendario.get(Calendar.YEAR);
        //MES (empieza desde 0=Enero hasta 11=Diciembre)
        int mes = calendario.get(Calendar.MONTH) + 1;
        //DIA
        int dia = calendario.get(Calendar.DAY_OF_MONTH);
        //HORA
        int hora = calendario.get(Calendar.HOUR_OF_DAY);
        //MINUTO
        int minuto = calendario.get(Calendar.MINUTE);
        //SEGUNDO
        int segundo = calendario.get(Calendar.SECOND);
        // '0' means no visit is open, so there is nothing to report.
        if (!fechaIni.equalsIgnoreCase("0")) {
            // End stamp in the same 14-digit layout as the start stamp.
            fechaFin = String.format("%02d%02d%02d%02d%02d%02d", annio, mes, dia, hora, minuto, segundo);
            // An empty start URL skips the report and also leaves fechaIni unchanged.
            if (!direUrlIni.equalsIgnoreCase("")) {
                // Home page variants, the bundled error pages and about:blank are never reported
                // or added to history.
                if (!direUrlIni.equalsIgnoreCase("http://www.google.com/") &&
                        !direUrlIni.equalsIgnoreCase("http://www.google.com") &&
                        !direUrlIni.equalsIgnoreCase("https://www.google.com/") &&
                        !direUrlIni.equalsIgnoreCase("https://www.google.com") &&
                        !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl") &&
                        !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html") &&
                        !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html") &&
                        !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html") &&
                        !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl") &&
                        !direUrlIni.equalsIgnoreCase("about:blank")) {
                    // Reports the URL with its start and end stamps to the launcher service.
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER", direUrlIni, fechaIni, fechaFin);
                    String Title2 = direUrlIni.replace("http://", "").replace("www.", "");
                    if (!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, Title2, null, 0));
                    }
                }
                // Closes the visit, so the next report needs a new start stamp.
                fechaIni = "0";
            }
        }
        // History and bookmarks are written out on every pause. Only fields of Direccion marked
        // @Expose are serialized.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String arrayList = gson.toJson(FragmentMain.getDirecc());
        //ELIMINAMOS HISTORIAL ANTIGUO
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(arrayList);
        Singleton.getInstancia(context).setInicioHist(true);
        Gson gson2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String arrayList2 = gson2.toJson(FragmentMain.getMarcadores());
        //ELIMINAMOS MARCADORES ANTIGUOS
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(arrayList2);
        Singleton.getInstancia(context).setInicioMarcadores(true);
        // Pairs with addListener in onResume.
        ls.removeListener(this);
    }
    //FUNCIONES PARA RELLENAR LAS LISTAS BLANCAS Y NEGRAS
    public  String listaBlanca()
    {
        // Rebuilds whitelist from ls.getShared() and returns it as HTML list items. Removing by
        // value from the end still empties the list when it holds duplicates, since each pass
        // removes exactly one element.
        String urlList="";
        for (int i = whitelist.size() - 1; i >= 0; --i) {
            whitelist.remove(whitelist.get(i));

        }
        // Entries are split on the line separator; StringTokenizer skips empty lines, and each
        // entry is trimmed. 'a.com', a blank line and 'b.com ' yield ['a.com', 'b.com'].
        StringTokenizer tokens = new StringTokenizer(ls.getShared(), System.getProperty("line.separator"));
        while (tokens.hasMoreTokens()) {
            String urlwhite = tokens.nextToken();
            whitelist.add(urlwhite.trim());
        }
        // For that example, the result is '<li>a.com</li>\n<li>b.com</li>\n'; an empty source
        // gives an empty string.
        for (int j = 0; j < whitelist.size(); j++)
        {
            urlList += "<li>" + whitelist.get(j) + "</li>\n";
        }
        return urlList;
    }
    /**
     * Same as listaBlanca, but for the blacklist read from ls.getBlocked().
     */
    public  String listaNegra()
    {
        String urlList="";
        for (int i = blacklist.size() - 1; i >= 0; --i) {
            blacklist.remove(blacklist.get(i));

        }
        // Called only while summary is being built in updateSettings, so blacklist is current only
        // after the service has connected.
        StringTokenizer tokens2 = new StringTokenizer(ls.getBlocked(), System.getProperty("line.separator"));
        while (tokens2.hasMoreTokens()) {
            String urlblack = tokens2.nextToken();
            blacklist.add(urlblack.trim());
        }
        for (int j = 0; j < blacklist.size(); j++)
        {
            urlList += "<li>" + blacklist.get(j) + "</li>\n";
        }
        return urlList;
    }
    /**
     * Same rebuild for the page word list from ls.getWords().
     */
    public  String listaPalabras()
    {
        String urlList="";
        for (int i = wordlist.size() - 1; i >= 0; --i) {
            wordlist.remove(wordlist.get(i));

        }
        StringTokenizer tokens3 = new StringTokenizer(ls.getWords(), System.getProperty("line.separator"));
        while (tokens3.hasMoreTokens()) {
            String urlword = tokens3.nextToken();
            wordlist.add(urlword.trim());
        }
        for (int j = 0; j < wordlist.size(); j++)
        {
            urlList += "<li>" + wordlist.get(j) + "</li>\n";
        }
        return urlList;
    }
    /**
     * Same rebuild for the URL word list from ls.getWordsPlus().
     */
    public  String listaPalDirec()
    {
        String urlList="";
        for (int i = urllist.size() - 1; i >= 0; --i) {
            urllist.remove(urllist.get(i));

        }
        StringTokenizer tokens4 = new StringTokenizer(ls.getWordsPlus(), System.getProperty("line.separator"));
        while (tokens4.hasMoreTokens()) {
            String urlurl = tokens4.nextToken();
            urllist.add(urlurl.trim());
        }
        for (int j = 0; j < urllist.size(); j++)
        {
            urlList += "<li>" + urllist.get(j) + "</li>\n";
        }
        return urlList;
    }
    /**
     * Hides the keyboard using the decor view's window token, then keeps it hidden for the whole
     * window through SOFT_INPUT_STATE_ALWAYS_HIDDEN.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        // The manager is checked for null before use.
        if(inputMethodManager!=null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }

        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    //FUNCION UTILIZADA PARA ACTUALIZAR WEBVIEW CUANDO SE ACTUALIZA EL FILTRO O EN CADA INICIO DE LA APP
    private void updateSettings()
    {
        // Runs only while the service is connected. Besides reading the mode, building summary is
        // what refills the four lists, because each lista* call inside the HTML concatenation
        // reloads its own list.
        if( !ls.needConnection() ) {
            // Gestión de configuración
            iState = ls.getInternetConfig();
            // These return values are discarded; the lists are read again inside the lista* calls
            // below.
            ls.getFilterSecuence();
            ls.getShared();
            ls.getBlocked();
            ls.getWords();
            ls.getWordsPlus();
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
                    "\t<br/><p align=\"center\">\n\t" +
                    "<ul>LISTA BLANCA:\n" +
                    listaBlanca() +
                    "\t</ul>\n\t" +
                    "</p>\n\t" +
                    "<hr/>\n\t" +
                    "<p align=\"center\">\n\t" +
                    "<ul>LISTA NEGRA:\n" +
                    listaNegra() +
                    "\t</ul>\n\t" +
                    "</p>\n\t" +
                    "<hr/>\n\t" +
                    "<p align=\"center\">\n\t" +
                    "<ul>LISTA NEGRA DE PALABRAS:\n" +
                    listaPalabras() +
                    "\t</ul>\n\t" +
                    "</p>\n\t" +
                    "<hr/>\n\t" +
                    "<p align=\"center\">\n\t" +
                    "<ul>LISTA NEGRA DE PALABRAS EN LA URL:\n" +
                    listaPalDirec() +
                    "\t</ul>\n\t" +
                    "</p>\n\t" +
                    "</p>\n\t" +
                    "</div>\n" +
                    "</body>\n" +
                    "</html>";
            //PRIMERA CARGA DE LA WEBVIEW
            if (contActual == 0) {
                // First load when the service connects before any page has loaded. It uses the
                // same setup as the Go button and then loads the intent URL or the home page.
                WebSettings webSettings = web1.getSettings();
                webSettings.supportZoom();
                webSettings.setBuiltInZoomControls(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setSupportMultipleWindows(true);
                if (Build.VERSION.SDK_INT >= 17)
                    webSettings.setMediaPlaybackRequiresUserGesture(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setAppCacheEnabled(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                //CAPTURAR TEXTO DE TODA LA PÁGINA WEB
                web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                //BOTÓN REPORTAR BLOQUEO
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
                            // The URL word report names direblock, the address blocked by the URL
                            // word list.
                            Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, direblock), Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();
                        }
                            }
                        });
                    }
                }, "btn");
                // Progress and icon handling identical to the other load paths.
                web1.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view,
                                                  int progress) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                        if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                            pbar.setVisibility(ProgressBar.VISIBLE);
                        }
                        pbar.setProgress(progress);
                        //CAMBIAR LA BARRA DE CARGA DE LA PÁGINA COMPLETA A ROJA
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
                        cambiarFavicon=false;
                        if (icon != null) {
                            favicon2.setImageBitmap(icon);
                            boolean encontrado=false;
                            int enc=0;
                            for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                                if(FragmentMain.getTabs().get(i).getPos()==currTab){
                                    enc=i;
                                    encontrado=true;
                                }
                            }
                            if(encontrado) {
                                if (FragmentMain.getNewTab() > 0) {
                                    FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                } else{
                                    FragmentMain.getTabs().set(enc,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                                }
                            }  else{
                                FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                            }
                            boolean encontrado2=false;
                            int enc2=0;
                            for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                                if(FragmentMain.getPesta().get(i).getPos()==currTab){
                                    enc2=i;
                                    encontrado2=true;
                                }
                            }
                            if(encontrado2) {
                                if (FragmentMain.getNewTab() > 0) {
                                    FragmentMain.getPesta().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                    FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                } else{
                                    FragmentMain.getPesta().set(enc2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                                }
                            } else{
                                FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                            }
                        } else {
                            favicon2.setImageResource(R.drawable.cargando);
                        }
                    }
                });
                // Filtering client for the first load.
                web1.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        Singleton.onReceivedSslError(webView, sslErrorHandler, sslError);
                    }
                });
                Uri action2 = getActivity().getIntent().getData();
                if (action2 != null) {
                    web1.loadUrl(action2.toString());
                } else {
                    web1.loadUrl("https://www.google.com/");
                }
                // Marks the first load done, so the delayed startup runnable does not load again.
                contActual++;
            }
        }
    }

    /**
     * Service callbacks are posted to the UI thread because updateSettings touches the WebView.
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
     * Same refresh when the service continues with an existing connection.
     */
    @Override
    public void OnLauncherContinue(LauncherService service) {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                updateSettings();
            }
        });
    }
    /**
     * A filter change fetches the mode and lists again. The page on screen is not filtered again
     * until the next page start.
     */
    @Override
    public void OnFilterChange() {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                updateSettings();
            }
        });
    }
    /**
     * When the binder dies, a new client without a binder is created and registered.
     */
    @Override
    public void OnBinderDeath() {
        ls = new LauncherService(getActivity(), null);
        ls.addListener(this);
    }
    //FUNCION UTILIZADA PARA HACER VISIBLE EL WEBVIEW
    public void activarWebview()
    {
        // Shows the WebView after a delay. The branch is chosen now from comprobar, which is true
        // after a page-word block, while the view state is read 1050 ms later, just after the 1000
        // ms word scan in onPageFinished.
        if(isComprobar())
        {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    // Word block: reveal the wordlist error page with the delete icon and a red
                    // label naming blockword3.
                    if( web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html")) {
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        favicon2.setImageResource(R.mipmap.ic_delete_icon);
                        ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                        ed1.setTextColor(Color.RED);
                    }
                }
            }, 1050);
        }
        else {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    // No block: show the view only if the page has finished loading; otherwise it
                    // stays hidden.
                    if( web1.getProgress()==100) {
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        // Allowed-page color, the same one used for whitelist hits.
                        ed1.setTextColor(0xFF278C3C);
                    }
                }
            }, 1050);
        }
    }
    /**
     * Variant that shows a finished page after 100 ms, without any block handling.
     */
    public void activarWebviewNoBlock()
    {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if( web1.getProgress()==100) {
                    web1.setVisibility(View.VISIBLE);
                    ed1.setFocusable(false);
                    ed1.setFocusableInTouchMode(true);
                    Toast.makeText(context, "webwiewno1", Toast.LENGTH_SHORT).show();
                }
            }
        }, 100);
    }
    //AL TOMAR EL FOCO SE VACIA EL EDITTEXT Y SE MUESTRA LA URL SI NO ES UNA PÁGINA DE BLOQUEO
    public void activarFoco(View view)
    {
        // On an error page the bar is emptied for typing; otherwise it shows the full URL in place
        // of the title, so the real address is what gets edited.
        if(web1.getUrl().equals("file:///android_asset/error_blacklist.html") || web1.getUrl().equals("file:///android_asset/error_wordlist.html") || web1.getUrl().equals("file:///android_asset/error_urllist.html")){
            ed1.setText("");
        } else{
            ed1.setText("");
            ed1.setText(web1.getUrl());
        }
        ed1.setFocusable(true);
        ed1.setFocusableInTouchMode(true);
        // Select-all, so typing replaces the whole address.
        ed1.setSelectAllOnFocus(true);
        ed1.selectAll();
    }
    //BOTON PARA RECARGAR LA PÁGINA
    public void recargar(View view)
    {
        // Same rule as pull-to-refresh: error pages reload the blocked URL, and any other page
        // reloads itself.
        if(web1.getUrl().equals("file:///android_asset/error_blacklist.html")){
            favicon2.setImageResource(R.mipmap.ic_delete_icon);
            web1.loadUrl(urlAuxBloq);
        }else if(web1.getUrl().equals("file:///android_asset/error_wordlist.html")){
            favicon2.setImageResource(R.mipmap.ic_delete_icon);
            web1.loadUrl(urlAuxBloq);
        }else if(web1.getUrl().equals("file:///android_asset/error_urllist.html")){
            favicon2.setImageResource(R.mipmap.ic_delete_icon);
            web1.loadUrl(urlAuxBloq);
        }else {
            web1.reload();
        }
    }
    //BOTÓN CARGAR PÁGINA PRINCIPAL
    public void paginaPrin(View view)
    {
        //CONFIGURACIÓN DEL WEBVIEW CON LA PERMISIVIDAD NECESARIA PARA QUE FUNCIONEN TODOS LOS RECURSOS DE LA PÁGINA WEB
        WebSettings webSettings = web1.getSettings();
        // Home button. It installs the standard settings, bridges and clients, then loads the home
        // page.
        webSettings.supportZoom();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 17) webSettings.setMediaPlaybackRequiresUserGesture(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //CAPTURAR TEXTO DE TODA LA PÁGINA WEB
        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        //BOTÓN REPORTAR BLOQUEO
        web1.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void performClick()
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1)))
                {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3)))
                {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2)))
                {
                    // The URL word report here names web1.getUrl() at the moment of the tap.
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, web1.getUrl()), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }
        }, "btn");
        // Progress and icon handling identical to the other load paths.
        web1.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,
                                          int progress) {
                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                    pbar.setVisibility(ProgressBar.VISIBLE);
                }
                pbar.setProgress(progress);
                //CAMBIAR LA BARRA DE CARGA DE LA PÁGINA COMPLETA A ROJA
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
                cambiarFavicon=false;
                if (icon != null) {
                    favicon2.setImageBitmap(icon);
                    boolean encontrado=false;
                    int enc=0;
                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                        if(FragmentMain.getTabs().get(i).getPos()==currTab){
                            enc=i;
                            encontrado=true;
                        }
                    }
                    if(encontrado) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                        } else{
                            FragmentMain.getTabs().set(enc,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                        }
                    } else{
                        FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                    }
                    boolean encontrado2=false;
                    int enc2=0;
                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                        if(FragmentMain.getPesta().get(i).getPos()==currTab){
                            enc2=i;
                            encontrado2=true;
                        }
                    }
                    if(encontrado2) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getPesta().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        } else{
                            FragmentMain.getPesta().set(enc2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                        }
                    } else{
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                    }
                } else {
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });
        // Filtering client for the home page load.
        web1.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Singleton.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        //WEBVIEW CON LA URL PRINCIPAL
        web1.loadUrl("https://www.google.com/");
        // Back and forward are disabled at once; onPageFinished re-enables them from the WebView
        // history.
        ed1.setText("https://www.google.com/");
        btBack.setEnabled(false);
        btBack.setBackgroundResource(R.drawable.ic_chevron_left_disabled_black_24dp);
        btNext.setEnabled(false);
        btNext.setBackgroundResource(R.drawable.ic_chevron_right_disabled_black_24dp);
    }
    //BOTON IR AL HISTORIAL
    public void abrirHistorial(View view)
    {
        // History is saved before the history screen opens with request code 1; onActivityResult
        // loads the URL it returns.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String arrayList = gson.toJson(FragmentMain.getDirecc());
        //ELIMINAMOS HISTORIAL ANTIGUO
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(arrayList);
        Singleton.getInstancia(context).setInicioHist(true);
        startActivityForResult(new Intent(context,  Historial.class),1);
    }
    //BOTON IR A DESCARGAS
    public void abrirDescargas(View view)
    {
        // Opens the system downloads list.
        Intent intentArchivosDescargas = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(intentArchivosDescargas);
    }
    //BOTON IR A LOS MARCADORES
    public void abrirMarcadores(View view)
    {
        // Bookmarks are saved before the bookmarks screen opens with request code 2;
        // onActivityResult loads the URL it returns.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String arrayList = gson.toJson(FragmentMain.getMarcadores());
        //ELIMINAMOS MARCADORES ANTIGUOS
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(arrayList);
        Singleton.getInstancia(context).setInicioMarcadores(true);
        startActivityForResult(new Intent(context,  Marcadores.class),2);
    }
    //FUNCION BOTÓN MARCADOR
    public void agregarMarcador(View view)
    {
        // This local dirUrl hides the field of the same name inside this method.
        final String dirUrl = "";
        boolean igu=false;
        // Bookmarks cannot be set on the bundled error pages; igu routes those to a toast.
        if(web1.getUrl().equalsIgnoreCase("file:///android_asset/error_blacklist.html") || web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html") || web1.getUrl().equalsIgnoreCase("file:///android_asset/error_urllist.html")){
            igu=true;
        }
        if(igu==false) {
            // An activated button means the page is bookmarked, so every bookmark with this URL,
            // compared without case, is removed.
            if (marcador.isActivated() == true && dirUrl.isEmpty()) {
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                    if(FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(web1.getUrl())){
                        FragmentMain.getMarcadores().remove(i);
                        // i-- keeps the loop on the index that has just received the next element.
                        // For [A, A, B], removing A deletes both A entries and keeps B.
                        i--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            } else if(marcador.isActivated() == true && !dirUrl.isEmpty()){
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                    if(FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(dirUrl)){
                        FragmentMain.getMarcadores().remove(i);
                        i--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            }else if(marcador.isActivated() == false && dirUrl.isEmpty()) {
                String Title2 = web1.getUrl().replace("http://", "").replace("www.", "");
                if (favicon2 != null) {
                    FragmentMain.getMarcadores().add(new Direccion(web1.getUrl(), Title2, null,0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            } else if(marcador.isActivated() == false && !dirUrl.isEmpty()){
                String Title2 = dirUrl.replace("http://", "").replace("www.", "");
                if (favicon2 != null) {
                    FragmentMain.getMarcadores().add(new Direccion(dirUrl, Title2, null,0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            }

            // The whole bookmark list is saved again after each toggle.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String arrayList = gson.toJson(FragmentMain.getMarcadores());
            //ELIMINAMOS MARCADORES ANTIGUOS
            Singleton.getInstancia(context).setMarcadores("");
            Singleton.getInstancia(context).setMarcadores(arrayList);
            // The stored flag records whether any bookmark remains.
            if(FragmentMain.getMarcadores().size()==0){
                Singleton.getInstancia(context).setInicioMarcadores(false);
            } else{
                Singleton.getInstancia(context).setInicioMarcadores(true);
            }
        } else{
            // Toast explaining that error pages cannot be bookmarked.
            Toast.makeText(context,getString(R.string.blockfav),Toast.LENGTH_SHORT).show();
        }
    }
    public void cambiartab(final View view){
        // Tab picker. The WebView is hidden while the dialog is open and shown again by the grid
        // click handler.
        web1.setVisibility(View.GONE);
        final Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(R.layout.activity_tab);
        GridView grid = (GridView) alertDialog.findViewById(R.id.listaOpc);
        fab2 = (FloatingActionButton) alertDialog.findViewById(R.id.fab);
        // The close-all button is enabled only while the tab counter reads more than 1; the
        // counter text must be a number for parseInt.
        if(Integer.parseInt(tab.getText().toString().trim())<=1){
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        } else{
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Close all walks from the end down to index 2, so index 0 (the new-tab cell) and
                // index 1 (the first tab) are always kept. An entry whose host equals the
                // R.string.tab text is kept as well.
                for (int as = FragmentMain.getTabs().size() - 1; as >= 2; as--) {
                    if (FragmentMain.getTabs().get(as).getHost() != null && (FragmentMain.getTabs().get(as).getHost().equalsIgnoreCase(getString(R.string.tab)) || FragmentMain.getTabs().size() == 2)) {
                    } else {
                        FragmentMain.getTabs().remove(as);
                    }
                }
                for (int as = FragmentMain.getPesta().size() - 1; as >= 2; as--) {
                    if (FragmentMain.getPesta().get(as).getHost() != null && (FragmentMain.getPesta().get(as).getHost().equalsIgnoreCase(getString(R.string.tab)) || FragmentMain.getPesta().size() == 2)) {
                    } else {
                        FragmentMain.getPesta().remove(as);
                    }
                }
                // The counter is reset to 1.
                FragmentMain.setNumTabs(1);
                Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                if(Integer.parseInt(tab.getText().toString().trim())==1){
                    fab2.setBackgroundResource(R.color.grey_400);
                    fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
                    fab2.setEnabled(false);
                }
                // The tab at index 1 becomes current. Its slot flag is set to false (taken) and
                // every other slot to true (free), which is the meaning the new-tab handler relies
                // on when it picks the first true slot.
                FragmentMain.currentTab= FragmentMain.getTabs().get(1).getPos();
                if(FragmentMain.currentTab==1){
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
                } else if(FragmentMain.currentTab==2){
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
                } else if(FragmentMain.currentTab==3){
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
                } else if(FragmentMain.currentTab==4){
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
                } else if(FragmentMain.currentTab==5){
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
                } else if(FragmentMain.currentTab==6){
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
                } else if(FragmentMain.currentTab==7){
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
                } else if(FragmentMain.currentTab==8){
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
                } else if(FragmentMain.currentTab==9){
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
                }else if(FragmentMain.currentTab==10){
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
                }else if(FragmentMain.currentTab==11){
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
                // Redraw the grid after entries were removed.
                adapter2.notifyDataSetChanged();
            }
        });

        // The grid shows getPesta(), while clicks read getTabs() at the same index. borrarTab
        // removes the same index from both lists, which keeps them aligned.
        adapter2 = new ArrayAdapt(context, FragmentMain.getPesta(),1,5);

        // Three columns of tab cells.
        grid.setNumColumns(3);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public  void onItemClick(AdapterView<?> adapterView, View view,int i,long l){
            // Cell 0 means a new tab. History and bookmarks are saved through Singleton before any
            // switch happens.
            if(i==0){
                        Gson gson2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        String arrayList2 = gson2.toJson(FragmentMain.getDirecc());
                        //ELIMINAMOS HISTORIAL ANTIGUO
                        Singleton.getInstancia(context).setHistorial("");
                        Singleton.getInstancia(context).setHistorial(arrayList2);
                        Singleton.getInstancia(context).setInicioHist(true);
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        String arrayList = gson.toJson(FragmentMain.getMarcadores());
                        //ELIMINAMOS MARCADORES ANTIGUOS
                        Singleton.getInstancia(context).setMarcadores("");
                        Singleton.getInstancia(context).setMarcadores(arrayList);
                        Singleton.getInstancia(context).setInicioMarcadores(true);
                // The first free slot from 1 to 11 gets the new tab: the counter shows one more,
                // FragmentMain.newTab opens the home page in slot N, and mostrarTab(N-1) shows it.
                // For example, if slots 1 and 2 are taken and 3 is free, newTab gets 3 and
                // mostrarTab gets 2.
                if(FragmentMain.isEsTab1()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,1);
                    FragmentMain.mostrarTab(0);
                }
                else if(FragmentMain.isEsTab2()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,2);
                    FragmentMain.mostrarTab(1);
                }
                else if(FragmentMain.isEsTab3()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,3);
                    FragmentMain.mostrarTab(2);
                }
                else if(FragmentMain.isEsTab4()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,4);
                    FragmentMain.mostrarTab(3);
                }
                else if(FragmentMain.isEsTab5()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,5);
                    FragmentMain.mostrarTab(4);
                }
                else if(FragmentMain.isEsTab6()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,6);
                    FragmentMain.mostrarTab(5);
                }
                else if(FragmentMain.isEsTab7()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,7);
                    FragmentMain.mostrarTab(6);
                }
                else if(FragmentMain.isEsTab8()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,8);
                    FragmentMain.mostrarTab(7);
                }
                else if(FragmentMain.isEsTab9()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,9);
                    FragmentMain.mostrarTab(8);
                }
                else if(FragmentMain.isEsTab10()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,10);
                    FragmentMain.mostrarTab(9);
                }
                else if(FragmentMain.isEsTab11()) {
                    Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                    web1.setVisibility(View.VISIBLE);
                    FragmentMain.newTab("https://www.google.com/",false,11);
                    FragmentMain.mostrarTab(10);
                }
                else {
                    // All 11 slots are taken, so the limit toast is shown and no tab is created.
                    web1.setVisibility(View.VISIBLE);
                    Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                }
            } else{
                        Gson gson2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        String arrayList2 = gson2.toJson(FragmentMain.getDirecc());
                        //ELIMINAMOS HISTORIAL ANTIGUO
                        Singleton.getInstancia(context).setHistorial("");
                        Singleton.getInstancia(context).setHistorial(arrayList2);
                        Singleton.getInstancia(context).setInicioHist(true);
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        String arrayList = gson.toJson(FragmentMain.getMarcadores());
                        //ELIMINAMOS MARCADORES ANTIGUOS
                        Singleton.getInstancia(context).setMarcadores("");
                        Singleton.getInstancia(context).setMarcadores(arrayList);
                        Singleton.getInstancia(context).setInicioMarcadores(true);
                // Any other cell switches to an existing tab; openTab takes the zero-based page
                // index, one less than the slot number.
                FragmentMain.openTab(FragmentMain.getTabs().get(i).getPos() - 1);
                // With filtering on, the WebView is shown only if its page has finished loading,
                // so an unchecked page stays hidden until the filter reveals it.
                if (iState == 2) {
                    if (web1.getProgress() == 100) {
                        web1.setVisibility(View.VISIBLE);
                    }
                } else {
                    web1.setVisibility(View.VISIBLE);
                }
                        // The chosen tab becomes current and the counter is refreshed.
                        FragmentMain.currentTab= FragmentMain.getTabs().get(i).getPos();
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs()));
            }
            // Every grid click closes the dialog. Because of setCancelable(false) below, back
            // presses and outside taps do not close it.
            alertDialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        grid.setAdapter(adapter2);

        alertDialog.show();
    }
    /**
     * Removes tab entry i from both shared lists and frees its slot flag. The entry is removed
     * only while more than two entries remain (the new-tab cell plus at least two tabs), so the
     * last tab stays, although its flag is still set free. Example: [new, 1, 3] with i=2 frees
     * slot 3, removes index 2 and lowers the count by one.
     */
    public static void borrarTab(int i,boolean value,int currTab){
        posi=FragmentMain.getTabs().get(i).getPos();
        if(posi==1){
            FragmentMain.setEsTab1(true);
        }  else if(posi==2){
            FragmentMain.setEsTab2(true);
        } else if(posi==3){
            FragmentMain.setEsTab3(true);
        } else if(posi==4){
            FragmentMain.setEsTab4(true);
        } else if(posi==5){
            FragmentMain.setEsTab5(true);
        } else if(posi==6){
            FragmentMain.setEsTab6(true);
        } else if(posi==7){
            FragmentMain.setEsTab7(true);
        } else if(posi==8){
            FragmentMain.setEsTab8(true);
        } else if(posi==9){
            FragmentMain.setEsTab9(true);
        }else if(posi==10){
            FragmentMain.setEsTab10(true);
        }else if(posi==11){
            FragmentMain.setEsTab11(true);
        }
        if (FragmentMain.getTabs().size() > 2) {
            FragmentMain.getTabs().remove(i);
            FragmentMain.getPesta().remove(i);

            FragmentMain.setNumTabs(FragmentMain.getNumTabs() - 1);
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));
        }
        // Close-all is greyed and disabled at one tab. fab2 is assigned when cambiartab builds the
        // dialog, so this relies on the dialog having been built first.
        if(Integer.parseInt(tab.getText().toString().trim())<=1){
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        } else{
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }
    // Redraw the grid without the removed entry.
    adapter2.notifyDataSetChanged();
        }
    /**
     * Static back action used by the back key, the report bridge and the back button. Report pages
     * and 'label: word' URLs go back two entries instead of one, and with no history the home page
     * loads.
     */
    public static void onBackPressed() {
        if (web1.canGoBack()) {
            ed1.setTextColor(Color.BLACK);
            if (!(web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar"))
                    && !(web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar"))
                    && !(web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar"))
                    && !(web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword1)))
                    && !(web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword3)))
                    && !(web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword2))))
            {
                web1.goBack();
            } else{
                web1.goBack();
                web1.goBack();
            }
        } else{
            web1.loadUrl("https://www.google.com/");
            ed1.setText(web1.getUrl());
        }
    }
    //BOTON ATRÁS
    public void goBack(View view)
    {
        // The back button shares onBackPressed with the back key.
        onBackPressed();
    }
    //BOTON ADELANTE
    public void goNext(View view)
    {
        // Forward only when the history has a next entry; black text clears any block color.
        if (web1.canGoForward()){
            ed1.setTextColor(Color.BLACK);
            web1.goForward();
        }
    }
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Refresh the counter when this tab becomes visible, since another tab may have changed
        // the count.
        if (visible && (tab!=null)) {
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));
        }
    }
    //MOSTRAR LAS BARRAS SUPERIOR E INFERIOR
    public void mostrarBarras(View view) {
        // Shows both bars. It stops running animations, restores alpha, slides the bars back over
        // 500 ms and pads the refresh layout by the bar heights so the page is not covered.
        inf.clearAnimation();
        sup.clearAnimation();
        sup.setVisibility(View.VISIBLE);
        inf.setVisibility(View.VISIBLE);
        sup.setAlpha(1);
        inf.setAlpha(1);
        inf.animate().translationY(0).setDuration(500);
        sup.animate().translationY(0).setDuration(500);
        fab.hide(); //ocultar el botón flotante
        lay.setPadding(0, sup.getHeight(), 0, inf.getHeight());
    }
    /**
     * Reverse of mostrarBarras: the bars are gone, the padding is removed, the floating button is
     * shown and the bars slide off screen by their own heights. onPageStarted also calls this on
     * every page start.
     */
    public void ocultarBarras() {
        inf.clearAnimation();
        sup.clearAnimation();
        sup.setVisibility(View.GONE);
        inf.setVisibility(View.GONE);
        sup.setAlpha(0);
        inf.setAlpha(0);
        fab.show(); //mostrar el botón flotante
        // Drops focus from the bar while keeping it focusable by touch.
        ed1.setFocusable(false);
        ed1.setFocusableInTouchMode(true);
        lay.setPadding(0, 0, 0, 0);
        inf.animate().translationY(inf.getHeight()).setDuration(1000);
        sup.animate().translationY(-sup.getHeight()).setDuration(1000);

    }
    /**
     * Bridge registered as HTMLOUT. onPageFinished injects script that calls processHTML with the
     * page's full HTML.
     */
    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html) {
            // A null payload leaves bodyweb and the flag unchanged.
            if (html == null) return;
                setBodyweb(html);
            // bloqueoPal tells the delayed word scan that HTML has arrived; if it is not set, the
            // scan is skipped.
            bloqueoPal = true;
        }
    }
    // WebView Client
    public class WebViewClient extends android.webkit.WebViewClient {
        /**
         * Filtering client. onPageStarted closes the previous visit and, in mode 2, checks the URL
         * against the lists; shouldOverrideUrlLoading reroutes link clicks in mode 2;
         * onPageFinished logs blocks, scans page words and reveals the view.
         */
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Capture the tab slot once per load, as described for cambiarFavicon.
            if(!cambiarFavicon) {
                currTab=FragmentMain.currentTab;
                posTab=FragmentMain.posTab;
                cambiarFavicon=true;
            }
            // The loading icon and a fresh tab count appear for every new page.
            favicon2.setImageResource(R.drawable.cargando);
            Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs()));
            //NECESARIO PARA SABER LA HORA EXACTA EN LA QUE SE GENERA EL EVENTO
            Calendar calendario = Calendar.getInstance();
            //AÑO
            int annio = calendario.get(Calendar.YEAR);
            //MES (empieza desde 0=Enero hasta 11=Diciembre)
            int mes = calendario.get(Calendar.MONTH) + 1;
            //DIA
            int dia = calendario.get(Calendar.DAY_OF_MONTH);
            //HORA
            int hora = calendario.get(Calendar.HOUR_OF_DAY);
            //MINUTO
            int minuto = calendario.get(Calendar.MINUTE);
            //SEGUNDO
            int segundo = calendario.get(Calendar.SECOND);
            // If a visit is open, it is closed with an end stamp and reported, unless its URL is a
            // home page, an error page or about:blank.
            if (!fechaIni.equalsIgnoreCase("0")) {
                fechaFin = String.format("%02d%02d%02d%02d%02d%02d", annio, mes, dia, hora, minuto, segundo);
                if (!direUrlIni.equalsIgnoreCase("http://www.google.com/")
                        && !direUrlIni.equalsIgnoreCase("http://www.google.com")
                        && !direUrlIni.equalsIgnoreCase("https://www.google.com/")
                        && !direUrlIni.equalsIgnoreCase("https://www.google.com")
                        && !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl")
                        && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html")
                        && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html")
                        && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html")
                        && !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl")
                        && !direUrlIni.equalsIgnoreCase("about:blank")) {
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER", direUrlIni, fechaIni, fechaFin);
                    String Title2 = direUrlIni.replace("http://", "").replace("www.","");
                    if(!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, Title2, null,0));
                        }
                }
                // The visit is closed whether or not it was reported.
                fechaIni = "0";
            }
            String dirUrl2 = url;
            if (url.endsWith("/")) {
                dirUrl2 = url.substring(0, url.length() - 1);
            }
            // The bookmark state compares the raw url, trailing slash included, without case.
            for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(url)) {
                    activated = true;
                }
            }
            // activated is cleared at once so it does not carry over to the next page.
            if (activated) {
                marcador.setBackgroundResource(R.drawable.marcadores);
                marcador.setActivated(true);
                activated = false;
            } else {
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            }
            // Every page start hides the toolbars.
            ocultarBarras();
            // In mode 2 the page stays hidden until the filter decides. Error pages get the label
            // for their list; the blacklist and URL-word pages are shown at once, while the
            // word-list page is revealed later by activarWebview.
            if (iState == 2) {
                web1.setVisibility(View.GONE);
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
                // A load flagged as a redirect by shouldOverrideUrlLoading skips the list checks
                // once, and the flag is cleared below either way.
                if (isRedirected == false) {
                    dirUrl = url;
                    blanca = false;
                    for (int i = 0; i < whitelist.size(); i++) {
                        // With esUrl set, the address bar text is matched instead of the URL, and
                        // it is the bar text that gets stripped.
                        if (esUrl == true) {
                            //ADMITO TANTO CON WWW COMO SIN ELLO

                            if (ed1.getText().toString().contains("www.") && !whitelist.get(i).contains("www.")) {
                                String urlBlockTxt2 = ed1.getText().toString();
                                ed1.setText(urlBlockTxt2.replace("www.", ""));
                            }
                            if (!ed1.getText().toString().contains("www.") && whitelist.get(i).contains("www.")) {
                                whitelist.set(i, whitelist.get(i).replace("www.", "".trim()));
                            }
                            //ADMITO TANTO CON HTTP:// COMO SIN ELLO
                            if (ed1.getText().toString().contains("http://") && !whitelist.get(i).contains("http://")) {
                                String urlBlockTxt2 = ed1.getText().toString();
                                ed1.setText(urlBlockTxt2.replace("http://", ""));
                            }
                            if (!ed1.getText().toString().contains("http://") && whitelist.get(i).contains("http://")) {
                                whitelist.set(i, whitelist.get(i).replace("http://", "".trim()));
                            }
                            //ADMITO TANTO CON HTTPS:// COMO SIN ELLO
                            if (ed1.getText().toString().contains("https://") && !whitelist.get(i).contains("https://")) {
                                String urlBlockTxt2 = ed1.getText().toString();
                                ed1.setText(urlBlockTxt2.replace("https://", ""));
                            }
                            if (!ed1.getText().toString().contains("https://") && whitelist.get(i).contains("https://")) {
                                whitelist.set(i, whitelist.get(i).replace("https://", "".trim()));
                            }
                            //Consultamos el edittext
                            if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") || url.equalsIgnoreCase("https://encrypted.google.com/")) {
                                // A match shows the page in the allowed color and clears every
                                // block flag; blanca records the whitelist hit for onPageFinished.
                                contWhi++;
                                web1.setVisibility(View.VISIBLE);
                                ed1.setFocusable(false);
                                ed1.setFocusableInTouchMode(true);
                                ed1.setTextColor(0xFF278C3C);
                                comprobarNegra = false;
                                comprobarPalabra = false;
                                comprobarUrl = false;
                                bloqueoPal = false;
                                bloqueo = false;
                                bloquear = false;
                                blanca = true;
                            }
                        } else {
                            //ADMITO TANTO CON WWW COMO SIN ELLO
                            if (dirUrl2.contains("www.") && !whitelist.get(i).contains("www.")) {
                                dirUrl2 = dirUrl2.replace("www.", "");
                            }
                            if (!dirUrl2.contains("www.") && whitelist.get(i).contains("www.")) {
                                whitelist.set(i, whitelist.get(i).replace("www.", "".trim()));
                            }
                            //ADMITO TANTO CON HTTP:// COMO SIN ELLO
                            if (dirUrl2.contains("http://") && !whitelist.get(i).contains("http://")) {
                                dirUrl2 = dirUrl2.replace("http://", "");
                            }
                            if (!dirUrl2.contains("http://") && whitelist.get(i).contains("http://")) {
                                whitelist.set(i, whitelist.get(i).replace("http://", "".trim()));
                            }
                            //ADMITO TANTO CON HTTPS:// COMO SIN ELLO
                            if (dirUrl2.contains("https://") && !whitelist.get(i).contains("https://")) {
                                dirUrl2 = dirUrl2.replace("https://", "");
                            }
                            if (!dirUrl2.contains("https://") && whitelist.get(i).contains("https://")) {
                                whitelist.set(i, whitelist.get(i).replace("https://", "".trim()));
                            }
                            //Consultamos la url
                            if (dirUrl2.toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") || url.equalsIgnoreCase("https://encrypted.google.com/")) {
                                contWhi++;
                                web1.setVisibility(View.VISIBLE);
                                ed1.setFocusable(false);
                                ed1.setFocusableInTouchMode(true);
                                ed1.setTextColor(0xFF278C3C);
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
                    // Only pages with no whitelist hit go on to the blacklist.
                    if (contWhi < 1) {
                        comprobarNegra = true;
                    }
                    if (comprobarNegra == true) {
                        // Blacklist pass: the same prefix normalization as the whitelist, plus
                        // removal of a trailing slash from the entry, followed by the same
                        // word-boundary match.
                        for (int i = 0; i < blacklist.size(); i++) {
                            if (esUrl == true) {
                                //ADMITO TANTO CON WWW COMO SIN ELLO
                                if (ed1.getText().toString().contains("www.") && !blacklist.get(i).contains("www.")) {
                                    String urlBlockTxt2 = ed1.getText().toString();
                                    ed1.setText(urlBlockTxt2.replace("www.", ""));
                                }
                                if (!ed1.getText().toString().contains("www.") && blacklist.get(i).contains("www.")) {
                                    blacklist.set(i, blacklist.get(i).replace("www.", "".trim()));
                                }
                                //ADMITO TANTO CON HTTP:// COMO SIN ELLO
                                if (ed1.getText().toString().contains("http://") && !blacklist.get(i).contains("http://")) {
                                    String urlBlockTxt2 = ed1.getText().toString();
                                    ed1.setText(urlBlockTxt2.replace("http://", ""));
                                }
                                if (!ed1.getText().toString().contains("http://") && blacklist.get(i).contains("http://")) {
                                    blacklist.set(i, blacklist.get(i).replace("http://", "".trim()));
                                }
                                //ADMITO TANTO CON HTTPS:// COMO SIN ELLO
                                if (ed1.getText().toString().contains("https://") && !blacklist.get(i).contains("https://")) {
                                    String urlBlockTxt2 = ed1.getText().toString();
                                    ed1.setText(urlBlockTxt2.replace("https://", ""));
                                }
                                if (!ed1.getText().toString().contains("https://") && blacklist.get(i).contains("https://")) {
                                    blacklist.set(i, blacklist.get(i).replace("https://", "".trim()));
                                }
                                //SI TERMINA EN "/" ELIMINAMOS LAS BARRAS
                                if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                    // Entry 'example.com/' becomes 'example.com', so it matches
                                    // the slash-stripped URL.
                                    blacklist.set(i, blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                }
                                //Consultamos el edittext
                                if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
                                    // On a hit, stop the load, remember the URL for refresh and
                                    // show the blacklist error page. The loop does not break, so
                                    // when several entries match, each one loads the error page
                                    // and blockword1 ends up as the last of them.
                                    contBla++;
                                    ed1.setTextColor(Color.RED);
                                    web1.stopLoading();
                                    //urlAuxBloq NECESARIO PARA SABER QUÉ URL CARGAR EN EL REFRESH DE LA PÁGINA
                                    urlAuxBloq = web1.getUrl();
                                    //Cargamos página de error.
                                    web1.loadUrl("file:///android_asset/error_blacklist.html");
                                    ed1.setText(R.string.paginabloqueada);
                                    blockword1 = blacklist.get(i);
                                    bloquear = true;
                                    comprobarUrl = false;
                                }
                            } else {
                                //ADMITO TANTO CON WWW COMO SIN ELLO
                                if (dirUrl2.contains("www.") && !blacklist.get(i).contains("www.")) {
                                    dirUrl2 = dirUrl2.replace("www.", "");
                                }
                                if (!dirUrl2.contains("www.") && blacklist.get(i).contains("www.")) {
                                    blacklist.set(i, blacklist.get(i).replace("www.", "".trim()));
                                }
                                //ADMITO TANTO CON HTTP:// COMO SIN ELLO
                                if (dirUrl2.contains("http://") && !blacklist.get(i).contains("http://")) {
                                    dirUrl2 = dirUrl2.replace("http://", "");
                                }
                                if (!dirUrl2.contains("http://") && blacklist.get(i).contains("http://")) {
                                    blacklist.set(i, blacklist.get(i).replace("http://", "".trim()));
                                }
                                //ADMITO TANTO CON HTTPS:// COMO SIN ELLO
                                if (dirUrl2.contains("https://") && !blacklist.get(i).contains("https://")) {
                                    dirUrl2 = dirUrl2.replace("https://", "");
                                }
                                if (!dirUrl2.contains("https://") && blacklist.get(i).contains("https://")) {
                                    blacklist.set(i, blacklist.get(i).replace("https://", "".trim()));
                                }
                                //SI TERMINA EN "/" ELIMINAMOS LAS BARRAS
                                if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                    blacklist.set(i, blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                }
                                //Consultamos la url
                                if (dirUrl2.toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
                                    // Same hit handling on the URL branch.
                                    contBla++;
                                    ed1.setTextColor(Color.RED);
                                    web1.stopLoading();
                                    //urlAuxBloq NECESARIO PARA SABER QUÉ URL CARGAR EN EL REFRESH DE LA PÁGINA
                                    urlAuxBloq = web1.getUrl();
                                    //Cargamos página de error.
                                    web1.loadUrl("file:///android_asset/error_blacklist.html");
                                    ed1.setText(R.string.paginabloqueada);
                                    blockword1 = blacklist.get(i);
                                    bloquear = true;
                                    comprobarUrl = false;
                                }
                            }
                        }
                        // With no blacklist hit, move on to the URL word list.
                        if (contBla < 1) {
                            if (bloquear == false) {
                                comprobarNegra = false;
                                comprobarUrl = true;
                                bloquear = false;
                            }
                        }
                    }
                    // URL word list: a plain substring test on the lower-cased URL, with no word
                    // boundaries and no prefix stripping, so entry 'shop' also hits
                    // 'workshop.example'. The first hit wins because of the break.
                    if (comprobarUrl == true) {
                        for (int i = 0; i < urllist.size(); i++) {
                            //Consultamos la url
                            if (dirUrl2.toLowerCase().matches(".*" + Pattern.quote(urllist.get(i).toLowerCase()) + ".*")) {
                                contUrl++;
                                ed1.setTextColor(Color.RED);
                                // direblock keeps the blocked address for the report toast.
                                direblock = web1.getUrl();
                                //urlAuxBloq NECESARIO PARA SABER QUÉ URL CARGAR EN EL REFRESH DE LA PÁGINA
                                web1.stopLoading();
                                urlAuxBloq = web1.getUrl();
                                //Cargamos página de error.
                                web1.loadUrl("file:///android_asset/error_urllist.html");
                                ed1.setText(R.string.paginabloqueada);
                                blockword2 = urllist.get(i);
                                bloqueo = true;
                                comprobarPalabra = false;
                                break;
                            }
                        }
                        // With no URL word hit, the page-word scan runs in onPageFinished.
                        if (contUrl < 1) {
                            if (bloqueo == false) {
                                comprobarPalabra = true;
                                comprobarUrl = false;
                                bloqueo = false;
                            }
                        }
                    }
                    // A block of either kind shows the error page and clears the other flags.
                    // bloquear or bloqueo stays set so that onPageFinished logs the lock event.
                    if (bloquear == true) {
                        comprobarPalabra = false;
                        comprobarUrl = false;
                        bloqueoPal = false;
                        bloqueo = false;
                        web1.setVisibility(View.VISIBLE);
                    }
                    if (bloqueo == true) {
                        comprobarPalabra = false;
                        comprobarUrl = false;
                        bloqueoPal = false;
                        bloquear = false;
                        web1.setVisibility(View.VISIBLE);
                    }
                    // Whitelisted page: a visit stamped with the current time is opened if none is
                    // open already.
                    if (contWhi > 0) {
                        if (fechaIni.equalsIgnoreCase("0")) {
                            //NECESARIO PARA SABER LA HORA EXACTA EN LA QUE SE GENERA EL EVENTO
                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", annio, mes, dia, hora, minuto, segundo);
                            direUrlIni = url;
                            //ACTIVAR EL WEBVIEW
                            web1.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The redirect flag lasts for a single page start.
                isRedirected = false;
                }
            } else {
                // In any mode other than 2, the start URL is only tracked; onPageFinished opens
                // the visit.
                direUrlIni = web1.getUrl();
            }
            // Whichever branch ran, a WebView already on an error page gets its icon and red
            // label. This also restores the red that the text watcher turned black when the label
            // text was set.
            if(web1.getUrl().equals("file:///android_asset/error_blacklist.html")){
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1));
                ed1.setTextColor(Color.RED);
            }else if(web1.getUrl().equals("file:///android_asset/error_wordlist.html")){
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                ed1.setTextColor(Color.RED);
            }else if(web1.getUrl().equals("file:///android_asset/error_urllist.html")){
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2));
                ed1.setTextColor(Color.RED);
            }
        }


        /**
         * Link navigation in mode 2 hides the view first so the new page is not shown before
         * filtering. From API 21 the URL is loaded directly and true stops the default load; on
         * older versions the load goes ahead and isRedirected marks it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (iState == 2) {
                web1.setVisibility(View.GONE);

                // En Lollipop y postreriores
                if (Build.VERSION.SDK_INT >= 21) {

                    web1.loadUrl(request.getUrl().toString());
                    return true;

                }
                isRedirected = true;
            }
            // Outside mode 2 the WebView follows the link itself.
            return false;
        }


        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            // Post-load work for mode 2.
            if (iState == 2) {
                if (isRedirected == false) {
                    // After 1000 ms, a lock event is logged for a pending blacklist block (code 1)
                    // or URL-word block (code 3) with the finished url and the entry. The flags
                    // are then cleared, so each block is logged once.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            //NECESARIO PARA SABER LA HORA EXACTA EN LA QUE SE GENERA EL EVENTO
                            Calendar calendario = Calendar.getInstance();
                            //AÑO
                            int annio = calendario.get(Calendar.YEAR);
                            //MES (empieza desde 0=Enero hasta 11=Diciembre)
                            int mes = calendario.get(Calendar.MONTH) + 1;
                            //DIA
                            int dia = calendario.get(Calendar.DAY_OF_MONTH);
                            //HORA
                            int hora = calendario.get(Calendar.HOUR_OF_DAY);
                            //MINUTO
                            int minuto = calendario.get(Calendar.MINUTE);
                            //SEGUNDO
                            int segundo = calendario.get(Calendar.SECOND);
                            if (bloquear) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", annio, mes, dia, hora, minuto, segundo);
                                ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 1, url, blockword1, fechaBloq);
                                bloquear = false;
                            }
                            if (bloqueo) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", annio, mes, dia, hora, minuto, segundo);
                                ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 3, url, blockword2, fechaBloq);
                                bloqueo = false;
                            }
                        }
                    }, 1000);

                    // Page-word check. Injected script sends the HTML to HTMLOUT.processHTML, and
                    // after 1000 ms the stored HTML is searched for each word as a
                    // case-insensitive substring; if the HTML has not arrived by then, no scan
                    // takes place.
                    if (comprobarPalabra == true) {
                        //OBTENER EL HTML DE LA PÁGINA PARA BUSCAR LAS PALABRAS BLOQUEADAS
                        web1.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                        Handler h2 = new Handler();
                        h2.postDelayed(new Runnable() {
                            public void run() {
                                if (bloqueoPal) {
                                    for (int i = 0; i < wordlist.size(); i++) {
                                        //Consultamos el webview
                                        if (getBodyweb().toLowerCase().contains(wordlist.get(i).toLowerCase())) {
                                            // First hit: stop, log code 2 with the word, keep the
                                            // URL for refresh, show the wordlist error page and
                                            // stop scanning.
                                            web1.stopLoading();
                                            contPal++;
                                            ed1.setTextColor(Color.RED);
                                            //NECESARIO PARA SABER LA HORA EXACTA EN LA QUE SE GENERA EL EVENTO
                                            Calendar calendario = Calendar.getInstance();
                                            //AÑO
                                            int annio = calendario.get(Calendar.YEAR);
                                            //MES (empieza desde 0=Enero hasta 11=Diciembre)
                                            int mes = calendario.get(Calendar.MONTH) + 1;
                                            //DIA
                                            int dia = calendario.get(Calendar.DAY_OF_MONTH);
                                            //HORA
                                            int hora = calendario.get(Calendar.HOUR_OF_DAY);
                                            //MINUTO
                                            int minuto = calendario.get(Calendar.MINUTE);
                                            //SEGUNDO
                                            int segundo = calendario.get(Calendar.SECOND);
                                            fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", annio, mes, dia, hora, minuto, segundo);
                                            ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 2, url, wordlist.get(i), fechaBloq);
                                            //urlAuxBloq NECESARIO PARA SABER QUÉ URL CARGAR EN EL REFRESH DE LA PÁGINA
                                            urlAuxBloq = web1.getUrl();
                                            //Cargamos página de error.
                                            web1.loadUrl("file:///android_asset/error_wordlist.html");
                                            ed1.setText(R.string.paginabloqueada);
                                            blockword3 = wordlist.get(i);
                                            bloqueoPal = false;
                                            // comprobar records the outcome for activarWebview:
                                            // true after a word block, false otherwise.
                                            setComprobar(false);
                                            break;
                                        }
                                    }
                                    if (contPal > 0) {
                                        setComprobar(true);
                                    } else if (contPal == 0) {
                                        // No word found: open a visit for this URL if none is
                                        // open, then show the page.
                                        setComprobar(false);
                                        //NECESARIO PARA SABER LA HORA EXACTA EN LA QUE SE GENERA EL EVENTO
                                        Calendar calendario = Calendar.getInstance();
                                        //AÑO
                                        int annio = calendario.get(Calendar.YEAR);
                                        //MES (empieza desde 0=Enero hasta 11=Diciembre)
                                        int mes = calendario.get(Calendar.MONTH) + 1;
                                        //DIA
                                        int dia = calendario.get(Calendar.DAY_OF_MONTH);
                                        //HORA
                                        int hora = calendario.get(Calendar.HOUR_OF_DAY);
                                        //MINUTO
                                        int minuto = calendario.get(Calendar.MINUTE);
                                        //SEGUNDO
                                        int segundo = calendario.get(Calendar.SECOND);
                                        if (fechaIni.equalsIgnoreCase("0")) {
                                            //NECESARIO PARA SABER LA HORA EXACTA EN LA QUE SE GENERA EL EVENTO
                                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", annio, mes, dia, hora, minuto, segundo);
                                            direUrlIni = web1.getUrl();
                                        }
                                        //ACTIVAR EL WEBVIEW
                                        web1.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }, 1000);
                    }
                }

                // While the word check is pending, activarWebview is called now and again after
                // 1050 ms if the view is still hidden. The second call reads comprobar after the
                // 1000 ms scan has set it.
                if (comprobarPalabra == true) {
                    activarWebview();
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            if (web1.getVisibility() == View.GONE) {
                                activarWebview();
                            }
                        }
                    }, 1050);
                } else if (blanca == true) {
                    web1.setVisibility(View.VISIBLE);
                    ed1.setFocusable(false);
                    ed1.setFocusableInTouchMode(true);
                    ed1.setTextColor(0xFF278C3C);
                }
            }
            // Per-page hit counters start from zero for the next page.
            contWhi = 0;
            contBla = 0;
            contPal = 0;
            contUrl = 0;
            // With filtering off, every finished page opens a visit. fechaIni is set to '1' rather
            // than a stamp, which only marks the visit as open.
            if (iState != 2) {
                fechaIni = "1";
                direUrlIni = web1.getUrl();
                //ACTIVAR EL WEBVIEW
                web1.setVisibility(View.VISIBLE);
                ed1.setFocusable(false);
                ed1.setFocusableInTouchMode(true);
                ed1.setTextColor(0xFF278C3C);
            }

            // The back and forward buttons follow the WebView history after each load.
            if (web1.canGoBack()){
                //botonAtras
                btBack.setEnabled(true);
                btBack.setBackgroundResource(R.drawable.back);
            } else {
                btBack.setEnabled(false);
                btBack.setBackgroundResource(R.drawable.back_disabled);
            }
            if (web1.canGoForward()){
                //botonSiguiente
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

    /**
     * Page HTML stored by the HTMLOUT bridge and read by the word scan.
     */
    public String getBodyweb() {
        return bodyweb;
    }
    public void setBodyweb(String bodyweb) {
        this.bodyweb = bodyweb;
    }
    /**
     * True after the last word scan found a blocked word; activarWebview reads it.
     */
    public boolean isComprobar() {
        return comprobar;
    }
    public void setComprobar(boolean comprobar) {
        this.comprobar = comprobar;
    }
    /**
     * Filter state shared between onPageStarted and onPageFinished. bloquear and bloqueo mark a
     * blacklist or URL-word block not yet logged, isRedirected marks a load to skip once, and
     * esUrl switches list matching to the address bar text.
     */
    private boolean esUrl=false,comprobar=false,bloquear=false,bloqueo = false,isRedirected;
    /**
     * bloqueoPal is set when page HTML arrives. comprobarNegra, comprobarUrl and comprobarPalabra
     * chain the blacklist, URL-word and page-word stages, and blanca records a whitelist hit.
     */
    private boolean bloqueoPal=false, comprobarNegra=false, comprobarPalabra=false, comprobarUrl=false, blanca=false;
    /**
     * Builds a separate WebView with the standard settings, bridges and clients, then bumps the
     * tab counter. The new view is held only in the local webv.
     */
    public void nuevaTab(String ur){
        WebView webv;
        webv= new WebView(context);
        ///CONFIGURACIÓN DEL WEBVIEW CON LA PERMISIVIDAD NECESARIA PARA QUE FUNCIONEN TODOS LOS RECURSOS DE LA PÁGINA WEB
        WebSettings webSettings = webv.getSettings();
        webSettings.supportZoom();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 17) webSettings.setMediaPlaybackRequiresUserGesture(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //CAPTURAR TEXTO DE TODA LA PÁGINA WEB
        webv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        //BOTÓN REPORTAR BLOQUEO
        webv.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void performClick()
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1)))
                {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3)))
                {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2)))
                {
                    // This report names webv's own URL.
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, webv.getUrl()), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }
        }, "btn");
        // Same progress and icon rules, but applied to the shared bar and web1.
        webv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,
                                          int progress) {
                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                    pbar.setVisibility(ProgressBar.VISIBLE);
                }
                pbar.setProgress(progress);
                //CAMBIAR LA BARRA DE CARGA DE LA PÁGINA COMPLETA A ROJA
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
                cambiarFavicon=false;
                if (icon != null) {
                    favicon2.setImageBitmap(icon);
                    boolean encontrado=false;
                    int enc=0;
                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                        if(FragmentMain.getTabs().get(i).getPos()==currTab){
                            enc=i;
                            encontrado=true;
                        }
                    }
                    if(encontrado) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                        } else{
                            FragmentMain.getTabs().set(enc,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                        }
                    } else{
                        FragmentMain.getTabs().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon,5));
                    }
                    boolean encontrado2=false;
                    int enc2=0;
                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                        if(FragmentMain.getPesta().get(i).getPos()==currTab){
                            enc2=i;
                            encontrado2=true;
                        }
                    }
                    if(encontrado2) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getPesta().set(currTab,new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        } else{
                            FragmentMain.getPesta().set(enc2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                        }
                    } else{
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 5));
                    }
                } else {
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });
        // Filtering client for the new WebView.
        webv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Singleton.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        ((BitmapDrawable) favicon2.getDrawable()).getBitmap();
        crearTab=true;

        // The loop leaves FragmentMain.currentTab at the last index of the tab list: a list of 4
        // gives 3, and an empty list leaves it unchanged.
        for (int i = 0; i < FragmentMain.getTabs().size(); i++) {
            FragmentMain.currentTab= i;
        }
        // The counter is incremented from its own text, so that text must hold a number.
        Tab5.tab.setText(String.valueOf(Integer.parseInt(Tab5.tab.getText().toString())+1));
    }
    /**
     * Long-press menu for the WebView. The hit test result is captured once here and read by the
     * handler when an item is picked.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final WebView.HitTestResult result = web1.getHitTestResult();
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // link decides the action: open the link in a new tab, or download the image.
                if(link){
                    // urlTab is the long-pressed link target. The tab opens in the first free
                    // slot, exactly as the grid's new-tab cell does, but with this URL and true as
                    // the second argument.
                    urlTab=result.getExtra();
                    Gson gson2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String arrayList2 = gson2.toJson(FragmentMain.getDirecc());
                    //ELIMINAMOS HISTORIAL ANTIGUO
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(arrayList2);
                    Singleton.getInstancia(context).setInicioHist(true);
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String arrayList = gson.toJson(FragmentMain.getMarcadores());
                    //ELIMINAMOS MARCADORES ANTIGUOS
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(arrayList);
                    Singleton.getInstancia(context).setInicioMarcadores(true);
                    if(FragmentMain.isEsTab1()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 1);
                        FragmentMain.mostrarTab(0);
                    }
                    else if(FragmentMain.isEsTab2()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 2);
                        FragmentMain.mostrarTab(1);
                    }
                    else if(FragmentMain.isEsTab3()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 3);
                        FragmentMain.mostrarTab(2);
                    }
                    else if(FragmentMain.isEsTab4()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 4);
                        FragmentMain.mostrarTab(3);
                    }
                    else if(FragmentMain.isEsTab5()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 5);
                        FragmentMain.mostrarTab(4);
                    }
                    else if(FragmentMain.isEsTab6()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 6);
                        FragmentMain.mostrarTab(5);
                    }
                    else if(FragmentMain.isEsTab7()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 7);
                        FragmentMain.mostrarTab(6);
                    }
                    else if(FragmentMain.isEsTab8()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 8);
                        FragmentMain.mostrarTab(7);
                    }
                    else if(FragmentMain.isEsTab9()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 9);
                        FragmentMain.mostrarTab(8);
                    }
                    else if(FragmentMain.isEsTab10()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 10);
                        FragmentMain.mostrarTab(9);
                    }
                    else if(FragmentMain.isEsTab11()) {
                        Tab5.tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 11);
                        FragmentMain.mostrarTab(10);
                    }
                    else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }
                    // The WebView is shown again whichever slot was chosen.
                    web1.setVisibility(View.VISIBLE);
                }else {
                    //DIRECCIÓN DE LA IMAGEN PULSADA
                    Uri source = Uri.parse(result.getExtra() != null ? result.getExtra() : web1.getUrl());
                    // Nueva petición de descarga
                    DownloadManager.Request request = new DownloadManager.Request(source);
                    //Crear directorios si no existiera
                    if(!new File(Environment.getExternalStorageDirectory() + "/DCIM/"+ getString(R.string.carpetadesc)).exists()) {
                        // The app folder under DCIM is created on first use.
                        new File(Environment.getExternalStorageDirectory() + "/DCIM/"+ getString(R.string.carpetadesc)).mkdirs();
                    }
                    // The file name is the current time in milliseconds plus the guessed name,
                    // such as '<millis>_photo.jpg', so saves made at different milliseconds get
                    // distinct names.
                    request.setDestinationUri(Uri.fromFile(new File(new File(Environment.getExternalStorageDirectory() + "/DCIM/"+ getString(R.string.carpetadesc)), System.currentTimeMillis() + "_" + URLUtil.guessFileName(source.toString(), null, null))));
                    // start download
                    mDManager.enqueue(request);
                    // The toast confirms that the download was queued, not that it finished.
                    Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        };
        // Images, including images inside links, get a save item, and plain links get an
        // open-in-tab item. Other hit types add no items.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // Menu options for an image.
            //set the header title to the image url
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 1, 0, getString(R.string.guardarImg)).setOnMenuItemClickListener(handler);
            link=false;
        }else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // Menu options for a hyperlink.
            //set the header title to the link url
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 2, 0, getString(R.string.abrirtab)).setOnMenuItemClickListener(handler);
            link=true;
        }
    }
    private DownloadCompleteReceiver mReceiver;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //RESULTADO DEL HISTORIAL
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The history screen's chosen URL loads in this tab.
            String result2 = data.getStringExtra("result");
            web1.loadUrl(result2);
        }
        //RESULTADO DE LOS MARCADORES
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The bookmarks screen's chosen URL loads in this tab.
            String result2 = data.getStringExtra("result2");
            web1.loadUrl(result2);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Instance wrappers over the static WebView, for callers that hold the fragment.
     */
    public boolean canGoBack() {
       return web1.canGoBack();
    }
    public void goBack() {
       web1.goBack();
    }
}

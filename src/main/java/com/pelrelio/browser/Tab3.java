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
 * Implements LauncherServiceListener so the launcher can push connection, continuation,
 * filter-change and binder-death events; the listener is added in onResume and removed in onPause,
 * so events arrive only while the fragment is resumed.
 */
public class Tab3 extends Fragment implements LauncherServiceListener {

    /**
     * Written as the last argument of the Direccion records this tab stores in
     * FragmentMain.getTabs() and getPesta() and passed to ArrayAdapt; history and bookmark records
     * use 0 in that place instead.
     */
    private static final int TAB_POS = 3;
    /**
     * Static so the static onBackPressed and borrarTab can use it; onCreateView assigns it, so a
     * later Tab3 view would replace the instance these helpers see.
     */
    public static WebView web1;
    /**
     * Address bar, which also carries filter state: a blocked page shows "<paginabloqueada>:
     * <entry>" in red, and onProgressChanged, performClick, the back handlers and activarWebview
     * compare that text or colour to learn what happened.
     */
    private static EditText ed1;
    /**
     * Bookmark toggle; its activated state says whether the current URL is in
     * FragmentMain.getMarcadores(), and agregarMarcador reads it to choose between adding and
     * removing.
     */
    public Button marcador;
    /**
     * Scratch flag for the bookmark lookup in onPageStarted: set on a match and cleared right
     * after the button has been updated.
     */
    public boolean activated = false;
    /**
     * Shows the open-tab count as plain text; cambiartab, borrarTab and nuevaTab parse that text
     * back with Integer.parseInt, so it must hold a number.
     */
    public static Button tab;
    public ImageView favicon2;
    /**
     * Decides whether typed text is an address or a search. It needs a host with at least one dot
     * and allows an optional scheme and a path or query after "/" or "?": "abc.tld/x" matches,
     * while "abc tld" (space) and "Abc.tld" (the classes are lowercase only and no case flag is
     * used) do not and become searches.
     */
    public static final String URL_REGEX = "^((http?|ftp|https?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * Entry behind the latest block: blockword1 from the blacklist, blockword2 from the URL-word
     * list, blockword3 from the page-word list. They are formatted into the address-bar label and
     * later compared with it, so a change to the "%s: %s" label format has to be made everywhere
     * it is built.
     */
    private static String blockword1;
    private static String blockword2;
    private static String blockword3;
    /**
     * Slot number (1 to 11) of the tab being closed in borrarTab, used to mark that slot free.
     */
    private static int posi;
    private Button bt1;
    private Button btBack;
    private Button btNext;
    private Button btHome;
    private Button btHist;
    private Button btDownload;
    private Button btRefresh;
    private Button btFav;
    /**
     * Filter mode read from ls.getInternetConfig() in updateSettings; the list checks run only
     * when it is 2, and any other value loads pages unfiltered with the allowed colour.
     */
    private int iState;
    private ProgressBar pbar;
    private ProgressDialog dialog;
    /**
     * HTML page listing the four lists, rebuilt by updateSettings on each launcher event.
     */
    private String summary;
    private LauncherService ls;
    private ArrayList<String> blacklist;
    private ArrayList<String> whitelist;
    private ArrayList<String> wordlist;
    private ArrayList<String> urllist;
    /**
     * Shown while the bars are hidden; tapping it calls mostrarBarras.
     */
    private FloatingActionButton fab;
    /**
     * Close-all button inside the tab dialog, assigned in cambiartab; borrarTab recolours it, so
     * it must not be called before the dialog has been built once.
     */
    private static FloatingActionButton fab2;
    private String urlTab;
    /**
     * Set when the context menu is built (true for a link, false for an image) and read when its
     * single item is clicked, so the click handler knows which action the menu offered.
     */
    private boolean link = false;
    /**
     * Target built from the address bar by the search button or the Enter key; the URL-word report
     * toast of those two paths also names it.
     */
    private String Address;
    private LinearLayout sup;
    private LinearLayout inf;
    private static Context context;
    /**
     * Grid adapter of the tab dialog; static so borrarTab can refresh it, and null until
     * cambiartab runs.
     */
    private static ArrayAdapt adapter2;
    private boolean esUrl = false;
    /**
     * comprobar holds the result of the last page-word check (true when it blocked) for
     * activarWebview. bloquear marks a blacklist hit from a page start and stays set until the
     * delayed logger in onPageFinished reports and clears it.
     */
    private boolean comprobar = false, bloquear = false;
    /**
     * bloqueo is the same marker for a URL-word hit. bloqueoPal turns true when processHTML has
     * delivered the page HTML and gates the page-word check.
     */
    private boolean bloqueo = false, bloqueoPal = false;
    /**
     * Stage flags of the filter: comprobarNegra lets the blacklist run, comprobarUrl the URL-word
     * list, comprobarPalabra the page-word check in onPageFinished. The blacklist and URL-word
     * stages clear their own flag and raise the next when they find nothing.
     */
    private boolean comprobarNegra = false, comprobarPalabra = false, comprobarUrl = false;
    /**
     * True once a whitelist entry matched; onPageFinished then shows the page without the
     * page-word check.
     */
    private boolean blanca = false;
    private int numPag = 0;
    /**
     * Hit counters for one page: contWhi whitelist, contBla blacklist, contUrl URL words, contPal
     * page words; they are zeroed at the end of onPageFinished, not at page start. contActual
     * counts initial loads and keeps the first-load setup in r1 and updateSettings from running
     * twice.
     */
    private int cont = 0, contActual = 0, contWhi = 0, contBla = 0, contPal = 0, contUrl = 0;
    /**
     * Page HTML last delivered by processHTML, read by the delayed page-word check.
     */
    private String bodyweb;
    /**
     * WebView URL read right after stopLoading when a page is blocked; refresh loads it again,
     * which sends it through the filters anew.
     */
    private String urlAuxBloq;
    /**
     * WebView URL read before stopLoading on a URL-word block; the report toasts of the
     * launcher-driven setup paths name it.
     */
    private String direblock;
    /**
     * URL of the visit being timed, reported with fechaIni when the next page starts or the
     * fragment pauses.
     */
    private String direUrlIni;
    /**
     * "0" means no visit is being timed; any other value is taken as the visit's start time and
     * closes the visit on the next page start or pause.
     */
    private String fechaIni = "0";
    private String fechaFin;
    private String dirUrl;
    /**
     * Time stamp sent with each addLockEvent call.
     */
    private String fechaBloq;
    private DownloadCompleteReceiver mReceiver ;
    private DownloadManager mDManager;
    private boolean crearTab=false;
    private SwipeRefreshLayout lay;
    /**
     * Marks a page start whose navigation was let through by shouldOverrideUrlLoading below
     * Lollipop while filtering.
     */
    private boolean isRedirected;
    /**
     * Tab position under which this fragment writes its URL, title and icon into FragmentMain's
     * lists. It is copied from FragmentMain.currentTab at the first page start after each received
     * icon, while cambiarFavicon is false.
     */
    private int currTab = 1;
    /**
     * False after onReceivedIcon; the next onPageStarted copies currTab and posTab and sets it
     * true, so later starts keep those values until the next icon.
     */
    private boolean cambiarFavicon = false;
    private int posTab=1;


    /**
     * Registers a back-stack listener that turns an emptied fragment back stack into a WebView
     * back step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager.OnBackStackChangedListener listener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // Acts when the fragment back stack has just become empty.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    if (web1.canGoBack()) {
                        ed1.setTextColor(Color.BLACK);
                        // Black text first, since the step lands on an ordinary page. From a
                        // reported error page (the "?submit=Reportar" addresses), or when the URL
                        // equals a block label, two steps are taken; otherwise one.
                        if (web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") ||
                                web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar") ||
                                web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar") ||
                                web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1)) ||
                                web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3)) ||
                                web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {
                            web1.goBack();
                            web1.goBack();
                        } else {
                            web1.goBack();
                        }
                    } else {
                        // With no WebView history the home search page is loaded and its URL
                        // copied into the bar.
                        web1.loadUrl("https://www.google.com/");
                        ed1.setText(web1.getUrl());
                    }
                } else {
                    if (getFragmentManager().getBackStackEntryCount() == 0) {
                        getActivity().finish();
                    }
                }
            }
        };
        getFragmentManager().addOnBackStackChangedListener(listener);
    }

    /**
     * Builds the view, wires the buttons and listeners, restores the launcher binder and schedules
     * the first page load. That load happens either in r1 below or in updateSettings once the
     * launcher is connected, whichever reaches it first while contActual is still 0.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tab1, container, false);
        // Stored statically for the static helpers and for Toasts and Singleton calls in
        // callbacks.
        context = getActivity();
        // Lists start empty; until updateSettings refills them, the whitelist and blacklist loops
        // have nothing to test.
        blacklist = new ArrayList<String>();
        whitelist = new ArrayList<String>();
        wordlist = new ArrayList<String>();
        urllist = new ArrayList<String>();
        tab = (Button) view.findViewById(R.id.tabs2);
        // Count label doubles as the button that opens the tab dialog.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiartab(v);
            }
        });

        //Creamos el evento refresh del layout
        lay = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // Pull-to-refresh handler; it uses the same choice as recargar.
        lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On a bundled error page a plain reload would only reload the error page, so
                // urlAuxBloq, the blocked address, is loaded instead and passes through the
                // filters again.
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

                // Stops the refresh spinner at once; the progress bar shows the actual load.
                if (lay.isRefreshing()) {
                    lay.setRefreshing(false);
                }
            }
        });
        sup = (LinearLayout) view.findViewById(R.id.barraSup);
        inf = (LinearLayout) view.findViewById(R.id.barraInf);
        // A touch on the bottom bar's own area hides both bars; returning true consumes it.
        inf.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ocultarBarras();
                return true;
            }
        });
        fab = (FloatingActionButton) view.findViewById(R.id.fbtnBars);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mostrarBarras(v);
            }
        });
        // Starts hidden; ocultarBarras shows it when the bars go away, and mostrarBarras hides it
        // again.
        fab.hide();
        web1 = (WebView) view.findViewById(R.id.webView1);
        // When the page takes focus, the bar goes back to showing the page title instead of the
        // URL being edited.
        web1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ed1.setText(web1.getTitle());
            }
        });
        // Long presses on the page reach onCreateContextMenu, which offers save-image or
        // open-in-tab.
        registerForContextMenu(web1);
        ed1 = (EditText) view.findViewById(R.id.editText1);
        // The listener ignores hasFocus, so activarFoco runs on focus loss as well as on focus
        // gain.
        ed1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                activarFoco(v);
            }
        });
        bt1 = (Button) view.findViewById(R.id.button);
        // Refresh goes through recargar, which retries the blocked address on an error page
        // instead of reloading it.
        btRefresh = (Button) view.findViewById(R.id.button4);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recargar(v);
            }
        });
        btBack = (Button) view.findViewById(R.id.button1);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
        btNext = (Button) view.findViewById(R.id.button3);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(v);
            }
        });
        // Home button resets the WebView setup and loads the home search page through paginaPrin.
        btHome = (Button) view.findViewById(R.id.button2);
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paginaPrin(v);
            }
        });
        // History and bookmark screens are started for a result; onActivityResult loads the URL
        // they return.
        btHist = (Button) view.findViewById(R.id.button6);
        btHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirHistorial(v);
            }
        });
        btFav = (Button) view.findViewById(R.id.button8);
        btFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirMarcadores(v);
            }
        });
        btDownload = (Button) view.findViewById(R.id.button9);
        btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirDescargas(v);
            }
        });
        // Its drawable switches between loading, finished and blocked looks in onProgressChanged.
        pbar = (ProgressBar) view.findViewById(R.id.progressBar1);
        ed1.setTextColor(Color.BLACK);
        // Bookmark toggle; onPageStarted sets its look for each page and agregarMarcador flips it.
        marcador = (Button) view.findViewById(R.id.button5);
        marcador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agregarMarcador(v);
            }
        });

        /** Programamos el botón de búsqueda */
        bt1.setOnClickListener(new View.OnClickListener() {
            // Al cliquearlo, que cargue la dirección de la barra.
            public void onClick(View v) {
                // NFD splits accented letters into base letter plus combining mark and the replace
                // drops the marks, so "canción" becomes "cancion" before the URL test.
                String s1 = ed1.getText().toString();
                String s2 = Normalizer.normalize(s1, Normalizer.Form.NFD);
                String s3 = s2.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                // The cleaned text is written back, which also turns it black through the
                // TextWatcher; the tests below read it from ed1 again.
                ed1.setText(s3);
                Pattern p = Pattern.compile(URL_REGEX);
                Matcher m = p.matcher(ed1.getText().toString());
                // Submitting a reported error-page address from the bar clears the bar instead of
                // loading it.
                if (!ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") &&
                        !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") &&
                        !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                    // find() on the ^...$ pattern acts as a full match, so "abc.tld/x" is treated
                    // as an address and "abc tld" as a search.
                    if (m.find()) {
                        if (ed1.getText().toString().contains("https://") || ed1.getText().toString().contains("http://")) {
                            Address = ed1.getText().toString();
                        } else {
                            Address = "http://" + ed1.getText().toString();
                        }
                    } else {
                        // Search text is percent-encoded, so "a b" is sent as q=a%20b.
                        Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                    }
                    // Settings are reapplied on each submit. The later
                    // setBuiltInZoomControls(true) wins over the earlier false, so built-in zoom
                    // ends on with the on-screen controls hidden; JavaScript is required for the
                    // HTMLOUT and btn bridges.
                    WebSettings ajustesWeb = web1.getSettings();
                    ajustesWeb.supportZoom();
                    ajustesWeb.setBuiltInZoomControls(false);
                    ajustesWeb.setJavaScriptEnabled(true);
                    ajustesWeb.setDatabaseEnabled(true);
                    ajustesWeb.setDomStorageEnabled(true);
                    ajustesWeb.setSupportMultipleWindows(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ajustesWeb.setMediaPlaybackRequiresUserGesture(true);
                    }
                    ajustesWeb.setAllowContentAccess(true);
                    ajustesWeb.setSupportZoom(true);
                    ajustesWeb.setBuiltInZoomControls(true);
                    ajustesWeb.setDisplayZoomControls(false);
                    ajustesWeb.setLoadWithOverviewMode(true);
                    ajustesWeb.setAllowFileAccess(true);
                    ajustesWeb.setAllowFileAccessFromFileURLs(false);
                    ajustesWeb.setAppCacheEnabled(true);
                    ajustesWeb.setPluginState(WebSettings.PluginState.ON);
                    ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
                    // HTMLOUT receives the page HTML for the page-word check in onPageFinished.
                    // Objects added with addJavascriptInterface reach page script from the next
                    // load, which is why they are added before loadUrl.
                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    // btn exposes performClick to page script; it acts only when the address bar
                    // shows one of the three block labels.
                    web1.addJavascriptInterface(new Object() {
                        @android.webkit.JavascriptInterface
                        public void performClick() {
                            // JavaScript bridge methods are called off the UI thread, so the view
                            // work is posted to it.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                            // The label tells which list blocked: blockword1 blacklist, blockword3
                            // page words, blockword2 URL words. The matching toast names the
                            // entry, the bar turns red and onBackPressed leaves the error page.
                            if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))) {
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            } else if (ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {
                                // In this path the URL-word toast names Address, the last target
                                // typed into the bar.
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, Address), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                                }
                            });
                        }

                    }, "btn");
                    // Progress and icon handling; the same client is built in each setup path.
                    web1.setWebChromeClient(new WebChromeClient() {
                        public void onProgressChanged(WebView view, int progress) {
                            // The loading look is set at the top of each progress step, so the
                            // finished or blocked look lasts only until the next load begins.
                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                            // Reveals the bar when a load is under way while it is hidden.
                            if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                pbar.setVisibility(ProgressBar.VISIBLE);
                            }
                            pbar.setProgress(progress);
                            if (progress == 100) {
                                pbar.setEnabled(false);
                                // Red text is the filter's block marker, so the bar takes the
                                // blocked look and the label stays; otherwise the page title
                                // replaces it, and that setText turns the text black through the
                                // TextWatcher.
                                if (ed1.getCurrentTextColor() == Color.RED) {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                }else {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                    ed1.setText(web1.getTitle());
                                }
                            }
                        }
                        // Shows the page icon and stores URL, title and icon for this tab in both
                        // FragmentMain.getTabs() and getPesta(), which the tab grid displays.
                        @Override
                        public void onReceivedIcon(WebView view, Bitmap bitmap) {
                            super.onReceivedIcon(view, bitmap);
                            int j = 0;
                            int cont = 0;
                            int cont1 = 0;
                            // Lets the next onPageStarted copy FragmentMain.currentTab into
                            // currTab again.
                            cambiarFavicon=false;
                            if (bitmap != null) {
                                favicon2.setImageBitmap(bitmap);
                                // Index 0 is skipped because it holds the new-tab cell of the grid
                                // (see cambiartab). The loop does not stop at a match, so with
                                // duplicates the last index whose pos equals currTab is kept in
                                // cont.
                                for(int i=1;i<FragmentMain.getTabs().size(); i++){
                                    if(FragmentMain.getTabs().get(i).getPos()==currTab) {
                                        cont = i;
                                        j=1;
                                    }
                                }
                                // Found and newTab above 0: the record is written at index
                                // currTab; found otherwise: at the found index; not found: at
                                // index currTab. Example: with [cell, pos 1, pos 2] and currTab 2,
                                // index 2 is replaced in every case.
                                if(j!=0){
                                    if(FragmentMain.getNewTab()>0){
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                    }else {
                                        FragmentMain.getTabs().set(cont, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                    }
                                }else{
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap,TAB_POS));
                                }
                                j=0;
                                // Same lookup on the pesta list that feeds the grid adapter; here
                                // a pending newTab count is also spent, one per icon received.
                                for(int i=1;i<FragmentMain.getPesta().size(); i++){
                                    if(FragmentMain.getPesta().get(i).getPos()==currTab) {
                                        cont1 = i;
                                        j=1;

                                    }
                                }
                                if(j!=0){
                                    if(FragmentMain.getNewTab()>0){
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                        // The decrement comes after the getTabs() write above, so
                                        // that write still saw the count before it.
                                        FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                    }
                                    else {
                                        FragmentMain.getPesta().set(cont1, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                    }
                                }else{
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                }
                            } else {
                                // No icon: the loading image stays until one arrives.
                                favicon2.setImageResource(R.drawable.cargando);
                            }
                        }
                    });
                    // This is Tab3.WebViewClient, not the framework class, so the anonymous
                    // subclass keeps the filter hooks and only adds SSL error handling, passed on
                    // to Singleton.
                    web1.setWebViewClient(new WebViewClient(){
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            Singleton.onReceivedSslError(view, handler, error);
                        }
                    });
                    web1.loadUrl(Address);
                    // The keyboard is hidden once the load has been queued.
                    hideSoftKeyboard(getActivity());
                } else {
                    // A reported error-page address is not loaded; the bar is cleared instead.
                    ed1.setText("");
                }
            }
        });
        // Enter or the D-pad centre submits just as the search button does, with its own copy of
        // the setup.
        ed1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down events act, so one key press submits once.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    String s1 = ed1.getText().toString();
                    String s2 = Normalizer.normalize(s1, Normalizer.Form.NFD);
                    String s3 = s2.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                    ed1.setText(s3);
                    Pattern p = Pattern.compile(URL_REGEX);
                    Matcher m = p.matcher(ed1.getText().toString());
                    if (!ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") &&
                            !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") &&
                            !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                        if (m.find()) {
                            if (ed1.getText().toString().contains("https://") || ed1.getText().toString().contains("http://")) {
                                Address = ed1.getText().toString();
                            } else {
                                Address = "http://" + ed1.getText().toString();
                            }
                        } else {
                            // Search text is percent-encoded as in the search-button path.
                            Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                        }
                        WebSettings ajustesWeb = web1.getSettings();
                        ajustesWeb.supportZoom();
                        ajustesWeb.setBuiltInZoomControls(true);
                        ajustesWeb.setDisplayZoomControls(false);
                        ajustesWeb.setJavaScriptEnabled(true);
                        ajustesWeb.setDatabaseEnabled(true);
                        ajustesWeb.setDomStorageEnabled(true);
                        ajustesWeb.setSupportMultipleWindows(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ajustesWeb.setMediaPlaybackRequiresUserGesture(true);
                        }
                        ajustesWeb.setAllowContentAccess(true);
                        ajustesWeb.setLoadWithOverviewMode(true);
                        ajustesWeb.setAllowFileAccess(true);
                        ajustesWeb.setAllowFileAccessFromFileURLs(false);
                        ajustesWeb.setSupportZoom(true);
                        // Here the later setBuiltInZoomControls call is false, so after an Enter
                        // submit built-in zoom ends off, unlike the search-button path.
                        ajustesWeb.setBuiltInZoomControls(false);
                        ajustesWeb.setAppCacheEnabled(true);
                        ajustesWeb.setPluginState(WebSettings.PluginState.ON);
                        ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
                        // Same HTMLOUT and btn bridges as the search-button path; the URL-word
                        // toast again names Address.
                        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                        web1.addJavascriptInterface(new Object() {
                            @android.webkit.JavascriptInterface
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
                        // Same progress-bar and tab-record handling as in the search-button path.
                        web1.setWebChromeClient(new WebChromeClient() {
                            public void onProgressChanged(WebView view, int progress) {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                                if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                    pbar.setVisibility(ProgressBar.VISIBLE);
                                }
                                pbar.setProgress(progress);
                                if (progress == 100) {
                                    pbar.setEnabled(false);
                                    if (ed1.getCurrentTextColor() == Color.RED) {
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                    }else {
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                        ed1.setText(web1.getTitle());
                                    }
                                }
                            }
                            @Override
                            public void onReceivedIcon(WebView view, Bitmap bitmap) {
                                super.onReceivedIcon(view, bitmap);
                                int cont =  0;
                                int j = 0;
                                int cont1 = 0;
                                cambiarFavicon=false;
                                if (bitmap != null) {
                                    favicon2.setImageBitmap(bitmap);
                                    for(int i=1;i<FragmentMain.getTabs().size(); i++){
                                        if(FragmentMain.getTabs().get(i).getPos()==currTab) {
                                            cont = i;
                                            j=1;
                                        }
                                    }
                                    if(j!=0){
                                        if(FragmentMain.getNewTab()>0){
                                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                        }else {
                                            FragmentMain.getTabs().set(cont, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                        }
                                    }else{
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap,TAB_POS));
                                    }
                                    j=0;
                                    for(int i=1;i<FragmentMain.getPesta().size(); i++){
                                        if(FragmentMain.getPesta().get(i).getPos()==currTab) {
                                            cont1 = i;
                                            j=1;
                                        }
                                    }
                                    if(j!=0){
                                        if(FragmentMain.getNewTab()>0){
                                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                        } else {
                                            FragmentMain.getPesta().set(cont1, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                        }
                                    }else{
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                    }
                                } else {
                                    favicon2.setImageResource(R.drawable.cargando);
                                }
                            }
                        });
                        web1.setWebViewClient(new WebViewClient(){
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                Singleton.onReceivedSslError(view, handler, error);
                            }
                        });
                        web1.loadUrl(Address);
                        hideSoftKeyboard(getActivity());
                        // Returning true consumes the key so the EditText does not handle it
                        // further.
                        return true;
                    }else {
                        // Reported error-page address: the bar is cleared and the key falls
                        // through to the back check and the final return false.
                        ed1.setText("");
                    }
                }
                // Back while the bar has focus steps the page back instead of leaving the screen.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_BACK)) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
        // Any change, the code's own setText calls included, turns the text black; code that wants
        // red must set the colour after the text.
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
        //Launcher
        IBinder binder = null;
        if(savedInstanceState != null) {
            // Bundle.getBinder exists from API 18; on older releases BundleCompat reads the same
            // key. savedInstanceState is null on a first start, so the binder stays null.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                binder = savedInstanceState.getBinder("Launcher_Service");
            else
                binder = BundleCompat.getBinder(savedInstanceState, "Launcher_Service");
        }
        // Created here so onResume's needConnection check has an instance to ask.
        ls = new LauncherService(this.getActivity(), binder);

        mDManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Downloads started by pages go to the system DownloadManager.
        web1.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                // The page's cookies and user agent are copied onto the request so the download
                // carries the same session as the page.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.inidescarga));
                // URLUtil.guessFileName builds the name from the URL, Content-Disposition and MIME
                // type; the same name serves as title and destination file.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                // The system notification stays after the download completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saved to the public Downloads folder.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                mDManager.enqueue(request);
                Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_LONG).show();
            }
        });
        favicon2 = (ImageView) view.findViewById(R.id.favicon);
        // Loading image until onReceivedIcon supplies the page's own.
        favicon2.setImageResource(R.drawable.cargando);

        Handler handler1 = new Handler();
        // First-load fallback: 100 ms after the view is built, if the service reports
        // configuration -1, the WebView is set up and the first page loaded. contActual then keeps
        // updateSettings from loading a second time.
        final Runnable r1 = new Runnable() {
            public void run() {

                if (ls.getInternetConfig() == -1) {
                    if(contActual == 0) {
                        WebSettings ajustesWeb = web1.getSettings();
                        ajustesWeb.supportZoom();
                        ajustesWeb.setBuiltInZoomControls(false);
                        ajustesWeb.setJavaScriptEnabled(true);
                        ajustesWeb.setDatabaseEnabled(true);
                        ajustesWeb.setDomStorageEnabled(true);
                        ajustesWeb.setSupportMultipleWindows(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ajustesWeb.setMediaPlaybackRequiresUserGesture(true);
                        }
                        ajustesWeb.setAllowContentAccess(true);
                        ajustesWeb.setSupportZoom(true);
                        ajustesWeb.setBuiltInZoomControls(true);
                        ajustesWeb.setDisplayZoomControls(false);
                        ajustesWeb.setLoadWithOverviewMode(true);
                        ajustesWeb.setAllowFileAccess(true);
                        ajustesWeb.setAllowFileAccessFromFileURLs(false);
                        ajustesWeb.setAppCacheEnabled(true);
                        ajustesWeb.setPluginState(WebSettings.PluginState.ON);
                        ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
                        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                        web1.addJavascriptInterface(new Object() {
                            @android.webkit.JavascriptInterface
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
                                    // In this setup the URL-word toast names direblock, the URL
                                    // read when that block happened.
                                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, direblock), Toast.LENGTH_SHORT).show();
                                    ed1.setTextColor(Color.RED);
                                    onBackPressed();
                                }
                                    }
                                });
                            }

                        }, "btn");
                        // Same progress-bar and tab-record handling as in the search-button path.
                        web1.setWebChromeClient(new WebChromeClient() {
                            public void onProgressChanged(WebView view, int progress) {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                                if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                                    pbar.setVisibility(ProgressBar.VISIBLE);
                                }
                                pbar.setProgress(progress);
                                if (progress == 100) {
                                    pbar.setEnabled(false);
                                    if (ed1.getCurrentTextColor() == Color.RED) {
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                    }else {
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                        ed1.setText(web1.getTitle());
                                    }
                                }
                            }
                            @Override
                            public void onReceivedIcon(WebView view, Bitmap bitmap) {
                                super.onReceivedIcon(view, bitmap);
                                int cont =  0;
                                int j = 0;
                                int cont1 = 0;
                                cambiarFavicon=false;
                                if (bitmap != null) {
                                    favicon2.setImageBitmap(bitmap);
                                    for(int i=1;i<FragmentMain.getTabs().size(); i++){
                                        if(FragmentMain.getTabs().get(i).getPos()==currTab) {
                                            cont = i;
                                            j=1;
                                        }
                                    }
                                    if(j!=0){
                                        if(FragmentMain.getNewTab()>0){
                                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                        }else {
                                            FragmentMain.getTabs().set(cont, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                        }
                                    }else{
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap,TAB_POS));
                                    }
                                    j=0;
                                    for(int i=1;i<FragmentMain.getPesta().size(); i++){
                                        if(FragmentMain.getPesta().get(i).getPos()==currTab) {
                                            cont1 = i;
                                            j=1;
                                        }
                                    }
                                    if(j!=0){
                                        if(FragmentMain.getNewTab()>0){
                                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                        } else {
                                            FragmentMain.getPesta().set(cont1, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                        }
                                    }else{
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                    }
                                } else {
                                    favicon2.setImageResource(R.drawable.cargando);
                                }
                            }
                        });
                        web1.setWebViewClient(new WebViewClient(){
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                Singleton.onReceivedSslError(view, handler, error);
                            }
                        });
                        // The activity's intent data, when present, is the first page; otherwise
                        // the home search page.
                        Intent intent = getActivity().getIntent();
                        Uri data = intent.getData();
                        if(data != null){
                            web1.loadUrl(data.toString());
                        }else{
                            web1.loadUrl("https://www.google.com/");
                        }

                        // Marks the first load as done for updateSettings.
                        contActual++;
                    }
                }
            }
        };

        // Posted once; if the configuration is not -1 at that moment, r1 does nothing and
        // updateSettings performs the first load.
        handler1.postDelayed(r1,100);

        return view;
    }

    /**
     * Stores the launcher binder so onCreateView can pass it back to LauncherService after
     * recreation; any exception from ls is swallowed and the state is saved without it.
     */
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        try
        {
            // putBinder from KITKAT on, BundleCompat below.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                state.putBinder("Launcher_Service", ls.getService());
            else
                BundleCompat.putBinder(state, "Launcher_Service", ls.getService());
        }
        catch(Exception e){}
    }

    /**
     * Registers for launcher events on the current service; when it needs a new connection, a
     * fresh LauncherService with no binder replaces it first.
     */
    public void onResume(){
        super.onResume();
        if(!ls.needConnection())
            ls.addListener(this);
        else{
            ls = new LauncherService(this.getActivity(), null);
            ls.addListener(this);
        }
    }

    /**
     * Closes the visit being timed, as onPageStarted does, then saves history and bookmarks
     * through Singleton; the listener is removed last, matching onResume.
     */
    public void onPause(){
        super.onPause();

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so January is 0 and becomes 1 here.
        month++;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int seconds = c.get(Calendar.SECOND);
        if (!fechaIni.equalsIgnoreCase("0")) {
            // Year, then two-digit month, day, hour, minute and second in one string, 14
            // characters for a four-digit year.
            fechaFin = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, seconds);
            // fechaIni is reset only inside this branch, so an empty direUrlIni leaves the visit
            // open for the next call.
            if (!direUrlIni.equalsIgnoreCase("")) {
                // Home search pages, the bundled error pages and about:blank are not reported as
                // visits.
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
                    // Reports URL, start and end time of the visit to the launcher.
                    ls.addEvent("keyLauncherSecurea81723k38dksnc.dkjeks", direUrlIni, fechaIni, fechaFin);
                    String nombre = direUrlIni.replace("http://", "").replace("www.", "");
                    if(!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, nombre, null, 0));
                    }
                }
                fechaIni = "0";
            }
        }
        // Only fields marked @Expose are written to the JSON.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String json = gson.toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial(""); //Limpiamos el vector
        Singleton.getInstancia(context).setHistorial(json); //Guardamos la cadena
        Singleton.getInstancia(context).setInicioHist(true); // Hay historial
        //Se guardan los marcadores
        Gson gson2 = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String json2 = gson2.toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores(""); //Limpiamos el vector
        Singleton.getInstancia(context).setMarcadores(json2); //Guardamos la cadena
        Singleton.getInstancia(context).setInicioMarcadores(true);
        // Stops launcher events while paused; onResume registers again.
        ls.removeListener(this);
    }

    /**
     * Refills whitelist from ls.getShared() and returns it as HTML list items. Lines are split on
     * the line separator and trimmed, and StringTokenizer skips empty tokens, so "a.tld\n\nb.tld "
     * gives the entries a.tld and b.tld and returns "<li>a.tld</li>\n<li>b.tld</li>\n".
     */
    public String listaBlanca() {
        String S = "";
        // Removing from the end empties the list one element per pass, dropping the entries
        // rewritten by earlier checks.
        for(int i = whitelist.size() - 1; i >= 0; i--)
            whitelist.remove(whitelist.get(i));
        //Get whitelist urls
        StringTokenizer st3 = new StringTokenizer(ls.getShared(), System.getProperty("line.separator"));
        while (st3.hasMoreTokens()) {
            String url = st3.nextToken();
            whitelist.add(url.trim());
        }
        for (int i = 0; i < whitelist.size(); i++) {
            S = S + "<li>" + whitelist.get(i) + "</li>" + "\n";
        }
        return S;
    }

    /**
     * Same as listaBlanca for the blacklist, read from ls.getBlocked().
     */
    public String listaNegra() {
        String S = "";
        for(int i = blacklist.size() - 1; i >= 0; i--)
            blacklist.remove(blacklist.get(i));
        //Get blacklist urls
        StringTokenizer st4 = new StringTokenizer(ls.getBlocked(), System.getProperty("line.separator"));
        while (st4.hasMoreTokens()) {
            String url = st4.nextToken();
            blacklist.add(url.trim());
        }
        for (int i = 0; i < blacklist.size(); i++) {
            S = S + "<li>" + blacklist.get(i) + "</li>" + "\n";
        }
        return S;
    }

    /**
     * Page-word list from ls.getWords(); its entries are later matched as substrings of the page
     * HTML.
     */
    public String listaPalabras() {
        String S = "";
        for(int i = wordlist.size() - 1; i >= 0; i--)
            wordlist.remove(wordlist.get(i));
        //Get word filter list
        StringTokenizer st5 = new StringTokenizer(ls.getWords(), System.getProperty("line.separator"));
        while (st5.hasMoreTokens()) {
            String url = st5.nextToken();
            wordlist.add(url.trim());
        }
        for (int i = 0; i < wordlist.size(); i++) {
            S = S + "<li>" + wordlist.get(i) + "</li>" + "\n";
        }
        return S;
    }

    /**
     * URL-word list from ls.getWordsPlus(); its entries are later matched as substrings of the
     * URL.
     */
    public String listaPalDirec() {
        String S = "";
        for(int i = urllist.size() - 1; i >= 0; i--)
            urllist.remove(urllist.get(i));
        //Get url word filter list
        StringTokenizer st5 = new StringTokenizer(ls.getWordsPlus(), System.getProperty("line.separator"));
        while (st5.hasMoreTokens()) {
            String url = st5.nextToken();
            urllist.add(url.trim());
        }
        for (int i = 0; i < urllist.size(); i++) {
            S = S + "<li>" + urllist.get(i) + "</li>" + "\n";
        }
        return S;
    }

    /**
     * Hides the keyboard now and sets the window's soft-input mode so it is not shown on its own;
     * needs an attached activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager!=null){
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getApplicationWindowToken(),0);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Runs on the UI thread for each launcher event. With a live connection it reads the filter
     * mode, refills the four lists (as a side effect of building summary, since each lista* call
     * reloads its list) and, while contActual is 0, sets up the WebView and loads the first page
     * as r1 does.
     */
    private void updateSettings() {
        if (!ls.needConnection()) {
            this.iState = ls.getInternetConfig();
            ls.getFilterSecuence();
            ls.getShared();
            ls.getBlocked();
            ls.getWords();
            ls.getWordsPlus();
            // The lista* calls inside the concatenation run in order: whitelist, blacklist, page
            // words, URL words.
            summary = "<html lang=\"es\">\n" +
                    "<head>\n" +
                    "<meta charset=\"utf-8\">\n" +
                    "<title>URL bloquedada</title>\n" +
                    "<script language=\"javascript\">\n"+
                    "</script>\n"+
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
                    "\t</p>\n"+
                    "\t</p>\n" +
                    "\t</div>\n" +
                    "</body>\n" +
                    "</html>";
            // Skipped once r1 or an earlier call has done the first load.
            if (contActual == 0) {
                WebSettings ajustesWeb = web1.getSettings();
                ajustesWeb.supportZoom();
                ajustesWeb.setBuiltInZoomControls(false);
                ajustesWeb.setJavaScriptEnabled(true);
                ajustesWeb.setDatabaseEnabled(true);
                ajustesWeb.setDomStorageEnabled(true);
                ajustesWeb.setSupportMultipleWindows(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ajustesWeb.setMediaPlaybackRequiresUserGesture(true);
                }
                ajustesWeb.setAllowContentAccess(true);
                ajustesWeb.setSupportZoom(true);
                ajustesWeb.setBuiltInZoomControls(true);
                ajustesWeb.setDisplayZoomControls(false);
                ajustesWeb.setLoadWithOverviewMode(true);
                ajustesWeb.setAllowFileAccess(true);
                ajustesWeb.setAllowFileAccessFromFileURLs(false);
                ajustesWeb.setAppCacheEnabled(true);
                ajustesWeb.setPluginState(WebSettings.PluginState.ON);
                ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
                // Same HTMLOUT and btn bridges as r1; the URL-word toast names direblock.
                web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                web1.addJavascriptInterface(new Object() {
                    @android.webkit.JavascriptInterface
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
                // Same progress-bar and tab-record handling as in the search-button path.
                web1.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                        if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                            pbar.setVisibility(ProgressBar.VISIBLE);
                        }
                        pbar.setProgress(progress);
                        if (progress == 100) {
                            pbar.setEnabled(false);
                            if (ed1.getCurrentTextColor() == Color.RED) {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                            }else {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                ed1.setText(web1.getTitle());
                            }
                        }
                    }
                    @Override
                    public void onReceivedIcon(WebView view, Bitmap bitmap) {
                        super.onReceivedIcon(view, bitmap);
                        int cont =  0;
                        int j = 0;
                        int cont1 = 0;
                        cambiarFavicon=false;
                        if (bitmap != null) {
                            favicon2.setImageBitmap(bitmap);
                            for(int i=1;i<FragmentMain.getTabs().size(); i++){
                                if(FragmentMain.getTabs().get(i).getPos()==currTab) {
                                    cont = i;
                                    j=1;
                                }
                            }
                            if(j!=0){
                                if(FragmentMain.getNewTab()>0){
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                }else {
                                    FragmentMain.getTabs().set(cont, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                }
                            }else{
                                FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap,TAB_POS));
                            }
                            j=0;
                            for(int i=1;i<FragmentMain.getPesta().size(); i++){
                                if(FragmentMain.getPesta().get(i).getPos()==currTab) {
                                    cont1 = i;
                                    j=1;
                                }
                            }
                            if(j!=0){
                                if(FragmentMain.getNewTab()>0){
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                    FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                } else {
                                    FragmentMain.getPesta().set(cont1, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                                }
                            }else{
                                FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                            }
                        } else {
                            favicon2.setImageResource(R.drawable.cargando);
                        }
                    }
                });
                web1.setWebViewClient(new WebViewClient(){
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        Singleton.onReceivedSslError(view, handler, error);
                    }
                });
                // First page as in r1: the intent's URL if any, else the home search page.
                Intent intent = getActivity().getIntent();
                Uri data = intent.getData();
                if(data != null){
                    web1.loadUrl(data.toString());
                }else{
                    web1.loadUrl("https://www.google.com/");
                }

                contActual++;
            }
        }
    }

    /**
     * Launcher callbacks rerun updateSettings on the UI thread because it works on the WebView and
     * other views; getActivity() must still be attached when they arrive.
     */
    @Override
    public void OnLauncherConnected() {
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                updateSettings();
            }
        });
    }

    /**
     * Same refresh when the launcher continues with an existing service.
     */
    @Override
    public void OnLauncherContinue(LauncherService ls) {
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                updateSettings();
            }
        });
    }

    /**
     * A filter change reloads the mode and lists; the page on screen is not checked again until
     * the next load.
     */
    @Override
    public void OnFilterChange() {
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                updateSettings();
            }
        });
    }

    /**
     * A dead binder is replaced by a new LauncherService without one, and this fragment registers
     * on it again.
     */
    @Override
    public void OnBinderDeath() {
        ls = new LauncherService(this.getActivity(), null);
        ls.addListener(this);
    }

    /**
     * Class que accede al HTML de la página web
     */
    private class MyJavaScriptInterface {
        /**
         * Called from the script injected in onPageFinished with the document HTML. Null is
         * ignored; otherwise the HTML is stored and bloqueoPal tells the delayed page-word check
         * that it arrived.
         */
        @JavascriptInterface
        public void processHTML(String html) {
            if (html == null) {
                return;
            }
            setBodyweb(html);
            bloqueoPal = true;
        }
    }

    /**
     * Cliente que aplica las listas blanca, negra y de palabras al cargar cada página
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        /**
         * Runs when a page load starts, the bundled error pages included. It closes the previous
         * timed visit, updates the bookmark button and bars, and in filter mode 2 hides the
         * WebView and tests the URL against whitelist, blacklist and URL words; the page-word
         * check follows in onPageFinished.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // currTab and posTab are taken once per icon cycle, so later starts keep writing to
            // the same tab record until the next icon.
            if(!cambiarFavicon) {
                currTab = FragmentMain.currentTab;
                posTab = FragmentMain.posTab;
                cambiarFavicon = true;
            }


            favicon2.setImageResource(R.drawable.cargando);
            // Count label refreshed from FragmentMain on each start.
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            month++;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int seconds = c.get(Calendar.SECOND);
            // Visit closing as in onPause, except that fechaIni goes back to "0" here whether or
            // not the visit was reported.
            if (!fechaIni.equalsIgnoreCase("0")) {
                fechaFin = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, seconds);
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
                    ls.addEvent("keyLauncherSecurea81723k38dksnc.dkjeks", direUrlIni, fechaIni, fechaFin);
                    String nombre = direUrlIni.replace("http://", "").replace("www.", "");
                    if(!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, nombre, null, 0));
                    }
                }
                fechaIni = "0";
            }

            // Copia de la dirección sin la barra final, usada para comparar con las listas
            String urlAux = url;
            if (urlAux.endsWith("/")) {
                urlAux = urlAux.substring(0, urlAux.length() - 1);
            }
            // Compares the raw url, slash included, case-insensitively; a bookmark stored without
            // the trailing slash does not light the button.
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
            // Each page start hides the bars; the floating button brings them back.
            ocultarBarras();
            if (iState == 2) {
                // Hidden while the checks run so a page that may be blocked is not shown; the
                // branches below, onPageFinished and activarWebview make it visible again.
                web1.setVisibility(View.GONE);
                // Loads of the bundled error pages are not filtered; they only restore the block
                // label, set after the text so the TextWatcher does not undo the red.
                if (url.equalsIgnoreCase("file:///android_asset/error_blacklist.html") ||
                        url.equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")) {
                    ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1));
                    ed1.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);
                } else if (url.equalsIgnoreCase("file:///android_asset/error_wordlist.html") ||
                        url.equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")) {
                    // The page-word error page is left hidden here; activarWebview shows it once
                    // it is the loaded page.
                    ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                    ed1.setTextColor(Color.RED);
                } else if (url.equalsIgnoreCase("file:///android_asset/error_urllist.html") ||
                        url.equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                    ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2));
                    ed1.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);
                } else {
                    // A start marked as a redirect skips the filter once. isRedirected
                    // is cleared below, so the next start is checked.
                    if(!isRedirected) {
                        dirUrl = url;
                        // Reset for this start; a whitelist hit below sets it again.
                        blanca = false;
                        // A hit does not stop the loop, so each entry is normalised and tried.
                        for (int i = 0; i < whitelist.size(); i++) {
                            if (esUrl) {
                                if (ed1.getText().toString().contains("www.") && !whitelist.get(i).contains("www.")) {
                                    String aux = ed1.getText().toString().replace("www.", "");
                                    ed1.setText(aux);
                                }
                                if (!ed1.getText().toString().contains("www.") && whitelist.get(i).contains("www.")) {
                                    String aux = whitelist.get(i).replace("www.", "".trim());
                                    whitelist.set(i, aux);
                                }
                                if (ed1.getText().toString().contains("http://") && !whitelist.get(i).contains("http://")) {
                                    String aux = ed1.getText().toString().replace("http://", "");
                                    ed1.setText(aux);
                                }
                                if (!ed1.getText().toString().contains("http://") && whitelist.get(i).contains("http://")) {
                                    String aux = whitelist.get(i).replace("http://", "".trim());
                                    whitelist.set(i, aux);
                                }
                                if (ed1.getText().toString().contains("https://") && !whitelist.get(i).contains("https://")) {
                                    String aux = ed1.getText().toString().replace("https://", "");
                                    ed1.setText(aux);
                                }
                                if (!ed1.getText().toString().contains("https://") && whitelist.get(i).contains("https://")) {
                                    String aux = whitelist.get(i).replace("https://", "".trim());
                                    whitelist.set(i, aux);
                                }
                                if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") ||
                                        url.equalsIgnoreCase("https://encrypted.google.com/")) {
                                    contWhi++;
                                        web1.setVisibility(View.VISIBLE);
                                        ed1.setFocusable(false);
                                        ed1.setFocusableInTouchMode(true);
                                        ed1.setTextColor(0xff278c3c);
                                        comprobarNegra = false;
                                        comprobarPalabra = false;
                                        comprobarUrl = false;
                                        bloqueoPal = false;
                                        bloqueo = false;
                                        bloquear = false;
                                        blanca = true;
                                }
                            } else {
                                if (urlAux.contains("www.") && !whitelist.get(i).contains("www.")) {
                                    urlAux = urlAux.replace("www.", "");
                                }
                                if (!urlAux.contains("www.") && whitelist.get(i).contains("www.")) {
                                    String aux = whitelist.get(i).replace("www.", "".trim());
                                    whitelist.set(i, aux);
                                }
                                if (urlAux.contains("http://") && !whitelist.get(i).contains("http://")) {
                                    urlAux = urlAux.replace("http://","");
                                }
                                if (!urlAux.contains("http://") && whitelist.get(i).contains("http://")) {
                                    String aux = whitelist.get(i).replace("http://", "".trim());
                                    whitelist.set(i, aux);
                                }
                                if (urlAux.contains("https://") && !whitelist.get(i).contains("https://")) {
                                    urlAux = urlAux.replace("https://","");
                                }
                                if (!urlAux.contains("https://") && whitelist.get(i).contains("https://")) {
                                    String aux = whitelist.get(i).replace("https://", "".trim());
                                    whitelist.set(i, aux);
                                }
                                if (urlAux.toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") ||
                                        url.equalsIgnoreCase("https://encrypted.google.com/")) {
                                    // A hit clears block flags left by earlier loads, sets blanca
                                    // and shows the page at once.
                                    contWhi++;

                                        web1.setVisibility(View.VISIBLE);
                                        ed1.setFocusable(false);
                                        ed1.setFocusableInTouchMode(true);
                                        ed1.setTextColor(0xff278c3c);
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
                        // No whitelist hit, an empty whitelist included, sends the URL on to the
                        // blacklist. contWhi is zeroed only at the end of onPageFinished, so a hit
                        // from an earlier start that has not finished still counts here.
                        if (contWhi < 1) {
                            comprobarNegra = true;
                        }
                        if (comprobarNegra) {
                            // Same normalisation as the whitelist, plus a trailing slash is cut
                            // from the entry. The loop does not stop on a hit, so with several
                            // matching entries the error page is loaded again and blockword1 ends
                            // as the last one.
                            for (int i = 0; i < blacklist.size(); i++) {
                                if (esUrl) {
                                    if (ed1.getText().toString().contains("www.") && !blacklist.get(i).contains("www.")) {
                                        String aux = ed1.getText().toString().replace("www.", "");
                                        ed1.setText(aux);
                                    }
                                    if (!ed1.getText().toString().contains("www.") && blacklist.get(i).contains("www.")) {
                                        String aux = blacklist.get(i).replace("www.", "".trim());
                                        blacklist.set(i, aux);
                                    }
                                    if (ed1.getText().toString().contains("http://") && !blacklist.get(i).contains("http://")) {
                                        String aux = ed1.getText().toString().replace("http://", "");
                                        ed1.setText(aux);
                                    }
                                    if (!ed1.getText().toString().contains("http://") && blacklist.get(i).contains("http://")) {
                                        String aux = blacklist.get(i).replace("http://", "".trim());
                                        blacklist.set(i, aux);
                                    }
                                    if (ed1.getText().toString().contains("https://") && !blacklist.get(i).contains("https://")) {
                                        String aux = ed1.getText().toString().replace("https://", "");
                                        ed1.setText(aux);
                                    }
                                    if (!ed1.getText().toString().contains("https://") && blacklist.get(i).contains("https://")) {
                                        String aux = blacklist.get(i).replace("https://", "".trim());
                                        blacklist.set(i, aux);
                                    }
                                    if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                        String aux = blacklist.get(i).substring(0, blacklist.get(i).length() - 1);
                                        blacklist.set(i, aux);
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
                                    if (urlAux.contains("www.") && !blacklist.get(i).contains("www.")) {
                                        urlAux = urlAux.replace("www.", "");
                                    }
                                    if (!urlAux.contains("www.") && blacklist.get(i).contains("www.")) {
                                        String aux = blacklist.get(i).replace("www.", "".trim());
                                        blacklist.set(i, aux);
                                    }
                                    if (urlAux.contains("http://") && !blacklist.get(i).contains("http://")) {
                                        urlAux = urlAux.replace("http://", "");
                                    }
                                    if (!urlAux.contains("http://") && blacklist.get(i).contains("http://")) {
                                        String aux = blacklist.get(i).replace("http://", "".trim());
                                        blacklist.set(i, aux);
                                    }
                                    if (urlAux.contains("https://") && !blacklist.get(i).contains("https://")) {
                                        urlAux = urlAux.replace("https://", "");
                                    }
                                    if (!urlAux.contains("https://") && blacklist.get(i).contains("https://")) {
                                        String aux = blacklist.get(i).replace("https://", "".trim());
                                        blacklist.set(i, aux);
                                    }
                                    if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                        String aux = blacklist.get(i).substring(0, blacklist.get(i).length() - 1);
                                        blacklist.set(i, aux);
                                    }
                                    // A hit stops the load, keeps the WebView URL for refresh,
                                    // loads the bundled blacklist page, records the entry and
                                    // disables the URL-word stage; onPageFinished logs it after 1
                                    // s.
                                    if (urlAux.toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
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
                            // Only a clean blacklist pass enables the URL-word stage.
                            if (contBla < 1 && !bloquear) {
                                comprobarNegra = false;
                                comprobarUrl = true;
                                bloquear = false;
                            }
                        }
                        if (comprobarUrl) {
                            for (int i = 0; i < urllist.size(); i++) {
                                // URL words match anywhere, without word boundaries: entry "bet"
                                // matches "alphabet.tld". urlAux here already carries the cuts
                                // made by the earlier loops.
                                if (urlAux.toLowerCase().matches(".*" + Pattern.quote(urllist.get(i).toLowerCase()) + ".*")) {
                                    contUrl++;
                                    ed1.setTextColor(Color.RED);
                                    // direblock is read before stopLoading and urlAuxBloq after;
                                    // both come from the WebView rather than from url.
                                    direblock = web1.getUrl();
                                    web1.stopLoading();
                                    urlAuxBloq = web1.getUrl();
                                    web1.loadUrl("file:///android_asset/error_urllist.html");
                                    ed1.setText(R.string.paginabloqueada);
                                    blockword2 = urllist.get(i);
                                    bloqueo = true;
                                    comprobarPalabra = false;
                                    // The first URL-word hit ends the loop, unlike the blacklist.
                                    break;
                                }
                            }
                            // Clean pass: the page-word check in onPageFinished takes over.
                            if (contUrl < 1 && !bloqueo) {
                                comprobarPalabra = true;
                                comprobarUrl = false;
                                bloqueo = false;
                            }
                        }
                        // A block turns off the later stages and shows the error page being
                        // loaded.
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
                        // Whitelisted pages start their visit timer here; other allowed pages
                        // start it after the page-word check.
                        if (contWhi > 0) {
                            if (fechaIni.equalsIgnoreCase("0")) {
                                fechaIni = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, seconds);
                                direUrlIni = url;
                                web1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    isRedirected=false;
                }
            }else {
                // Unfiltered mode: the visit URL follows the WebView, and onPageFinished sets
                // fechaIni.
                direUrlIni = web1.getUrl();
            }
            // In any mode, an error page in the WebView gets the delete icon and the red label,
            // the colour set after the text.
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

        //Para reconocer las redirecciones
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // When filtering, the target is loaded here, so its onPageStarted runs the list checks.
            // Returning true keeps the WebView from requesting it a second time.
            if (iState == 2) {
                // Hidden so the target stays out of view until the filter callbacks decide to show
                // it.
                web1.setVisibility(View.GONE);

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    web1.loadUrl(request.getUrl().toString());
                    return true;
                }
                // Below Lollipop the WebView loads the target itself, and isRedirected marks the
                // start that follows.
                isRedirected = true;
            }
            return false;
        }

        /**
         * In mode 2, for a start that was checked: blacklist and URL-word blocks are logged after
         * 1 s, and when the URL passed the HTML is fetched and tested against the page words after
         * another 1 s. Hit counters are then zeroed and the back and forward buttons updated in
         * any mode.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            if (iState == 2) {
                if(!isRedirected) {
                    // bloquear and bloqueo are cleared once logged, so one block is reported once.
                    Handler handler1 = new Handler();
                    final Runnable r1 = new Runnable() {
                        public void run() {
                            Calendar c = Calendar.getInstance();
                            int year = c.get(Calendar.YEAR);
                            int mes = c.get(Calendar.MONTH);
                            mes++;
                            int dia = c.get(Calendar.DAY_OF_MONTH);
                            int hora = c.get(Calendar.HOUR_OF_DAY);
                            int min = c.get(Calendar.MINUTE);
                            int seg = c.get(Calendar.SECOND);
                            if (bloquear) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, mes, dia, hora, min, seg);
                                // Lock type 1, blacklist, with the finished URL and the matched
                                // entry.
                                ls.addLockEvent("keyLauncherSecurea81723k38dksnc.dkjeks", 1, url, blockword1, fechaBloq);
                                bloquear = false;
                            }
                            if (bloqueo) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, mes, dia, hora, min, seg);
                                // Lock type 3, URL words, with the matched entry.
                                ls.addLockEvent("keyLauncherSecurea81723k38dksnc.dkjeks", 3, url, blockword2, fechaBloq);
                                bloqueo = false;
                            }
                        }
                    };

                    handler1.postDelayed(r1, 1000);
                    if (comprobarPalabra) {
                        // The injected script passes the document HTML, wrapped in html tags, to
                        // processHTML through the HTMLOUT bridge.
                        web1.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                        // The check waits 1 s for that callback; if bloqueoPal is still false
                        // then, no word is tested for this page.
                        Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                if (bloqueoPal) {
                                    for (int i = 0; i < wordlist.size(); i++) {
                                        // Plain case-insensitive substring test on the whole HTML,
                                        // markup and scripts included, so "art" also matches
                                        // "start".
                                        if (getBodyweb().toLowerCase().contains(wordlist.get(i).toLowerCase())) {
                                            web1.stopLoading();
                                            contPal++;
                                            ed1.setTextColor(Color.RED);
                                            Calendar c = Calendar.getInstance();
                                            int year = c.get(Calendar.YEAR);
                                            int mes = c.get(Calendar.MONTH);
                                            mes++;
                                            int dia = c.get(Calendar.DAY_OF_MONTH);
                                            int hora = c.get(Calendar.HOUR_OF_DAY);
                                            int min = c.get(Calendar.MINUTE);
                                            int seg = c.get(Calendar.SECOND);
                                            fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, mes, dia, hora, min, seg);
                                            // Lock type 2, page words, with the matched word.
                                            ls.addLockEvent("keyLauncherSecurea81723k38dksnc.dkjeks", 2, url, wordlist.get(i), fechaBloq);
                                            urlAuxBloq = web1.getUrl();
                                            web1.loadUrl("file:///android_asset/error_wordlist.html");
                                            ed1.setText(R.string.paginabloqueada);
                                            blockword3 = wordlist.get(i);
                                            bloqueoPal = false;
                                            setComprobar(false);
                                            break;
                                        }
                                    }
                                    // onPageFinished zeroes contPal before this task runs, so a
                                    // positive count comes from the hit just found.
                                    if (contPal > 0) {
                                        setComprobar(true);
                                        return;
                                    } else if(contPal == 0){
                                        setComprobar(false);
                                        if (fechaIni.equalsIgnoreCase("0")) {
                                            Calendar c = Calendar.getInstance();
                                            int year = c.get(Calendar.YEAR);
                                            int month = c.get(Calendar.MONTH);
                                            month++;
                                            int day = c.get(Calendar.DAY_OF_MONTH);
                                            int hour = c.get(Calendar.HOUR_OF_DAY);
                                            int minute = c.get(Calendar.MINUTE);
                                            int seconds = c.get(Calendar.SECOND);
                                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, seconds);
                                            direUrlIni = web1.getUrl();
                                        }
                                        web1.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }
                }
                // activarWebview reads comprobar when called: the first call sees the value left
                // by the previous check, and the second, 1050 ms later and so after the 1000 ms
                // word check, sees the fresh result if the view is still hidden.
                if (comprobarPalabra) {
                    activarWebview();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (web1.getVisibility() == View.GONE) {
                                activarWebview();
                            }
                        }
                    }, 1050);
                } else {
                    // Whitelisted page: shown with the allowed colour, no word check.
                    if (blanca) {
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        ed1.setTextColor(0xff278c3c);
                    }
                }
            }
            // Counters are zeroed here, not at page start.
            contWhi = 0;
            contBla = 0;
            contPal = 0;
            contUrl = 0;
            // Unfiltered mode: fechaIni becomes "1", which is not "0", so the next page start or
            // pause reports this URL with "1" as its start value.
            if (iState != 2) {
                fechaIni = "1";
                direUrlIni = web1.getUrl();
                web1.setVisibility(View.VISIBLE);
                ed1.setFocusable(false);
                ed1.setFocusableInTouchMode(true);
                ed1.setTextColor(0xff278c3c);
            }
            // Back and forward buttons follow the WebView history after each finished load.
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

    /**
     * Shows the WebView 1050 ms after the call, the branch chosen by comprobar at call time. After
     * a word block it shows the view only if the page-word error page is loaded and restores its
     * label; otherwise it shows a page that has reached progress 100, and one below 100 stays
     * hidden.
     */
    public void activarWebview() {
        if (isComprobar()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html")) {
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        favicon2.setImageResource(R.mipmap.ic_delete_icon);
                        ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                        ed1.setTextColor(Color.RED);
                    }
                }
            }, 1050);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (web1.getProgress() == 100) {
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        ed1.setTextColor(0xff278c3c);
                    }
                }
            }, 1050);
        }
    }

    /**
     * Shows the WebView 100 ms later if its load has reached 100.
     */
    public void activarWebviewNoBlock() {
        new Handler().postDelayed(new Runnable() {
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
     * Prepares the bar for typing: the URL replaces the title, or the bar is emptied on an error
     * page so the block label is not edited as an address; selectAll lets typing replace the text.
     */
    public void activarFoco(View v) {
        if (web1.getUrl().equals("file:///android_asset/error_blacklist.html") ||
                web1.getUrl().equals("file:///android_asset/error_wordlist.html") ||
                web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
            ed1.setText("");
        } else {
            ed1.setText("");
            ed1.setText(web1.getUrl());
        }
        ed1.setFocusable(true);
        ed1.setFocusableInTouchMode(true);
        ed1.setSelectAllOnFocus(true);
        ed1.selectAll();
    }

    /**
     * Same choice as the swipe refresh: retry the blocked address on an error page, reload
     * otherwise.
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
     * Home button: reapplies the WebView setup, loads the home search page and greys out back and
     * forward until onPageFinished sets them from the new history.
     */
    public void paginaPrin(View v) {
        WebSettings ajustesWeb = web1.getSettings();
        ajustesWeb.supportZoom();
        ajustesWeb.setBuiltInZoomControls(false);
        ajustesWeb.setJavaScriptEnabled(true);
        ajustesWeb.setDatabaseEnabled(true);
        ajustesWeb.setDomStorageEnabled(true);
        ajustesWeb.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ajustesWeb.setMediaPlaybackRequiresUserGesture(true);
        }
        ajustesWeb.setAllowContentAccess(true);
        ajustesWeb.setLoadWithOverviewMode(true);
        ajustesWeb.setSupportZoom(true);
        ajustesWeb.setBuiltInZoomControls(true);
        ajustesWeb.setDisplayZoomControls(false);
        ajustesWeb.setAllowFileAccess(true);
        ajustesWeb.setAllowFileAccessFromFileURLs(false);
        ajustesWeb.setAppCacheEnabled(true);
        ajustesWeb.setPluginState(WebSettings.PluginState.ON);
        ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        web1.addJavascriptInterface(new Object() {
            @android.webkit.JavascriptInterface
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
                    // Here the URL-word toast names the WebView's current URL.
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, web1.getUrl()), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }

        }, "btn");
        // Same progress-bar and tab-record handling as in the search-button path.
        web1.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                    pbar.setVisibility(ProgressBar.VISIBLE);
                }
                pbar.setProgress(progress);
                if (progress == 100) {
                    pbar.setEnabled(false);
                    if (ed1.getCurrentTextColor() == Color.RED) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                    }else {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                        ed1.setText(web1.getTitle());
                    }
                }
            }
            @Override
            public void onReceivedIcon(WebView view, Bitmap bitmap) {
                super.onReceivedIcon(view, bitmap);
                int cont =  0;
                int j = 0;
                int cont1 = 0;
                cambiarFavicon=false;
                if (bitmap != null) {
                    favicon2.setImageBitmap(bitmap);
                    for(int i=1;i<FragmentMain.getTabs().size(); i++){
                        if(FragmentMain.getTabs().get(i).getPos()==currTab) {
                            cont = i;
                            j=1;
                        }
                    }
                    if(j!=0){
                    if(FragmentMain.getNewTab()>0){
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                    }else {
                        FragmentMain.getTabs().set(cont, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                    }
                    }else{
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap,TAB_POS));
                    }
                    j=0;
                    for(int i=1;i<FragmentMain.getPesta().size(); i++){
                        if(FragmentMain.getPesta().get(i).getPos()==currTab) {
                            cont1 = i;
                            j=1;
                        }
                    }
                    if(j!=0){
                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        }else{
                            FragmentMain.getPesta().set(cont1, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                        }
                    }else{
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                    }
                } else {
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });
        web1.setWebViewClient(new WebViewClient(){
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Singleton.onReceivedSslError(view, handler, error);
            }
        });
        // The bar shows the home address until onProgressChanged replaces it with the title.
        web1.loadUrl("https://www.google.com/");
        ed1.setText("https://www.google.com/");
        btBack.setEnabled(false);
        btBack.setBackgroundResource(R.drawable.ic_chevron_left_disabled_black_24dp);
        btNext.setEnabled(false);
        btNext.setBackgroundResource(R.drawable.ic_chevron_right_disabled_black_24dp);
    }

    /**
     * Saves the current history so the stored copy is up to date when Historial opens; a picked
     * URL returns through onActivityResult with request code 1.
     */
    public void abrirHistorial(View v) {
        //Se guardan los nombres en el historial
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String json = gson.toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial(""); //Limpiar datos
        Singleton.getInstancia(context).setHistorial(json); //Guardar los datos
        Singleton.getInstancia(context).setInicioHist(true); // Hay historial
        Intent intent = new Intent(context, Historial.class );
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the system downloads list.
     */
    public void abrirDescargas(View v) {
        //Download
        Intent i = new Intent();
        i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(i);
    }

    /**
     * Saves the bookmarks before Marcadores opens; a picked URL returns with request code 2.
     */
    public void abrirMarcadores(View v) {
        //Se guardan los nombres en los marcadores
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String json = gson.toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores(""); //Limpiar datos
        Singleton.getInstancia(context).setMarcadores(json); //Guardar datos
        Singleton.getInstancia(context).setInicioMarcadores(true);
        Intent intent = new Intent(context, Marcadores.class );
        startActivityForResult(intent, 2);

    }

    /**
     * Toggles the current page in the bookmarks and saves the list; error pages cannot be
     * bookmarked.
     */
    public void agregarMarcador(View v) {
        boolean protegido;
        // The three bundled error pages are protected.
        if (web1.getUrl().equalsIgnoreCase("file:///android_asset/error_blacklist.html") ||
                web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html") ||
                web1.getUrl().equalsIgnoreCase("file:///android_asset/error_urllist.html")) {
            protegido = true;
        } else {
            protegido = false;
        }
        if (!protegido) {
            if (marcador.isActivated() && "".isEmpty()) {
                // Removes each bookmark whose URL matches the page; remove(i--) steps back so the
                // element that slides into the freed slot is tested too. With [A, X, X] and page
                // X, i=1 removes, then i=1 again removes the second X.
                for(int i=0;i<FragmentMain.getMarcadores().size(); i++){
                    if(FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(web1.getUrl()))
                        FragmentMain.getMarcadores().remove(i--);
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            } else if (marcador.isActivated() && !"".isEmpty()) {
                for(int i=0;i<FragmentMain.getMarcadores().size(); i++){
                    if(FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(""))
                        FragmentMain.getMarcadores().remove(i--);
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            } else if (!marcador.isActivated() && "".isEmpty()) {
                String nombre = web1.getUrl().replace("http://", "").replace("www.", "");
                if (favicon2!=null) {
                    FragmentMain.getMarcadores().add(new Direccion(web1.getUrl(), nombre , null, 0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            } else if (!marcador.isActivated() && !"".isEmpty()) {
                String nombre = "".replace("http://", "").replace("www.", "");
                if (favicon2!=null) {
                    FragmentMain.getMarcadores().add(new Direccion("", nombre, null, 0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            }
            //Se guardan los nombres en los marcadores
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            String json = gson.toJson(FragmentMain.getMarcadores());
            Singleton.getInstancia(context).setMarcadores(""); //Limpiar los datos
            Singleton.getInstancia(context).setMarcadores(json); //Guardar datos
            // An empty list also clears the flag that says bookmarks exist.
            if(FragmentMain.getMarcadores().size() == 0){
                Singleton.getInstancia(context).setInicioMarcadores(false);
            }else{
                Singleton.getInstancia(context).setInicioMarcadores(true);
            }
        }else {
            // Toast shown instead of bookmarking an error page.
            Toast.makeText(context, getString(R.string.blockfav), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the page and shows a dialog with a three-column grid over FragmentMain.getPesta().
     * Cell 0 opens a new tab in the first free slot; other cells switch to that tab. The close-all
     * button and borrarTab depend on the fab2 and adapter2 set here.
     */
    public void cambiartab(View v) {
        web1.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tab);

        final GridView gridview2 = (GridView) dialog.findViewById(R.id.listaOpc);
        fab2=(FloatingActionButton)dialog.findViewById(R.id.fab);
        // With one tab or fewer, close-all is greyed and disabled.
        if(Integer.parseInt(tab.getText().toString().trim()) <= 1) {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        }else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }
        // Close-all: trims both tab lists, resets the count to 1 and makes the tab left at index 1
        // current.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                // Walks down to index 2, so index 0 (the new-tab cell) and index 1 stay. An entry
                // is removed when its host is null, or when it differs from the R.string.tab label
                // and the list does not hold exactly two entries (&& binds tighter than ||).
                for(i=FragmentMain.getTabs().size()-1;i>=2;i--){
                    if(FragmentMain.getTabs().get(i).getHost()==null||!FragmentMain.getTabs().get(i).getHost().equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getTabs().size()!=2) {
                        FragmentMain.getTabs().remove(i);
                    }
                }
                for(i=FragmentMain.getPesta().size()-1;i>=2;i--){
                    if(FragmentMain.getPesta().get(i).getHost()==null||!FragmentMain.getPesta().get(i).getHost().equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getPesta().size()!=2) {
                        FragmentMain.getPesta().remove(i);
                    }
                }

                FragmentMain.setNumTabs(1);
                tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                if(Integer.parseInt(tab.getText().toString().trim()) == 1) {
                    fab2.setBackgroundResource(R.color.grey_400);
                    fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
                    fab2.setEnabled(false);
                }
                // The slot flags are rebuilt around the remaining tab: false for its slot, true
                // for the other ten, true meaning free for a new tab. A position outside 1 to 11
                // leaves the flags as they were.
                FragmentMain.currentTab = FragmentMain.getTabs().get(1).getPos();
                if(FragmentMain.currentTab == 1){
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
                }else if(FragmentMain.currentTab == 2){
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
                }else if(FragmentMain.currentTab == 3){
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
                }else if(FragmentMain.currentTab == 4){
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
                }else if(FragmentMain.currentTab == 5){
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
                }else if(FragmentMain.currentTab == 6){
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
                }else if(FragmentMain.currentTab == 7){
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
                }else if(FragmentMain.currentTab == 8){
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
                }else if(FragmentMain.currentTab == 9){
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
                }else if(FragmentMain.currentTab == 10){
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
                }else if(FragmentMain.currentTab == 11){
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

                // Refreshes the grid after the lists were trimmed.
                adapter2.notifyDataSetChanged();
            }
        });
        // The adapter reads the shared pesta list directly, so changes to it show after
        // notifyDataSetChanged.
        adapter2 = new ArrayAdapt(context, FragmentMain.getPesta(),1,TAB_POS);
        gridview2.setNumColumns(3);
        gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Cell 0 is the new-tab cell; history and bookmarks are saved before the switch.
                if (position == 0) {
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    String json = gson.toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial(""); //Limpiar datos
                    Singleton.getInstancia(context).setHistorial(json); //Guardar los datos
                    Singleton.getInstancia(context).setInicioHist(true); // Hay historial
                    Gson gson2 = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    String json2 = gson2.toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores(""); //Limpiar los datos
                    Singleton.getInstancia(context).setMarcadores(json2); //Guardar datos
                    Singleton.getInstancia(context).setInicioMarcadores(true);
                    // Slots are tried in order 1 to 11; the first free one gets a new tab on the
                    // home search page, and mostrarTab gets the zero-based index, slot minus one.
                    // The label is raised by one first.
                    if (FragmentMain.isEsTab1()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 1);
                        FragmentMain.mostrarTab(0);

                    } else if (FragmentMain.isEsTab2()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 2);
                        FragmentMain.mostrarTab(1);

                    } else if (FragmentMain.isEsTab3()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 3);
                        FragmentMain.mostrarTab(2);

                    } else if (FragmentMain.isEsTab4()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 4);
                        FragmentMain.mostrarTab(3);

                    } else if (FragmentMain.isEsTab5()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 5);
                        FragmentMain.mostrarTab(4);
                    } else if (FragmentMain.isEsTab6()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 6);
                        FragmentMain.mostrarTab(5);
                    } else if (FragmentMain.isEsTab7()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 7);
                        FragmentMain.mostrarTab(6);
                    } else if (FragmentMain.isEsTab8()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 8);
                        FragmentMain.mostrarTab(7);
                    } else if (FragmentMain.isEsTab9()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 9);
                        FragmentMain.mostrarTab(8);
                    } else if (FragmentMain.isEsTab10()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 10);
                        FragmentMain.mostrarTab(9);
                    }else if (FragmentMain.isEsTab11()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 11);
                        FragmentMain.mostrarTab(10);
                    }else {
                        // All eleven slots taken: the page comes back with a limit toast.
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Gson gson2 = new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .create();
                    String json2 = gson2.toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial(""); //Limpiar los datos
                    Singleton.getInstancia(context).setHistorial(json2); //Guardar los cambios
                    Singleton.getInstancia(context).setInicioHist(true); // Hay historial
                    Gson gson3 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String json3 = gson3.toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores(""); //Limpiar los datos
                    Singleton.getInstancia(context).setMarcadores(json3); //Guardar los datos
                    Singleton.getInstancia(context).setInicioMarcadores(true); // Hay marcadores
                    // Switches to the tab in this cell; openTab takes the zero-based slot, pos
                    // minus 1.
                    FragmentMain.openTab(FragmentMain.getTabs().get(position).getPos()-1);
                    // In filter mode the page is shown only if fully loaded; a half-loaded one
                    // stays hidden for the filter callbacks to reveal.
                    if(iState == 2) {
                        if (web1.getProgress() == 100) {
                            web1.setVisibility(View.VISIBLE);
                        }
                    }else {
                        web1.setVisibility(View.VISIBLE);
                    }
                    FragmentMain.currentTab = FragmentMain.getTabs().get(position).getPos();
                    tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                }

                // Picking a cell closes the dialog.
                dialog.dismiss();
            }
        });
        // Back and outside taps do not close the dialog.
        dialog.setCancelable(false);
        gridview2.setAdapter(adapter2);
        dialog.show();
    }

    /**
     * Closes the tab at list index pos: its slot is marked free and, while more than two entries
     * remain, it is removed from both lists and the count drops by one. Example: with [cell, A, B]
     * and pos 2, B goes, the count drops from 2 to 1 and close-all turns grey. Needs the dialog
     * built by cambiartab for fab2 and adapter2.
     */
    public static void borrarTab(int pos, boolean esNuevo, int posOpen) {

        // Slot number of the closed tab, 1 to 11, read before removal.
        posi = FragmentMain.getTabs().get(pos).getPos();

        if(posi==1)
            FragmentMain.setEsTab1(true);
        else if(posi==2)
            FragmentMain.setEsTab2(true);
        else if(posi==3)
            FragmentMain.setEsTab3(true);
        else if(posi==4)
            FragmentMain.setEsTab4(true);
        else if(posi==5)
            FragmentMain.setEsTab5(true);
        else if(posi==6)
            FragmentMain.setEsTab6(true);
        else if(posi==7)
            FragmentMain.setEsTab7(true);
        else if(posi==8)
            FragmentMain.setEsTab8(true);
        else if(posi==9)
            FragmentMain.setEsTab9(true);
        else if(posi==10)
            FragmentMain.setEsTab10(true);
        else if(posi==11)
            FragmentMain.setEsTab11(true);

        // Both lists are indexed alike, so the same pos is removed from each.
        if(FragmentMain.getTabs().size()>2) {
            FragmentMain.getTabs().remove(pos);
            FragmentMain.getPesta().remove(pos);
            FragmentMain.setNumTabs(FragmentMain.getNumTabs()-1);
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));
        }
        // Close-all follows the new count shown on the label.
        if(Integer.parseInt(tab.getText().toString().trim()) <= 1) {
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        }else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * Static back step used by the report handlers and the bar's back key: from a reported error
     * page or block label it goes back two entries, otherwise one; with no history it loads the
     * home search page.
     */
    public static void onBackPressed() {
        if (web1.canGoBack()) {
            ed1.setTextColor(Color.BLACK);

            if (web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") ||
                    web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar") ||
                    web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar") ||
                    web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword1)) ||
                    web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword3)) ||
                    web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword2))) {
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

    /**
     * Back button, same step as the back key.
     */
    public void goBack(View v) {
        onBackPressed();
    }

    /**
     * Does nothing when there is no forward entry.
     */
    public void goNext(View v) {
        if (web1.canGoForward()) {
            ed1.setTextColor(Color.BLACK);
            web1.goForward();
        }
    }

    /**
     * Brings the bars back: visible, opaque and sliding to 0 over 500 ms; the refresh layout is
     * padded by the bar heights so the page is not covered.
     */
    public void mostrarBarras(View v) {
        inf.clearAnimation();
        sup.clearAnimation();
        sup.setVisibility(View.VISIBLE);
        inf.setVisibility(View.VISIBLE);
        sup.setAlpha(1.0f);
        inf.setAlpha(1.0f);
        inf.animate().translationY(0).setDuration(500);
        sup.animate().translationY(0).setDuration(500);
        fab.hide();
        lay.setPadding(0,sup.getHeight(),0,inf.getHeight());
    }

    /**
     * Hides both bars at once, shows the floating button and takes focus away from the address
     * bar.
     */
    public void ocultarBarras() {
        inf.clearAnimation();
        sup.clearAnimation();
        sup.setVisibility(View.GONE);
        inf.setVisibility(View.GONE);
        sup.setAlpha(0.0f);
        inf.setAlpha(0.0f);
        fab.show();
        ed1.setFocusable(false);
        ed1.setFocusableInTouchMode(true);
        lay.setPadding(0,0,0,0);
        // The slide off-screen leaves the translation that mostrarBarras animates back to 0.
        inf.animate().translationY(inf.getHeight()).setDuration(1000);
        sup.animate().translationY(-sup.getHeight()).setDuration(1000);
    }

    public String getBodyweb() {
        return bodyweb;
    }

    public void setBodyweb(String bodyweb) {
        this.bodyweb = bodyweb;
    }

    /**
     * Result of the last page-word check, read by activarWebview.
     */
    public boolean isComprobar() {
        return comprobar;
    }

    public void setComprobar(boolean comprobar) {
        this.comprobar = comprobar;
    }

    /**
     * Builds a WebView with the same setup as paginaPrin and raises the tab count label by one.
     */
    public void nuevaTab(String url){
        final WebView web = new WebView(context);

        WebSettings ajustesWeb = web.getSettings();
        ajustesWeb.supportZoom();
        ajustesWeb.setBuiltInZoomControls(false);
        ajustesWeb.setJavaScriptEnabled(true);
        ajustesWeb.setDatabaseEnabled(true);
        ajustesWeb.setDomStorageEnabled(true);
        ajustesWeb.setSupportMultipleWindows(true);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ajustesWeb.setMediaPlaybackRequiresUserGesture(true);
        }
        ajustesWeb.setAllowContentAccess(true);
        ajustesWeb.setLoadWithOverviewMode(true);
        ajustesWeb.setSupportZoom(true);
        ajustesWeb.setBuiltInZoomControls(true);
        ajustesWeb.setDisplayZoomControls(false);
        ajustesWeb.setAllowFileAccess(true);
        ajustesWeb.setAllowFileAccessFromFileURLs(false);
        ajustesWeb.setAppCacheEnabled(true);
        ajustesWeb.setPluginState(WebSettings.PluginState.ON);
        ajustesWeb.setJavaScriptCanOpenWindowsAutomatically(true);
        web.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        web.addJavascriptInterface(new Object()
        {
            @android.webkit.JavascriptInterface
            public void performClick()
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s",blockword1), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword2))) {
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s",blockword2,web.getUrl()), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }

        }, "btn");
        web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                if (progress < 100 && pbar.getVisibility() == ProgressBar.GONE) {
                    pbar.setVisibility(ProgressBar.VISIBLE);
                }
                pbar.setProgress(progress);
                if (progress == 100) {
                    pbar.setEnabled(false);
                    if (ed1.getCurrentTextColor() == Color.RED) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                    }else {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                        ed1.setText(web1.getTitle());
                    }
                }
            }
            @Override
            public void onReceivedIcon(WebView view, Bitmap bitmap) {
                super.onReceivedIcon(view, bitmap);
                int cont =  0;
                int j = 0;
                int cont1 = 0;
                cambiarFavicon=false;
                if (bitmap != null) {
                    favicon2.setImageBitmap(bitmap);
                    for(int i=1;i<FragmentMain.getTabs().size(); i++){
                        if(FragmentMain.getTabs().get(i).getPos()==currTab) {
                            cont = i;
                            j=1;
                        }
                    }
                    if(j!=0){
                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                        }else {
                            FragmentMain.getTabs().set(cont, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                        }
                    }else{
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap,TAB_POS));
                    }
                    j=0;
                    for(int i=1;i<FragmentMain.getPesta().size(); i++){
                        if(FragmentMain.getPesta().get(i).getPos()==currTab) {
                            cont1 = i;
                            j=1;
                        }
                    }
                    if(j!=0){
                        if(FragmentMain.getNewTab()>0){
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        } else {
                            FragmentMain.getPesta().set(cont1, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                        }
                    }else{
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), bitmap, TAB_POS));
                    }
                } else {
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });
        web.setWebViewClient(new WebViewClient(){
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Singleton.onReceivedSslError(view, handler, error);
            }
        });
        ((BitmapDrawable) favicon2.getDrawable()).getBitmap();
        crearTab=true;
        // The loop leaves currentTab at the last index, size minus one, and unchanged when the
        // list is empty.
        for(int i=0;i<FragmentMain.getTabs().size();i++){
            FragmentMain.currentTab = i;
        }
        // The label is parsed and raised by one, so it must hold a plain number.
        tab.setText(String.valueOf(Integer.parseInt(tab.getText().toString())+1));
    }

    /**
     * Long-press menu on the page. The hit test decides: images, including images inside links,
     * get a save item; plain links get an open-in-tab item.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Captured when the menu is built and used when its item is clicked.
        final WebView.HitTestResult result = web1.getHitTestResult();
        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // link was set when this menu was built, so it says which item was offered.
                if(link){
                    // Link target from the hit test.
                    urlTab = result.getExtra();

                    //Se guardan los nombres en el historial
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String json = gson.toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial(""); //Limpiar datos
                    Singleton.getInstancia(context).setHistorial(json); //Guardar los datos
                    Singleton.getInstancia(context).setInicioHist(true);
                    Gson gson2 = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String json2 = gson2.toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores(""); //Limpiar los datos
                    Singleton.getInstancia(context).setMarcadores(json2); //Guardar datos
                    Singleton.getInstancia(context).setInicioMarcadores(true);
                    // Same slot search as the grid's new-tab cell, passing true and the link
                    // target instead of the home page.
                    if (FragmentMain.isEsTab1()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 1);
                        FragmentMain.mostrarTab(0);

                    } else if (FragmentMain.isEsTab2()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 2);
                        FragmentMain.mostrarTab(1);

                    } else if (FragmentMain.isEsTab3()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 3);
                        FragmentMain.mostrarTab(2);

                    } else if (FragmentMain.isEsTab4()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 4);
                        FragmentMain.mostrarTab(3);

                    } else if (FragmentMain.isEsTab5()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 5);
                        FragmentMain.mostrarTab(4);
                    } else if (FragmentMain.isEsTab6()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 6);
                        FragmentMain.mostrarTab(5);
                    } else if (FragmentMain.isEsTab7()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 7);
                        FragmentMain.mostrarTab(6);
                    } else if (FragmentMain.isEsTab8()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 8);
                        FragmentMain.mostrarTab(7);
                    } else if (FragmentMain.isEsTab9()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 9);
                        FragmentMain.mostrarTab(8);
                    } else if (FragmentMain.isEsTab10()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 10);
                        FragmentMain.mostrarTab(9);
                    }else if (FragmentMain.isEsTab11()) {
                        int numTabs = FragmentMain.getNumTabs();
                        tab.setText(String.valueOf(numTabs + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab,true, 11);
                        FragmentMain.mostrarTab(10);
                    }else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }

                    web1.setVisibility(View.VISIBLE);
                }else{
                    // Images are always saved under DCIM in the folder named by
                    // R.string.carpetadesc, named by the time and the image's own name. The folder
                    // is created first if missing.
                    Uri source = Uri.parse(result.getExtra());
                    DownloadManager.Request request = new DownloadManager.Request(source);
                    if (!(new File(Environment.getExternalStorageDirectory() + "/DCIM/"+ getString(R.string.carpetadesc))).exists()) {
                        (new File(Environment.getExternalStorageDirectory() + "/DCIM/"+ getString(R.string.carpetadesc))).mkdirs();
                    }
                    // File name is the current millisecond count, an underscore and the guessed
                    // name, such as "<millis>_pic.png", so repeated saves of one image get
                    // distinct files.
                    request.setDestinationUri(Uri.fromFile(new File( new File(
                            Environment.getExternalStorageDirectory() + "/DCIM/"+ getString(R.string.carpetadesc)), System.currentTimeMillis() + "_" + URLUtil.guessFileName(result.getExtra(), null, null))));
                    // start download
                    mDManager.enqueue(request);
                    Toast toast= Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_SHORT);
                    toast.show();
                }
                return true;
            }
        };

        // SRC_IMAGE_ANCHOR_TYPE, an image inside a link, counts as an image and gets the save
        // item.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
        {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 1, 0, getString(R.string.guardarImg)).setOnMenuItemClickListener(handler);
            link=false;
        }
        else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)
        {
            // Menu options for an href.
            menu.setHeaderTitle(result.getExtra());
            // Plain links get the open-in-tab item.
            menu.add(0, 2, 0, getString(R.string.abrirtab)).setOnMenuItemClickListener(handler);
            link=true;
        }
    }

    /**
     * Refreshes the count label when this page becomes visible; tab is null until onCreateView
     * runs.
     */
    public void setUserVisibleHint(boolean isVisibleFragment) {
        super.setUserVisibleHint(isVisibleFragment);

        if(isVisibleFragment) {
            if (tab !=null) {
                tab.setText(String.valueOf(FragmentMain.getNumTabs()));
            }
        }
    }

    /**
     * Request 1 comes from abrirHistorial with extra "result", request 2 from abrirMarcadores with
     * "result2"; the chosen URL loads here and passes through the filters like any other.
     */
    public void onActivityResult(int requestcode, int resultcode, Intent intent) {

        super.onActivityResult(requestcode, resultcode, intent);

        if (requestcode == 1 && resultcode == Activity.RESULT_OK) {

            String result = intent.getStringExtra("result");
            web1.loadUrl(result);
        }
        if (requestcode == 2 && resultcode == Activity.RESULT_OK) {

            String result = intent.getStringExtra("result2");
            web1.loadUrl(result);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    /**
     * action_settings is consumed with no further action.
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
     * Plain WebView history query.
     */
    public boolean canGoBack(){
        return web1.canGoBack();
    }

    /**
     * Plain WebView back, without the two-step move that onBackPressed makes on error pages.
     */
    public void goBack(){
        web1.goBack();
    }
    // Broadcast Receiver
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }
}

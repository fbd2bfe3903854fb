/*
 * A browser tab that shows pages in a WebView. When the launcher service reports internet
 * configuration 2, every page load is checked in stages against lists fetched from that service: a
 * whitelist, a URL blacklist, words that may appear in the URL, and words in the page body.
 * Blocked pages are replaced with bundled error pages, and block events are reported back to the
 * service. Visit start and end stamps are sent as events and appended to the history in
 * FragmentMain, and history and bookmarks are written as JSON to Singleton before other screens
 * open and on pause. Tab creation and switching go through static state in FragmentMain and a
 * dialog grid. Several static fields (web1, ed1, context, the blockwords, adapter2, fab2) are read
 * by the static methods, so onCreateView must have run before borrarTab or onBackPressed is
 * called, and cambiartab must have run before borrarTab.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import android.webkit.WebView.HitTestResult;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class Tab11 extends Fragment implements LauncherServiceListener{

    /**
     * Value written as the last argument of every Direccion this fragment stores in FragmentMain's
     * tab and pesta lists from the favicon callbacks; it is also passed to ArrayAdapt when the tab
     * grid is built.
     */
    private static final int TAB_POS = 11;

    /*LAUNCHER CLIENT*/
    private LauncherService ls;	//Helper proveedor launcher

    /**
     * Only read in onPageStarted: when true, the list checks compare against the address field
     * text; when false, they compare against the loading URL with any trailing slash removed.
     */
    private boolean esUrl = false;

    private String Address;
    /**
     * Static so the static onBackPressed can reset its colour. Its text colour doubles as state:
     * red means the current page is blocked, and the progress callbacks read it to choose the bar
     * drawable and to decide whether the page title may overwrite the text.
     */
    private static EditText ed1;
    /**
     * Public and static so static helpers and other classes can navigate the tab without an
     * instance reference.
     */
    public static WebView web1;
    private ProgressBar pbar;
    private ProgressDialog dialog ;
    private Button bt1;
    /**
     * Result of the last page-word scan, set through setComprobar. activarWebview reads it to
     * choose between showing the word error page and revealing a page that passed.
     */
    private boolean comprobar = false;
    /**
     * Set when a blacklist entry matches. onPageFinished then records lock event type 1 and clears
     * the flag one second later.
     */
    private boolean bloquear=false;
    /**
     * Set when a URL-word entry matches. onPageFinished then records lock event type 3 and clears
     * the flag one second later.
     */
    private boolean bloqueo=false;
    /**
     * Blacklist entries, refilled from ls.getBlocked() by listaNegra. The filter rewrites entries
     * in place while it compares them.
     */
    private ArrayList<String> blacklist;
    private ArrayList<String> whitelist;
    /**
     * Words searched for in the page HTML, refilled from ls.getWords() by listaPalabras.
     */
    private ArrayList<String> wordlist;

    /**
     * Words searched for as plain substrings of the loading URL, refilled from ls.getWordsPlus()
     * by listaPalDirec.
     */
    private ArrayList<String> urllist;

    /**
     * Last value of ls.getInternetConfig(). The list checks only run when it is 2. The startup
     * handler loads the first page itself only when the service reports -1.
     */
    private int iState;
    private Button btBack;
    private Button btHome;
    private Button btNext;
    private Button btRefresh;
    private Button btFav;
    private Button btHist;
    private Button btDownload;
    /**
     * Set by processHTML once the injected script has delivered the page HTML. The delayed word
     * scan only runs while it is true, and it is cleared after a hit.
     */
    private boolean bloqueoPal=false;
    /**
     * Last HTML string passed from the page through the HTMLOUT bridge; the word scan reads it
     * through getBodyweb.
     */
    private String bodyweb;
    /**
     * Stage gate: true means the blacklist stage runs. It is set when no whitelist entry matched.
     */
    private boolean comprobarNegra=false;
    /**
     * Stage gate for the page-word scan in onPageFinished. It is set only when the URL-word stage
     * found nothing.
     */
    private boolean comprobarPalabra=false;
    /**
     * Stage gate for the URL-word stage. It is set when the blacklist stage ran without a hit.
     */
    private boolean comprobarUrl=false;
    /**
     * Blacklist entry that caused the last block. The address field then shows the blocked message
     * followed by ": " and this entry, and the back and report logic compare against that same
     * text.
     */
    private static String blockword1;
    /**
     * URL-word entry that caused the last block; shown and compared in the same "message: entry"
     * form as blockword1.
     */
    private static String blockword2;
    /**
     * Page word that caused the last block; shown and compared in the same "message: entry" form
     * as blockword1.
     */
    private static String blockword3;
    private String dirUrl;

    private SwipeRefreshLayout lay;
    /**
     * HTML page listing all four lists, rebuilt in updateSettings. Building it is also what
     * refills the lists, because each list method clears and reloads its list.
     */
    private String summary;
    /**
     * True when the current page matched a whitelist entry. onPageFinished then shows the page
     * with the green address text without running the word scan.
     */
    private boolean blanca=false;
    private int numPag=0;
    /**
     * URL of the visit whose start stamp is held in fechaIni. The next onPageStarted or onPause
     * sends it as an event together with the end stamp.
     */
    private String direUrlIni;
    private int cont=0;

    private String direblock;//LINK GUARDADO
    private LinearLayout sup;
    private LinearLayout inf;
    private FloatingActionButton fab;
    private static FloatingActionButton fab2;
    public static Button tab;
    public Button marcador;
    private static Context context;
    /**
     * Zero until the first page has been configured and loaded. The startup handler and
     * updateSettings both check it and increment it, so whichever runs first does the setup and
     * the other skips it.
     */
    private int contActual=0;
    /**
     * Whitelist matches for the current load. It is reset with the other three counters at the end
     * of onPageFinished.
     */
    private int contWhi=0;
    private int contBla=0;
    private int contPal=0;
    private int contUrl=0;
    /**
     * URL that was loading when a block replaced it with an error page. Refreshing or reloading
     * from an error page loads this URL again, which runs the checks again.
     */
    private String urlAuxBloq;
    public ImageView favicon2;
    private DownloadManager mDManager ;
    /**
     * Start stamp of the open visit, or "0" when no visit is open. The digits come from %02d
     * fields, so the year keeps four digits and the other parts are zero-padded. Outside filter
     * mode onPageFinished sets it to "1".
     */
    private String fechaIni="0";
    /**
     * Visit end stamp, in the same format as fechaIni, built just before the event is sent.
     */
    private String fechaFin;
    /**
     * Stamp sent with each lock event.
     */
    private String fechaBloq;
    /**
     * Temporary result of the bookmark lookup in onPageStarted. It is reset to false right after
     * the bookmark button is updated.
     */
    public boolean activated=false;
    private String urlTab;
    /**
     * Set when the context menu is built and read when an item is clicked. True opens the link in
     * a new tab; false downloads the image.
     */
    private boolean link=false;
    private boolean crearTab=false;

    /**
     * Tab position used by the favicon callbacks to find this tab's entry in FragmentMain's lists.
     * It is copied from FragmentMain.currentTab on the first page start after each favicon update.
     */
    private int currTab = 1;
    private static int posi;
    /**
     * Latch that makes onPageStarted copy currentTab and posTab only once per favicon cycle;
     * onReceivedIcon clears it.
     */
    private boolean cambiarFavicon = false;
    private int posTab = 1;
    /**
     * Static so the static borrarTab can refresh the tab grid after removing an entry.
     */
    private static ArrayAdapt adapter2;

    /**
     * Matched with find() against the typed text. "example.org/page" matches a host with at least
     * one dot, so it is loaded as an address; "two words" fails and becomes a search. The
     * character classes are lower-case only and no case flag is used, so a capital letter in the
     * host sends the text to search.
     */
    public static final String URL_REGEX = "^((http?|ftp|https?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * Set in shouldOverrideUrlLoading on the branch that does not reload the URL itself. The next
     * onPageStarted then skips the list checks and clears the flag.
     */
    private boolean isRedirected=false;

    /**
     * Registers a back-stack listener on the fragment manager. When the stack empties, it
     * navigates this tab's WebView back instead of leaving.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // An empty back stack means no fragment is left to pop, so the back action is
                // applied to the page history instead.
                if (getFragmentManager().getBackStackEntryCount() == 0) {


                    // ed1 goes back to black so the red blocked colour does not carry over to the
                    // earlier page.
                    if(web1.canGoBack()) {
                        ed1.setTextColor(Color.BLACK);
                        // Matches reported error pages (the ?submit=Reportar form) or the blocked
                        // message text. Two goBack calls step past the error page and the history
                        // entry before it, landing before the page that triggered the block.
                        if(web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar")
                                || web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar")
                                || web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar")
                                || web1.getUrl().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword1))
                                || web1.getUrl().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword3))
                                || web1.getUrl().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword2))){
                            web1.goBack();
                            web1.goBack();
                        }else{
                            web1.goBack();
                        }
                    }else{
                        // With no history left, the search home page is loaded and its URL is
                        // shown in the address field.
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

    /**
     * Builds the tab view and wires every control to its handler. It restores or creates the
     * launcher service client and installs the download handler. It then posts a delayed first
     * page load for when the service reports configuration -1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){

        final View view = inflater.inflate(R.layout.activity_tab1, container,false);
        // Stored in a static field so the static borrarTab and onBackPressed, and the toasts, can
        // reach resources.
        context = getActivity();
        // The lists start empty and stay empty until updateSettings runs after the launcher
        // service connects.
        blacklist = new ArrayList<>();
        whitelist = new ArrayList<>();
        wordlist = new ArrayList<>();
        urllist = new ArrayList<>();


        // Its text holds the tab count as a number. cambiartab and nuevaTab parse it with
        // Integer.parseInt, so it must never hold anything else.
        tab = (Button) view.findViewById(R.id.tabs2);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiartab(view);
            }
        });

        /*REFERENCIA OBJETOS INTERFAZ APP EN EL CONTEXTO*/
        lay = (SwipeRefreshLayout) view.findViewById( R.id.swipe_layout );
        // Pull to refresh. On an error page it reloads the blocked address, so the checks in
        // onPageStarted decide again; elsewhere it reloads the page.
        lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Exact equals on the bare error-page URLs, so the ?submit=Reportar forms fall
                // through to a plain reload.
                if(web1.getUrl().equals("file:///android_asset/error_blacklist.html")){
                    favicon2.setImageResource(R.mipmap.ic_delete_icon);
                    web1.loadUrl(urlAuxBloq);
                }else if(web1.getUrl().equals("file:///android_asset/error_wordlist.html")){
                    favicon2.setImageResource(R.mipmap.ic_delete_icon);
                    web1.loadUrl(urlAuxBloq);
                }else if(web1.getUrl().equals("file:///android_asset/error_urllist.html")){
                    favicon2.setImageResource(R.mipmap.ic_delete_icon);
                    web1.loadUrl(urlAuxBloq);
                }
                else{
                    web1.reload();
                }
                // The spinner is cleared at once because loading progress is shown in pbar
                // instead.
                if(lay.isRefreshing()) {
                    lay.setRefreshing(false);
                }
            }
        });

        sup = (LinearLayout) view.findViewById(R.id.barraSup);
        inf = (LinearLayout) view.findViewById(R.id.barraInf);

        // Any touch on the bottom bar hides both bars. Returning true consumes the event, so
        // buttons under the touch do not also receive it.
        inf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ocultarBarras();
                return true;
            }
        });

        // Floating button that brings the bars back. It starts hidden because the bars start
        // visible, and ocultarBarras shows it.
        fab = (FloatingActionButton) view.findViewById(R.id.fbtnBars);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarBarras(view);
            }
        });

        fab.hide();

        web1 = (WebView) view.findViewById(R.id.webView1);

        // On any focus change of the WebView, the address field shows the page title instead of
        // the URL.
        web1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ed1.setText(web1.getTitle());
            }
        });



        // Long presses on the page then reach onCreateContextMenu, which offers saving images or
        // opening links in a new tab.
        registerForContextMenu(web1);



        /*CUADRO DE TEXTO DE DIRECION*/
        ed1 = (EditText) view.findViewById(R.id.editText1);



        // Focus changes on the address field swap the title for the URL and select it all, so
        // typing replaces it.
        ed1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                activarFoco(view);

            }
        });

        // Go button. Its handler turns the typed text into an address or a search and loads it.
        bt1=(Button)view.findViewById(R.id.button);
        btRefresh = (Button) view.findViewById(R.id.button4);

        btRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recargar(view);
            }
        });
        btBack = (Button)view.findViewById(R.id.button1);

        btBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack(view);
            }
        });

        btNext = (Button)view.findViewById(R.id.button3);
        btNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goNext(view);
            }
        });

        btHome = (Button)view.findViewById(R.id.button2);
        btHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                paginaPrin(view);
            }
        });

        btHist = (Button)view.findViewById(R.id.button6);
        btHist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirHistorial(view);
            }
        });

        btFav = (Button)view.findViewById(R.id.button8);
        btFav.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirMarcadores(view);
            }
        });

        btDownload = (Button)view.findViewById(R.id.button9);
        btDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirDescargas(view);
            }
        });


        pbar = (ProgressBar) view.findViewById(R.id.progressBar1);
        ed1.setTextColor(Color.BLACK);
        marcador = (Button)view.findViewById(R.id.button5);

        marcador.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                agregarMarcador(view);
            }
        });

        // Submit path. It normalises the text, chooses between address and search, reapplies the
        // WebView settings, bridges and clients, then loads the result. The Enter key listener
        // below repeats the same steps.
        bt1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //BUSCAR DIRECCION PROPORCIONADA
                String temp = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD);
                // NFD splits accented letters into a base letter plus combining marks, and the
                // regex removes the marks, so "canción" becomes "cancion". The cleaned text is
                // written back before matching.
                String html = temp.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                ed1.setText(html);
                Pattern p = Pattern.compile(URL_REGEX);
                Matcher m = p.matcher(ed1.getText().toString());
                // When the field holds a reported error-page URL, nothing is loaded and the field
                // is cleared instead.
                if(!(ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") ||
                        ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") ||
                        ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar"))) {
                    if(m.find()) {
                        if (!ed1.getText().toString().contains("https://") && !ed1.getText().toString().contains("http://")) {
                            Address = "http://" + ed1.getText().toString();
                        }else{
                            Address = ed1.getText().toString();
                        }
                    }else{
                        // Text that is not an address becomes a search query; Uri.encode turns
                        // "gatos negros" into "gatos%20negros".
                        Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                    }

                    // Settings are reapplied on every submit. Later calls override earlier ones,
                    // so built-in zoom ends enabled with its on-screen controls hidden.
                    WebSettings ajustes = web1.getSettings();

                    ajustes.supportZoom();
                    ajustes.setBuiltInZoomControls(false);
                    ajustes.setJavaScriptEnabled(true);
                    ajustes.setDatabaseEnabled(true);
                    ajustes.setDomStorageEnabled(true);
                    ajustes.setSupportMultipleWindows(true);

                    // setMediaPlaybackRequiresUserGesture exists from API 17, hence the version
                    // guard.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ajustes.setMediaPlaybackRequiresUserGesture(true);
                    }
                    ajustes.setAllowContentAccess(true);
                    ajustes.setSupportZoom(true);
                    ajustes.setBuiltInZoomControls(true);
                    ajustes.setDisplayZoomControls(false);
                    ajustes.setLoadWithOverviewMode(true);
                    ajustes.setAllowFileAccess(true);
                    // Content and file access are allowed, but scripts on file URLs cannot read
                    // other files.
                    ajustes.setAllowFileAccessFromFileURLs(false);
                    ajustes.setAppCacheEnabled(true);
                    ajustes.setPluginState(WebSettings.PluginState.ON);
                    ajustes.setJavaScriptCanOpenWindowsAutomatically(true);

                    // HTMLOUT receives the page HTML for the word scan. The "btn" bridge exposes
                    // performClick, which the bundled error pages can call for the report action.
                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    web1.addJavascriptInterface(new Object(){

                        @JavascriptInterface
                        public void performClick(){
                            // Bridge methods are called by the WebView off the UI thread, so the
                            // toast, colour change and navigation are posted to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                            // The address field text tells which kind of block is showing.
                            // blockword1 is tested first, so if two blockwords hold the same
                            // entry, the address message wins. Every branch sets red and steps
                            // back out of the error page.
                            if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword1))){
                                Toast.makeText(context,String.format("Se ha reportado el bloqueo de la dirección: %s",blockword1),Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword3))){
                                Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s",blockword3),Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword2))){
                                Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s",blockword2,Address),Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                                }
                            });
                        }
                    }, "btn" );

                    // Drives the progress bar. It also replaces the address text with the page
                    // title once loading completes, unless the page is blocked.
                    web1.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int progress) {
                            // The in-progress drawable is reset on each callback because a
                            // finished load swaps it for the finish or block drawable.
                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                            if (progress < 100 && pbar.getVisibility() == View.GONE) {
                                pbar.setVisibility(View.VISIBLE);
                            }
                            //CANTIDAD CARGA DE LA PAGINA
                            pbar.setProgress(progress);
                            if (progress == 100) {
                                //PAGINA CARGADA
                                pbar.setEnabled(false);
                                // Red text marks a blocked page. The block drawable is used and
                                // the title is not written, so the blocked message stays visible.
                                if (ed1.getCurrentTextColor() == Color.RED) { //pagina bloqueada
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                }
                                else {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));

                                    ed1.setText(web1.getTitle());
                                }

                            }
                        }

                        // Records this tab's URL, title and icon in FragmentMain's tabs and pesta
                        // lists, which back the tab grid.
                        @Override
                        public void onReceivedIcon(WebView view, Bitmap icon) {
                            super.onReceivedIcon(view, icon);
                            // Clearing the latch makes the next onPageStarted copy
                            // FragmentMain.currentTab again.
                            cambiarFavicon = false;

                            if (icon != null) {
                                favicon2.setImageBitmap(icon);
                                int posCorrecta = 0;
                                boolean cambiarConTab = false;
                                // Index 0 is skipped; in the tab grid position 0 is the new-tab
                                // item. The last entry whose position equals currTab wins.
                                for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                                    if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                                        posCorrecta = i;
                                        cambiarConTab = true;
                                    }
                                }
                                //Cambiar tabs
                                if (cambiarConTab) {
                                    // While FragmentMain.getNewTab() is above zero, the entry is
                                    // written at index currTab rather than at the matched index.
                                    // With currTab 3 and the pos-3 entry at index 2, newTab 0
                                    // writes index 2 and newTab 1 writes index 3.
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getTabs().set(currTab,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));

                                    } else {
                                        FragmentMain.getTabs().set(posCorrecta,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));
                                    }
                                } else {
                                    FragmentMain.getTabs().set(currTab,
                                            new Direccion(web1.getUrl(), web1.getTitle(),
                                                    icon, TAB_POS));
                                }





                                // Same lookup on the pesta list. Only this second write decrements
                                // the new-tab counter, so one icon callback consumes one unit of
                                // it.
                                int posCorrecta2 = 0;
                                boolean cambiarConPesta = false;
                                for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                                    if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                                        posCorrecta2 = i;
                                        cambiarConPesta = true;
                                    }
                                }
                                //Cambiar pestañas
                                if (cambiarConPesta) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getPesta().set(currTab,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                                    } else {
                                        FragmentMain.getPesta().set(posCorrecta2,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));
                                    }
                                } else {
                                    FragmentMain.getPesta().set(currTab,
                                            new Direccion(web1.getUrl(), web1.getTitle(),
                                                    icon, TAB_POS));
                                }

                            } else {
                                // A null icon shows the loading image again and leaves the lists
                                // unchanged.
                                favicon2.setImageResource(R.drawable.cargando);
                            }
                        }
                    });
                    // The inner WebViewClient subclass defined below, so the filtering in
                    // onPageStarted, shouldOverrideUrlLoading and onPageFinished stays active. SSL
                    // errors are handed to Singleton.
                    web1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                       SslError error) {

                            // Utilizamos el método de Singleton.
                            Singleton.onReceivedSslError(view, handler, error);
                        }
                    });

                    //CARGAR LA DIRECCION PROPORCIONADA
                    web1.loadUrl(Address);

                    // Hides the keyboard once the load has started so the page is not covered.
                    hideSoftKeyboard(getActivity());
                }else{
                    ed1.setText("");
                }

            }
        });

        // Enter or D-pad centre on key down runs the same submit steps as the Go button. Back on
        // key down runs the page-history back action.
        ed1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) ||
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))) {
                    // Same diacritic stripping as the Go button: "canción" is written back as
                    // "cancion".
                    String temp = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD);
                    String html = temp.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                    ed1.setText(html);
                    Pattern p = Pattern.compile(URL_REGEX);
                    Matcher m = p.matcher(ed1.getText().toString());
                    if(!(ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") ||
                            ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") ||
                            ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar"))) {


                        if(m.find()) {
                            if (!ed1.getText().toString().contains("https://") && !ed1.getText().toString().contains("http://")) {
                                Address = "http://" + ed1.getText().toString();
                            }else{
                                Address = ed1.getText().toString();
                            }
                        }else{
                            Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                        }

                        // In this path the last setBuiltInZoomControls call passes false, so
                        // built-in zoom ends disabled, unlike the Go button path.
                        WebSettings ajustes = web1.getSettings();

                        ajustes.supportZoom();
                        ajustes.setBuiltInZoomControls(true);
                        ajustes.setDisplayZoomControls(false);


                        ajustes.setJavaScriptEnabled(true);
                        ajustes.setDatabaseEnabled(true);
                        ajustes.setDomStorageEnabled(true);
                        ajustes.setSupportMultipleWindows(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ajustes.setMediaPlaybackRequiresUserGesture(true);
                        }


                        ajustes.setAllowContentAccess(true);
                        ajustes.setLoadWithOverviewMode(true);
                        ajustes.setAllowFileAccess(true);
                        ajustes.setAllowFileAccessFromFileURLs(false);
                        ajustes.setSupportZoom(true);
                        ajustes.setBuiltInZoomControls(false);
                        ajustes.setAppCacheEnabled(true);
                        ajustes.setPluginState(WebSettings.PluginState.ON);
                        ajustes.setJavaScriptCanOpenWindowsAutomatically(true);

                        // Same two bridges as the Go button path; each submit adds them again
                        // under the same names.
                        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                        web1.addJavascriptInterface(new Object(){

                            @JavascriptInterface
                            public void performClick(){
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
                        }, "btn" );

                        // Same progress and favicon handling as the Go button path: red text keeps
                        // the blocked message, and icons update FragmentMain's lists.
                        web1.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int progress) {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                                if (progress < 100 && pbar.getVisibility() == View.GONE) {
                                    pbar.setVisibility(View.VISIBLE);
                                }
                                //CANTIDAD CARGA DE LA PAGINA
                                pbar.setProgress(progress);
                                if (progress == 100) {
                                    //PAGINA CARGADA
                                    pbar.setEnabled(false);

                                    if (ed1.getCurrentTextColor() == Color.RED) { //pagina bloqueada
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                    }
                                    else {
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
                                    int posCorrecta = 0;
                                    boolean cambiarConTab = false;
                                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                                        if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                                            posCorrecta = i;
                                            cambiarConTab = true;
                                        }
                                    }
                                    //Cambiar tabs
                                    if (cambiarConTab) {
                                        if (FragmentMain.getNewTab() > 0) {
                                            FragmentMain.getTabs().set(currTab,
                                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                                            icon, TAB_POS));

                                        } else {
                                            FragmentMain.getTabs().set(posCorrecta,
                                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                                            icon, TAB_POS));
                                        }
                                    } else {
                                        FragmentMain.getTabs().set(currTab,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));
                                    }





                                    int posCorrecta2 = 0;
                                    boolean cambiarConPesta = false;
                                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                                        if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                                            posCorrecta2 = i;
                                            cambiarConPesta = true;
                                        }
                                    }
                                    //Cambiar pestañas
                                    if (cambiarConPesta) {
                                        if (FragmentMain.getNewTab() > 0) {
                                            FragmentMain.getPesta().set(currTab,
                                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                                            icon, TAB_POS));
                                            FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                                        } else {
                                            FragmentMain.getPesta().set(posCorrecta2,
                                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                                            icon, TAB_POS));
                                        }
                                    } else {
                                        FragmentMain.getPesta().set(currTab,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));
                                    }

                                } else {
                                    favicon2.setImageResource(R.drawable.cargando);
                                }

                            }
                        });
                        // Same filtering client with SSL handling delegated to Singleton.
                        web1.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                           SslError error) {

                                // Utilizamos el método de Singleton.
                                Singleton.onReceivedSslError(view, handler, error);
                            }
                        });

                        //CARGAR LA DIRECCION PROPORCIONADA
                        web1.loadUrl(Address);

                        hideSoftKeyboard(getActivity());
                        // Returning true consumes the Enter key so the field does not also insert
                        // a line break. For error-page text the field is cleared and the method
                        // falls through to the back-key check.
                        return true;
                    }else{
                        ed1.setText("");
                    }
                }

                // Back pressed while the field has focus navigates the page history instead of
                // leaving the screen.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_BACK)) {
                    onBackPressed();
                    return true;
                }

                return false;
            }
        });

        // Every text change resets the colour to black, and that includes setText calls made by
        // this class. Code that marks a page blocked must therefore call setText before setting
        // red, as the filter code does.
        ed1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                ed1.setTextColor(Color.BLACK);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                ed1.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable s) {
                ed1.setTextColor(Color.BLACK);
            }
        });

        /*OBTENEMOS EL SERVICIO DE BINDER*/
        IBinder mLauncherService = null;

        // After recreation, the binder saved in onSaveInstanceState lets the client reattach to
        // the same service connection. On a fresh start it stays null.
        if(savedInstanceState!=null) {
            // Bundle.getBinder exists from API 18; older releases use the support BundleCompat
            // helper. Saving uses the same split, but with the KitKat boundary included.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mLauncherService = savedInstanceState.getBinder("Launcher_Service");
            } else {
                mLauncherService = BundleCompat.getBinder(savedInstanceState, "Launcher_Service");
            }

        }

        // The client is built with the restored binder, or with null. onResume checks
        // needConnection to decide whether to rebuild it.
        ls = new LauncherService(getActivity(),mLauncherService);

        //FILTRACION DE DESCARGAS
        mDManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        web1.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads started by the page are handed to the system DownloadManager. The
                // WebView's cookies and user agent are attached, so downloads that need the
                // session can still authenticate.
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));

                request.setMimeType(mimetype);
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.inidescarga));
                // The file name is guessed from the URL, the Content-Disposition header and the
                // MIME type. The same name is used as the notification title and as the name in
                // the public Downloads folder.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition,
                        mimetype));

                // ALLOW DOWNLOAD MANAGER TO SCAN THE FILE
                request.allowScanningByMediaScanner();

                request.setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(url, contentDisposition, mimetype));
                mDManager.enqueue(request);
                Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_LONG)
                        .show();
            }
        });

        favicon2 = (ImageView) view.findViewById(R.id.favicon);
        //Poner la carga de imagen.
        favicon2.setImageResource(R.drawable.cargando);
        // Runs 100 ms after the view is created. When the service reports -1 and no first load has
        // happened yet, it configures the WebView and loads the first page. updateSettings does
        // the same when the service connects; the shared contActual counter makes only one of them
        // run, and both run on the main thread.
        Handler handler3 = new Handler();
        handler3.postDelayed(new Runnable() {
            public void run() {
                if (ls.getInternetConfig() == -1 && contActual == 0){
                    WebSettings ajustes = web1.getSettings();

                    ajustes.supportZoom();
                    ajustes.setBuiltInZoomControls(false);
                    ajustes.setJavaScriptEnabled(true);
                    ajustes.setDatabaseEnabled(true);
                    ajustes.setDomStorageEnabled(true);
                    ajustes.setSupportMultipleWindows(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ajustes.setMediaPlaybackRequiresUserGesture(true);
                    }
                    ajustes.setAllowContentAccess(true);
                    ajustes.setSupportZoom(true);
                    ajustes.setBuiltInZoomControls(true);
                    ajustes.setDisplayZoomControls(false);
                    ajustes.setLoadWithOverviewMode(true);
                    ajustes.setAllowFileAccess(true);
                    ajustes.setAllowFileAccessFromFileURLs(false);
                    ajustes.setAppCacheEnabled(true);
                    ajustes.setPluginState(WebSettings.PluginState.ON);
                    ajustes.setJavaScriptCanOpenWindowsAutomatically(true);

                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    web1.addJavascriptInterface(new Object(){

                        @JavascriptInterface
                        public void performClick(){
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                            if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword1))){
                                Toast.makeText(context,String.format("Se ha reportado el bloqueo de la dirección: %s",blockword1),Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);

                                onBackPressed();
                            }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword3))){
                                Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s",blockword3),Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);

                                onBackPressed();
                            }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword2))){
                                // In this copy the report toast quotes direblock, the URL saved
                                // when the URL-word block happened.
                                Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s",blockword2,direblock),Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                                }
                            });
                        }
                    }, "btn" );

                    web1.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int progress) {
                            pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                            if (progress < 100 && pbar.getVisibility() == View.GONE) {
                                pbar.setVisibility(View.VISIBLE);
                            }
                            //CANTIDAD CARGA DE LA PAGINA
                            pbar.setProgress(progress);
                            if (progress == 100) {
                                //PAGINA CARGADA
                                pbar.setEnabled(false);
                                if (ed1.getCurrentTextColor() == Color.RED) { //pagina bloqueada
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                                }
                                else {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));

                                    ed1.setText(web1.getTitle());
                                }

                            }
                        }

                        @Override
                        public void onReceivedIcon(WebView view, Bitmap icon) {
                            super.onReceivedIcon(view, icon);
                            cambiarFavicon = false;
                            if(icon!=null) {
                                favicon2.setImageBitmap(icon);
                                int posCorrecta = 0;
                                boolean cambiarConTab = false;
                                for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                                    if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                                        posCorrecta = i;
                                        cambiarConTab = true;
                                    }
                                }
                                //Cambiar tabs
                                if (cambiarConTab) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getTabs().set(currTab,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));

                                    } else {
                                        FragmentMain.getTabs().set(posCorrecta,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));
                                    }
                                } else {
                                    FragmentMain.getTabs().set(currTab,
                                            new Direccion(web1.getUrl(), web1.getTitle(),
                                                    icon, TAB_POS));
                                }





                                int posCorrecta2 = 0;
                                boolean cambiarConPesta = false;
                                for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                                    if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                                        posCorrecta2 = i;
                                        cambiarConPesta = true;
                                    }
                                }
                                //Cambiar pestañas
                                if (cambiarConPesta) {
                                    if (FragmentMain.getNewTab() > 0) {
                                        FragmentMain.getPesta().set(currTab,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                                    } else {
                                        FragmentMain.getPesta().set(posCorrecta2,
                                                new Direccion(web1.getUrl(), web1.getTitle(),
                                                        icon, TAB_POS));
                                    }
                                } else {
                                    FragmentMain.getPesta().set(currTab,
                                            new Direccion(web1.getUrl(), web1.getTitle(),
                                                    icon, TAB_POS));
                                }
                            }else{
                                favicon2.setImageResource(R.drawable.cargando);
                            }
                        }
                    });
                    web1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                       SslError error) {

                            // Utilizamos el método de Singleton.
                            Singleton.onReceivedSslError(view, handler, error);
                        }
                    });

                    // A URL the activity was opened with takes priority over the search home page.
                    Uri urlAux = getActivity().getIntent().getData();
                    if(urlAux!=null) {
                        web1.loadUrl(urlAux.toString());
                    }else{
                        web1.loadUrl("https://www.google.com/");
                    }


                    // Marks the first load as done so updateSettings does not repeat it.
                    contActual++;
                }
            }
        }, 100);

        return view;
    }

    /**
     * Saves the service binder so a recreated fragment can reuse the connection. Any exception is
     * ignored, and the bundle then lacks the binder, so onCreateView passes null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                outState.putBinder("Launcher_Service", ls.getService());
            }else{
                BundleCompat.putBinder(outState,"Launcher_Service", ls.getService());
            }

        }catch(Exception e){
        }

    }

    /**
     * Re-registers for service callbacks. When the client reports that it needs a connection, a
     * fresh client with no binder replaces it first.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!ls.needConnection()) {
            ls.addListener(this);
        }else{
            ls = new LauncherService(getActivity(), null);
            ls.addListener(this);
        }
    }



    /**
     * Closes the open visit, sends it as an event and adds it to the history. It then writes
     * history and bookmarks as JSON into Singleton and stops service callbacks while paused.
     */
    @Override
    public void onPause(){
        super.onPause();

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int dia = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        // "0" means no visit is open, so nothing is recorded.
        if(!fechaIni.equalsIgnoreCase("0")) {
            fechaFin = String.format("%02d%02d%02d%02d%02d%02d",year,month,dia,hour,minutes,second);
            if(!direUrlIni.equalsIgnoreCase("")) {
                // Home pages, error pages and about:blank are never recorded as visits.
                if(!(direUrlIni.equalsIgnoreCase("http://www.google.com/") ||
                        direUrlIni.equalsIgnoreCase("http://www.google.com")||
                        direUrlIni.equalsIgnoreCase("https://www.google.com/")||
                        direUrlIni.equalsIgnoreCase("https://www.google.com")||
                        direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl")||
                        direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html")||
                        direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html")||
                        direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html")||
                        direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl"))&&
                        !direUrlIni.equalsIgnoreCase("about:blank")){
                    //AGREGAMOS EL EVENTO A LA BD PARA QUE SE EJECUTE CON EL SERVICIO LAUNCHER
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER", direUrlIni, fechaIni, fechaFin);

                    String host = direUrlIni.replace("http://", "").replace("www.", "");

                    if (!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni,
                                host, null, 0));
                    }
                }
                // The visit is closed even when it was not recorded, so it is not sent twice.
                fechaIni = "0";
            }
        }

        // Only fields marked with Gson's @Expose annotation are serialised.
        Gson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        String jsonVivo = json.toJson(FragmentMain.getDirecc());

        // The empty string is written before the JSON in each store.
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(jsonVivo);
        Singleton.getInstancia(context).setInicioHist(true);

        String jsonVivoMarcador = json.toJson(FragmentMain.getMarcadores());

        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(jsonVivoMarcador);
        Singleton.getInstancia(context).setInicioMarcadores(true);


        // Callbacks stop while paused; onResume registers again.
        ls.removeListener(this);
    }




    /**
     * Refills the whitelist from ls.getShared() and returns its entries as HTML list items for the
     * summary page.
     */
    public String listaBlanca(){
        String dat = "";


        int i = whitelist.size();

        // Each pass removes one element, so after size passes the list is empty even when it holds
        // duplicates.
        for(int p=i-1;p>=0;p--){whitelist.remove(whitelist.get(p));}

        // Tokens are split on the line separator, and StringTokenizer skips empty lines.
        // "a.com\nb.org" gives two entries and returns "<li>a.com</li>\n<li>b.org</li>\n". A line
        // holding only spaces becomes an empty entry after trim.
        StringTokenizer tokens = new StringTokenizer(ls.getShared(), System.getProperty("line.separator"));
        while (tokens.hasMoreTokens()) {
            String el = tokens.nextToken();
            whitelist.add(el.trim());
        }

        for(int j=0;j<whitelist.size();j++) {
            dat+= "<li>"+whitelist.get(j)+"</li>\n";
        }

        return dat;
    }

    /**
     * Refills the blacklist from ls.getBlocked(), clearing it first in the same way as
     * listaBlanca, and returns its entries as list items.
     */
    public String listaNegra(){
        String dat="";

        int i = blacklist.size();

        for(int p=i-1;p>=0;p--){blacklist.remove(blacklist.get(p));}

        StringTokenizer tokens = new StringTokenizer(ls.getBlocked(), System.getProperty("line.separator"));
        while (tokens.hasMoreTokens()) {
            String el = tokens.nextToken();
            blacklist.add(el.trim());
        }

        for(int j=0;j<blacklist.size();j++) {
            dat+= "<li>"+blacklist.get(j)+"</li>\n";
        }

        return dat;
    }

    /**
     * Refills the page-word list from ls.getWords() and returns its entries as list items.
     */
    public String listaPalabras(){
        String dat="";

        int i = wordlist.size();

        for(int p=i-1;p>=0;p--){wordlist.remove(wordlist.get(p));}

        StringTokenizer tokens = new StringTokenizer(ls.getWords(), System.getProperty("line.separator"));
        while (tokens.hasMoreTokens()) {
            String el = tokens.nextToken();
            wordlist.add(el.trim());
        }

        for(int j=0;j<wordlist.size();j++) {
            dat+= "<li>"+wordlist.get(j)+"</li>\n";
        }

        return dat;
    }

    /**
     * Refills the URL-word list from ls.getWordsPlus() and returns its entries as list items.
     */
    public String listaPalDirec(){
        String dat="";

        int i = urllist.size();

        for(int p=i-1;p>=0;p--){urllist.remove(urllist.get(p));}

        StringTokenizer tokens = new StringTokenizer(ls.getWordsPlus(), System.getProperty("line.separator"));
        while (tokens.hasMoreTokens()) {
            String el = tokens.nextToken();
            urllist.add(el.trim());
        }

        for(int j=0;j<urllist.size();j++) {
            dat+= "<li>"+urllist.get(j)+"</li>\n";
        }

        return dat;
    }

    /**
     * Hides the soft keyboard for the activity's window and sets the window so the keyboard stays
     * hidden.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getApplicationWindowToken(), 0);

        }
        // The mode stays set on the window after this call, not only for the current focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Runs on the UI thread after each service callback. When the service is connected, it rereads
     * the internet configuration, refills all four lists and, on the first run, configures the
     * WebView and loads the first page.
     */
    private void updateSettings(){
        if(!ls.needConnection()) {
            // iState 2 turns on the list checks in the WebViewClient.
            iState = ls.getInternetConfig();
            // These results are not stored; the list builders inside the summary string call the
            // getters again.
            ls.getFilterSecuence();
            ls.getShared();
            ls.getBlocked();
            ls.getWords();
            ls.getWordsPlus();

            // Concatenating this string calls the four list builders in order, and that is the
            // step that refreshes the lists the filter uses.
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
            // First-load setup, shared with the startup handler through contActual.
            if (contActual == 0) {
                WebSettings ajustes = web1.getSettings();

                ajustes.supportZoom();
                ajustes.setBuiltInZoomControls(false);
                ajustes.setJavaScriptEnabled(true);
                ajustes.setDatabaseEnabled(true);
                ajustes.setDomStorageEnabled(true);
                ajustes.setSupportMultipleWindows(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ajustes.setMediaPlaybackRequiresUserGesture(true);
                }
                ajustes.setAllowContentAccess(true);
                ajustes.setSupportZoom(true);
                ajustes.setBuiltInZoomControls(true);
                ajustes.setDisplayZoomControls(false);
                ajustes.setLoadWithOverviewMode(true);
                ajustes.setAllowFileAccess(true);
                ajustes.setAllowFileAccessFromFileURLs(false);
                ajustes.setAppCacheEnabled(true);
                ajustes.setPluginState(WebSettings.PluginState.ON);
                ajustes.setJavaScriptCanOpenWindowsAutomatically(true);

                web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                web1.addJavascriptInterface(new Object(){

                    @JavascriptInterface
                    public void performClick(){
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                        if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword1))){
                            Toast.makeText(context,String.format("Se ha reportado el bloqueo de la dirección: %s",blockword1),Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();
                        }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword3))){
                            Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s",blockword3),Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();
                        }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword2))){
                            Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s",blockword2,direblock),Toast.LENGTH_SHORT).show();
                            ed1.setTextColor(Color.RED);
                            onBackPressed();
                        }
                            }
                        });
                    }
                }, "btn" );

                web1.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                        if (progress < 100 && pbar.getVisibility() == View.GONE) {
                            pbar.setVisibility(View.VISIBLE);
                        }
                        //CANTIDAD CARGA DE LA PAGINA
                        pbar.setProgress(progress);
                        if (progress == 100) {
                            //PAGINA CARGADA
                            pbar.setEnabled(false);
                            if (ed1.getCurrentTextColor() == Color.RED) { //pagina bloqueada
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                            }
                            else {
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
                            int posCorrecta = 0;
                            boolean cambiarConTab = false;
                            for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                                if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                                    posCorrecta = i;
                                    cambiarConTab = true;
                                }
                            }
                            //Cambiar tabs
                            if (cambiarConTab) {
                                if (FragmentMain.getNewTab() > 0) {
                                    FragmentMain.getTabs().set(currTab,
                                            new Direccion(web1.getUrl(), web1.getTitle(),
                                                    icon, TAB_POS));

                                } else {
                                    FragmentMain.getTabs().set(posCorrecta,
                                            new Direccion(web1.getUrl(), web1.getTitle(),
                                                    icon, TAB_POS));
                                }
                            } else {
                                FragmentMain.getTabs().set(currTab,
                                        new Direccion(web1.getUrl(), web1.getTitle(),
                                                icon, TAB_POS));
                            }





                            int posCorrecta2 = 0;
                            boolean cambiarConPesta = false;
                            for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                                if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                                    posCorrecta2 = i;
                                    cambiarConPesta = true;
                                }
                            }
                            //Cambiar pestañas
                            if (cambiarConPesta) {
                                if (FragmentMain.getNewTab() > 0) {
                                    FragmentMain.getPesta().set(currTab,
                                            new Direccion(web1.getUrl(), web1.getTitle(),
                                                    icon, TAB_POS));
                                    FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                                } else {
                                    FragmentMain.getPesta().set(posCorrecta2,
                                            new Direccion(web1.getUrl(), web1.getTitle(),
                                                    icon, TAB_POS));
                                }
                            } else {
                                FragmentMain.getPesta().set(currTab,
                                        new Direccion(web1.getUrl(), web1.getTitle(),
                                                icon, TAB_POS));
                            }
                        }else{
                            favicon2.setImageResource(R.drawable.cargando);
                        }
                    }
                });
                web1.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                   SslError error) {

                        // Utilizamos el método de Singleton.
                        Singleton.onReceivedSslError(view, handler, error);
                    }
                });

                // An intent URL is loaded in preference to the search home page.
                Uri urlAux = getActivity().getIntent().getData();
                if(urlAux!=null) {
                    web1.loadUrl(urlAux.toString());
                }else {
                    web1.loadUrl("https://www.google.com/");
                }


                contActual++;
            }
        }

    }

    /**
     * Service callbacks hop to the UI thread because updateSettings touches the WebView and views.
     */
    public void OnLauncherConnected() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                updateSettings();
            }
        });
    }

    /**
     * A continued connection also refreshes the configuration and lists.
     */
    public void OnLauncherContinue(LauncherService launcherService) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                updateSettings();
            }
        });
    }

    /**
     * Filter changes reload the lists, so later page loads use the new entries.
     */
    public void OnFilterChange() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                updateSettings();
            }
        });
    }

    /**
     * When the service binder dies, a fresh client with no binder replaces it and this fragment
     * listens again.
     */
    public void OnBinderDeath() {
        ls = new LauncherService(getActivity(), null);
        ls.addListener(this);
    }



    /**
     * Filtering pipeline. onPageStarted runs the whitelist, blacklist and URL-word stages and
     * opens or closes visits. shouldOverrideUrlLoading sends link loads back through loadUrl.
     * onPageFinished records block events, runs the page-word scan and reveals or keeps the page
     * hidden.
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        /**
         * Closes the previous visit, updates the bookmark button and, in filter mode, hides the
         * page until the stages decide whether to block it.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Copies the current tab position once per favicon cycle, so later icon callbacks
            // update the right tab entry.
            if (!cambiarFavicon) {
                currTab = FragmentMain.currentTab;
                posTab = FragmentMain.posTab;
                cambiarFavicon = true;
            }

            //Carga de imagen
            favicon2.setImageResource(R.drawable.cargando);


            // The tab button shows the count kept in FragmentMain.
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));



            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH)+1;
            int dia = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minutes = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);

            // Same visit closing as onPause, so leaving a page ends its visit and the event is
            // sent before the next page starts.
            if(!fechaIni.equalsIgnoreCase("0")) {
                fechaFin = String.format("%02d%02d%02d%02d%02d%02d",year,month,dia,hour,minutes,second);
                if(!(direUrlIni.equalsIgnoreCase("http://www.google.com/") ||
                        direUrlIni.equalsIgnoreCase("http://www.google.com")||
                        direUrlIni.equalsIgnoreCase("https://www.google.com/")||
                        direUrlIni.equalsIgnoreCase("https://www.google.com")||
                        direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl")||
                        direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html")||
                        direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html")||
                        direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html")||
                        direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl"))&&
                        !direUrlIni.equalsIgnoreCase("about:blank")){
                    //AGREGAMOS EL EVENTO A LA BD PARA QUE SE EJECUTE CON EL SERVICIO LAUNCHER
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER", direUrlIni, fechaIni, fechaFin);

                    //NOMBRE TAB
                    String host = direUrlIni.replace("http://", "").replace("www.", "");

                    if (!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni,
                                host, null, 0));
                    }
                }
                fechaIni = "0";
            }



            // FORZAR SI LA DIRECCION TERMINA EN "/"
            String req_url = null;
            boolean isGreater = url.endsWith("/");
            if (isGreater){
                req_url = url.substring(0, url.length() - 1);
            }else{
                req_url = url;
            }


            // Bookmarks are compared with the full URL, including a trailing slash, ignoring case.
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

            // Bars hide on every page start; the floating button brings them back.
            ocultarBarras();

            // Filter mode: the page stays hidden until a stage shows it or an error page replaces
            // it.
            if(iState==2) {
                web1.setVisibility(View.GONE);

                // Loading an error page itself restores the blocked text and colour. The word-list
                // branch leaves the WebView hidden, and activarWebview reveals it after the scan
                // delay.
                if (url.equalsIgnoreCase("file:///android_asset/error_blacklist.html") ||
                        url.equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")) {
                    ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada),blockword1));
                    ed1.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);
                } else if (url.equalsIgnoreCase("file:///android_asset/error_wordlist.html") ||
                        url.equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")) {
                    ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada),blockword3));
                    ed1.setTextColor(Color.RED);
                } else if (url.equalsIgnoreCase("file:///android_asset/error_urllist.html") ||
                        url.equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                    ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada),blockword2));
                    ed1.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);
                } else {
                    // Skips the stages for a load flagged in shouldOverrideUrlLoading, and clears
                    // the flag at the end of the branch.
                    if (!isRedirected) {

                        //SIN REDIRECCION
                        //PRIMERA LISTA
                        dirUrl = url;
                        blanca = false;

                        for (int i = 0; i < whitelist.size(); i++) {
                            if (esUrl) {
                                // The address field text is rewritten here, so what the user sees
                                // changes with each entry.
                                if (ed1.getText().toString().contains("www.") && !whitelist.get(i).contains("www.")) {
                                    String req_String = ed1.getText().toString().replace("www.", "");
                                    ed1.setText(req_String);
                                }
                                if (!ed1.getText().toString().contains("www.") && whitelist.get(i).contains("www.")) {
                                    whitelist.set(i, whitelist.get(i).replace("www.", "".trim()));
                                }

                                if (ed1.getText().toString().contains("http://") && !whitelist.get(i).contains("http://")) {
                                    String req_String = ed1.getText().toString().replace("http://", "");
                                    ed1.setText(req_String);
                                }
                                if (!ed1.getText().toString().contains("http://") && whitelist.get(i).contains("http://")) {
                                    whitelist.set(i, whitelist.get(i).replace("http://", "".trim()));
                                }

                                if (ed1.getText().toString().contains("https://") && !whitelist.get(i).contains("https://")) {
                                    String req_String = ed1.getText().toString().replace("https://", "");
                                    ed1.setText(req_String);
                                }
                                if (!ed1.getText().toString().contains("https://") && whitelist.get(i).contains("https://")) {
                                    whitelist.set(i, whitelist.get(i).replace("https://", "".trim()));
                                }

                                // \b requires a word boundary, so "site.org" matches "site.org/a"
                                // but not "mysite.org/a". The encrypted search host is always
                                // accepted.
                                if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") ||
                                        url.equalsIgnoreCase("https://encrypted.google.com/")) {
                                    contWhi++;
                                    web1.setVisibility(View.VISIBLE);
                                    ed1.setFocusable(false);
                                    ed1.setFocusableInTouchMode(true);
                                    // Opaque green address text marks an allowed page.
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
                                // Stripping of req_url carries over to later entries and into the
                                // blacklist and URL-word stages.
                                if (req_url.contains("www.") && !whitelist.get(i).contains("www.")) {
                                    req_url = req_url.replace("www.", "");
                                }
                                if (!req_url.contains("www.") && whitelist.get(i).contains("www.")) {
                                    whitelist.set(i, whitelist.get(i).replace("www.", "".trim()));
                                }

                                if (req_url.contains("http://") && !whitelist.get(i).contains("http://")) {
                                    req_url = req_url.replace("http://", "");
                                }
                                if (!req_url.contains("http://") && whitelist.get(i).contains("http://")) {
                                    whitelist.set(i, whitelist.get(i).replace("http://", "".trim()));
                                }

                                if (req_url.contains("https://") && !whitelist.get(i).contains("https://")) {
                                    req_url = req_url.replace("https://", "");
                                }
                                if (!req_url.contains("https://") && whitelist.get(i).contains("https://")) {
                                    whitelist.set(i, whitelist.get(i).replace("https://", "".trim()));
                                }

                                if (req_url.toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") ||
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

                            }


                        }

                        // No whitelist match sends the load to the blacklist stage.
                        if (contWhi < 1) {
                            comprobarNegra = true;
                        }

                        if (comprobarNegra) {
                            //SEGUNDA LISTA


                            for (int i = 0; i < blacklist.size(); i++) {
                                if (esUrl) {
                                    if (ed1.getText().toString().contains("www.") && !blacklist.get(i).contains("www.")) {
                                        String req_String = ed1.getText().toString().replace("www.", "");
                                        ed1.setText(req_String);

                                    }
                                    if (!ed1.getText().toString().contains("www.") && blacklist.get(i).contains("www.")) {
                                        blacklist.set(i, blacklist.get(i).replace("www.", "".trim()));

                                    }

                                    if (ed1.getText().toString().contains("http://") && !blacklist.get(i).contains("http://")) {
                                        String req_String = ed1.getText().toString().replace("http://", "");
                                        ed1.setText(req_String);
                                    }
                                    if (!ed1.getText().toString().contains("http://") && blacklist.get(i).contains("http://")) {
                                        blacklist.set(i, blacklist.get(i).replace("http://", "".trim()));
                                    }

                                    if (ed1.getText().toString().contains("https://") && !blacklist.get(i).contains("https://")) {
                                        String req_String = ed1.getText().toString().replace("https://", "");
                                        ed1.setText(req_String);
                                    }
                                    if (!ed1.getText().toString().contains("https://") && blacklist.get(i).contains("https://")) {
                                        blacklist.set(i, blacklist.get(i).replace("https://", "".trim()));
                                    }

                                    // Entries also lose a trailing slash, so "bad.com/" compares
                                    // as "bad.com".
                                    if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                        blacklist.set(i, blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                    }

                                    // On a match the load is stopped, the current URL is
                                    // remembered for refresh, the blacklist error page is loaded
                                    // and the entry is saved for display and reporting. The loop
                                    // keeps going, so a later matching entry overwrites
                                    // blockword1.
                                    if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
                                        contBla++;
                                        ed1.setTextColor(Color.RED);
                                        web1.stopLoading();
                                        bloquear = true;
                                        urlAuxBloq = web1.getUrl();
                                        web1.loadUrl("file:///android_asset/error_blacklist.html");
                                        ed1.setText(R.string.paginabloqueada);
                                        blockword1 = blacklist.get(i);
                                        comprobarUrl = false;

                                    }
                                } else {
                                    // Same normalisation as the whitelist on req_url, which keeps
                                    // its stripped form for the URL-word stage.
                                    if (req_url.contains("www.") && !blacklist.get(i).contains("www.")) {
                                        req_url = req_url.replace("www.", "");
                                    }
                                    if (!req_url.contains("www.") && blacklist.get(i).contains("www.")) {
                                        blacklist.set(i, blacklist.get(i).replace("www.", "".trim()));
                                    }

                                    if (req_url.contains("http://") && !blacklist.get(i).contains("http://")) {
                                        req_url = req_url.replace("http://", "");
                                    }
                                    if (!req_url.contains("http://") && blacklist.get(i).contains("http://")) {
                                        blacklist.set(i, blacklist.get(i).replace("http://", "".trim()));
                                    }

                                    if (req_url.contains("https://") && !blacklist.get(i).contains("https://")) {
                                        req_url = req_url.replace("https://", "");
                                    }
                                    if (!req_url.contains("https://") && blacklist.get(i).contains("https://")) {
                                        blacklist.set(i, blacklist.get(i).replace("https://", "".trim()));
                                    }

                                    if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                        blacklist.set(i, blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                    }

                                    if (req_url.toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
                                        contBla++;
                                        ed1.setTextColor(Color.RED);
                                        web1.stopLoading();
                                        bloquear = true;
                                        urlAuxBloq = web1.getUrl();
                                        web1.loadUrl("file:///android_asset/error_blacklist.html");
                                        ed1.setText(R.string.paginabloqueada);
                                        blockword1 = blacklist.get(i);

                                        comprobarUrl = false;
                                    }
                                }
                            }

                            // No blacklist hit moves on to the URL-word stage.
                            if (contBla < 1 && bloquear == false) {
                                comprobarNegra = false;
                                comprobarUrl = true;

                                bloquear = false;
                            }
                        }


                        if (comprobarUrl) {
                            for (int i = 0; i < urllist.size(); i++) {
                                // Plain quoted substring without word boundaries, ignoring case,
                                // so entry "casino" matches "onlinecasinos.net/x". The first hit
                                // loads the URL error page and ends the loop.
                                if (req_url.toLowerCase().matches(".*" + Pattern.quote(urllist.get(i).toLowerCase()) + ".*")){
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

                            // A URL that passed every stage so far is left for the page-word scan
                            // after it loads.
                            if (contUrl < 1 && bloqueo == false) {
                                comprobarPalabra = true;
                                comprobarUrl = false;
                                bloqueo = false;
                            }

                        }

                        // After a blacklist block, later stages are switched off and the error
                        // page is shown.
                        if (bloquear) {
                            //PARAR EJECUCION SEGURIDAD
                            comprobarPalabra = false;
                            comprobarUrl = false;
                            bloqueoPal = false;
                            bloqueo = false;
                            web1.setVisibility(View.VISIBLE);
                        }
                        if (bloqueo) {
                            //PARAR EJECUCION SEGURIDAD
                            comprobarPalabra = false;
                            comprobarUrl = false;
                            bloqueoPal = false;
                            bloquear = false;
                            web1.setVisibility(View.VISIBLE);
                        }

                        // Whitelisted pages open their visit here. Pages that pass all stages open
                        // it after the word scan instead.
                        if (contWhi > 0 && fechaIni.equalsIgnoreCase("0")) {
                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", year, month, dia, hour, minutes, second);
                            direUrlIni = url;
                            web1.setVisibility(View.VISIBLE);
                        }
                    }
                    isRedirected = false;
                }
            }else{
                // Without filtering, the current URL is tracked as the visit address;
                // onPageFinished then marks a visit as open.
                direUrlIni = web1.getUrl();
            }

            // In every mode an error page shows the blocked icon, the "message: entry" text and
            // red colour. setText comes before setColor because the text watcher resets the
            // colour.
            if(web1.getUrl().equals("file:///android_asset/error_blacklist.html")){
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada),blockword1));
                ed1.setTextColor(Color.RED);
            }else if(web1.getUrl().equals("file:///android_asset/error_wordlist.html")){
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada),blockword3));
                ed1.setTextColor(Color.RED);
            }else if(web1.getUrl().equals("file:///android_asset/error_urllist.html")){
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada),blockword2));
                ed1.setTextColor(Color.RED);
            }

        }

        /**
         * In filter mode the page is hidden and the requested URL is reloaded through loadUrl,
         * returning true, so it goes through onPageStarted's checks. Otherwise the WebView handles
         * the link itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            //DETECCION DE LA REDIRECCION DE LA URL
            //SI LA PÁGINA SE REDIRIGE A OTRA

            if(iState==2) {
                web1.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    web1.loadUrl(request.getUrl().toString());
                    return true;
                }

                isRedirected = true;
            }
            return false;
        }


        /**
         * In filter mode this records pending lock events, runs the page-word scan when the
         * earlier stages allowed it and reveals the page. It then resets the per-page counters and
         * updates the back and forward buttons.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (iState == 2) {
                if(!isRedirected) {
                    // One second later, a pending blacklist block is sent as lock event type 1 and
                    // a URL-word block as type 3, each with its entry and a stamp.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            Calendar c = Calendar.getInstance();
                            int year = c.get(Calendar.YEAR);
                            int month = c.get(Calendar.MONTH)+1;
                            int dia = c.get(Calendar.DAY_OF_MONTH);
                            int hour = c.get(Calendar.HOUR_OF_DAY);
                            int minutes = c.get(Calendar.MINUTE);
                            int second = c.get(Calendar.SECOND);

                            //PAGINA BLOQUEADA
                            if(bloquear) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, month, dia, hour, minutes, second);
                                ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 1, url, blockword1, fechaBloq);
                                bloquear = false;

                            }
                            if(bloqueo){
                                //PAGINA BLOQUEADA
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, month, dia, hour, minutes, second);
                                ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 3, url, blockword2, fechaBloq);
                                bloqueo = false;

                            }

                        }
                    }, 1000);



                    // Injects a script that passes the whole document HTML to processHTML. One
                    // second later it scans that HTML if it has arrived.
                    if (comprobarPalabra) {
                        web1.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");

                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            public void run() {

                                if (bloqueoPal) {

                                    for (int i = 0; i < wordlist.size(); i++) {

                                        // Case-insensitive substring, so "apuesta" matches
                                        // "apuestas". The first hit sends lock event type 2, loads
                                        // the word error page and stops the scan.
                                        if (getBodyweb().toLowerCase().contains(wordlist.get(i).toLowerCase())) {
                                            web1.stopLoading();

                                            contPal++;

                                            ed1.setTextColor(Color.RED);

                                            Calendar c = Calendar.getInstance();
                                            int year = c.get(Calendar.YEAR);
                                            int month = c.get(Calendar.MONTH)+1;
                                            int dia = c.get(Calendar.DAY_OF_MONTH);
                                            int hour = c.get(Calendar.HOUR_OF_DAY);
                                            int minutes = c.get(Calendar.MINUTE);
                                            int second = c.get(Calendar.SECOND);

                                            fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, month, dia, hour, minutes, second);
                                            ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 2, url, wordlist.get(i), fechaBloq);
                                            urlAuxBloq = web1.getUrl();
                                            web1.loadUrl("file:///android_asset/error_wordlist.html");
                                            ed1.setText(R.string.paginabloqueada);
                                            blockword3 = wordlist.get(i);
                                            bloqueoPal = false;
                                            setComprobar(false);


                                            break;
                                        }

                                    }

                                    // After a hit the result is set true again, overriding the
                                    // false set inside the loop. With no hit a visit is opened if
                                    // none is open and the page is shown.
                                    if(contPal>0){setComprobar(true);}else if(contPal==0){setComprobar(false);

                                        Calendar c = Calendar.getInstance();
                                        int year = c.get(Calendar.YEAR);
                                        int month = c.get(Calendar.MONTH)+1;
                                        int dia = c.get(Calendar.DAY_OF_MONTH);
                                        int hour = c.get(Calendar.HOUR_OF_DAY);
                                        int minutes = c.get(Calendar.MINUTE);
                                        int second = c.get(Calendar.SECOND);



                                        if (fechaIni.equalsIgnoreCase("0")) {
                                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", year, month, dia, hour, minutes, second);
                                            direUrlIni = web1.getUrl();

                                        }

                                        web1.setVisibility(View.VISIBLE);
                                    }

                                }


                            }
                        }, 1000);
                    }
                }

                // The first call reads the scan result left by the previous page and acts after
                // 1050 ms. The second call, posted at 1050 ms, reads the result this scan stored
                // at 1000 ms and acts at about 2100 ms, but only if the page is still hidden.
                if(comprobarPalabra){
                    activarWebview();
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        public void run() {
                            if(web1.getVisibility()==View.GONE){
                                activarWebview();
                            }
                        }
                    }, 1050);
                }else if(blanca){
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        ed1.setTextColor(0xff278c3c);
                }

            }else{
                // Outside filter mode every finished page opens a visit stamped "1", which the
                // next page start or pause closes and sends.
                fechaIni = "1";
                direUrlIni = web1.getUrl();
                web1.setVisibility(View.VISIBLE);
                ed1.setFocusable(false);
                ed1.setFocusableInTouchMode(true);
                ed1.setTextColor(0xff278c3c);


            }

            // Counters are per load. They must be reset here, because the stage checks test for
            // values below 1.
            contWhi = 0;
            contBla = 0;
            contPal = 0;
            contUrl = 0;

            // Back and forward buttons follow the WebView history after each load.
            if(web1.canGoBack() == true){
                btBack.setEnabled(true);
                btBack.setBackgroundResource(R.drawable.back);
            }
            else if(web1.canGoBack() == false){
                btBack.setEnabled(false);
                btBack.setBackgroundResource(R.drawable.back_disabled);
            }

            if(web1.canGoForward() == true){
                btNext.setEnabled(true);
                btNext.setBackgroundResource(R.drawable.next);
            }
            else if(web1.canGoForward() == false){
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
     * Receives the page HTML from the injected script. A null argument is ignored and leaves the
     * flag unchanged.
     */
    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html){
            if (html == null) {
                return;
            }
                setBodyweb(html);
                // The flag is set after the body is stored, and the delayed scan checks the flag
                // before reading the body.
                bloqueoPal = true;

        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override

        public void onReceive(Context context, Intent intent) {



        }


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

    /**
     * Stores the page-word scan result that activarWebview reads.
     */
    public void setComprobar(boolean comprobar) {
        this.comprobar = comprobar;
    }

    /**
     * Builds a separate WebView with the same settings, bridges and clients as web1. It points
     * FragmentMain.currentTab at the last index of the tabs list and adds one to the tab count
     * text.
     */
    public void nuevaTab(String url) {
        final WebView web2 = new WebView(context);
        WebSettings ajustes = web2.getSettings();

        ajustes.supportZoom();
        int i = 0;
        ajustes.setBuiltInZoomControls(false);
        ajustes.setJavaScriptEnabled(true);
        ajustes.setDatabaseEnabled(true);
        ajustes.setDomStorageEnabled(true);
        ajustes.setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ajustes.setMediaPlaybackRequiresUserGesture(true);
        }
        ajustes.setAllowContentAccess(true);
        ajustes.setLoadWithOverviewMode(true);
        ajustes.setSupportZoom(true);
        ajustes.setBuiltInZoomControls(true);
        ajustes.setDisplayZoomControls(false);
        ajustes.setAllowFileAccess(true);
        ajustes.setAllowFileAccessFromFileURLs(false);
        ajustes.setAppCacheEnabled(true);
        ajustes.setPluginState(WebSettings.PluginState.ON);
        ajustes.setJavaScriptCanOpenWindowsAutomatically(true);

        web2.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        web2.addJavascriptInterface(new Object(){

            @JavascriptInterface
            public void performClick(){
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword1))){
                    Toast.makeText(context,String.format("Se ha reportado el bloqueo de la dirección: %s",blockword1),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword3))){
                    Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s",blockword3),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword2))){
                    Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s",blockword2,web2.getUrl()),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }
        }, "btn" );

        web2.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                if (progress < 100 && pbar.getVisibility() == View.GONE) {
                    pbar.setVisibility(View.VISIBLE);
                }
                //CANTIDAD CARGA DE LA PAGINA
                pbar.setProgress(progress);
                if (progress == 100) {
                    //PAGINA CARGADA
                    pbar.setEnabled(false);
                    if (ed1.getCurrentTextColor() == Color.RED) { //pagina bloqueada
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                    }
                    else {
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
                    int posCorrecta = 0;
                    boolean cambiarConTab = false;
                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                        if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                            posCorrecta = i;
                            cambiarConTab = true;
                        }
                    }
                    //Cambiar tabs
                    if (cambiarConTab) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getTabs().set(currTab,
                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                            icon, TAB_POS));

                        } else {
                            FragmentMain.getTabs().set(posCorrecta,
                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                            icon, TAB_POS));
                        }
                    } else {
                        FragmentMain.getTabs().set(currTab,
                                new Direccion(web1.getUrl(), web1.getTitle(),
                                        icon, TAB_POS));
                    }

                    int posCorrecta2 = 0;
                    boolean cambiarConPesta = false;
                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                        if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                            posCorrecta2 = i;
                            cambiarConPesta = true;
                        }
                    }
                    //Cambiar pestañas
                    if (cambiarConPesta) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getPesta().set(currTab,
                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                            icon, TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                        } else {
                            FragmentMain.getPesta().set(posCorrecta2,
                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                            icon, TAB_POS));
                        }
                    } else {
                        FragmentMain.getPesta().set(currTab,
                                new Direccion(web1.getUrl(), web1.getTitle(),
                                        icon, TAB_POS));
                    }
                }else{
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });
        web2.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {

                // Utilizamos el método de Singleton.
                Singleton.onReceivedSslError(view, handler, error);
            }
        });

        ((BitmapDrawable) favicon2.getDrawable()).getBitmap();
        crearTab = true;
        // Leaves currentTab at size - 1, so 4 tabs give 3. An empty list leaves it unchanged.
        for (; i < FragmentMain.getTabs().size(); i++) {
            FragmentMain.currentTab = i;
        }
        // The tab text must parse as an integer; a count of 2 becomes "3".
        tab.setText(String.valueOf(Integer.parseInt(tab.getText().toString()) + 1));
    }

    /**
     * With a word block pending, the word error page is shown after 1050 ms with the blocked text.
     * Otherwise the page is revealed in green after 1050 ms, but only if it has fully loaded.
     */
    public void activarWebview() {
        if(isComprobar()){
            Handler handlerX = new Handler();
            handlerX.postDelayed(new Runnable() {
                public void run() {
                    // Acts only if the WebView is on the bare word error page at that moment.
                    if(web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html")){
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        favicon2.setImageResource(R.mipmap.ic_delete_icon);
                        ed1.setText(String.format("%s: %s",getString(R.string.paginabloqueada),blockword3));
                        ed1.setTextColor(Color.RED);
                    }
                }
            }, 1050);

        }else{
            Handler handler2 = new Handler();
            handler2.postDelayed(new Runnable() {
                public void run() {
                    // A page still loading stays hidden; onPageFinished's second delayed call
                    // retries.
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
     * Reveals the page after 100 ms if it has fully loaded, and shows a short toast.
     */
    public void activarWebviewNoBlock() {
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            public void run() {
                if(web1.getProgress()==100){
                    web1.setVisibility(View.VISIBLE);
                    ed1.setFocusable(false);
                    ed1.setFocusableInTouchMode(true);
                    Toast.makeText(context,"webwiewno1",Toast.LENGTH_SHORT).show();
                }
            }
        }, 100);
    }

    /**
     * On an error page the field is emptied so a new address can be typed; elsewhere it shows the
     * full URL. Selecting all makes typing replace it.
     */
    public void activarFoco(View v){
        if (web1.getUrl().equals("file:///android_asset/error_blacklist.html")) {
            ed1.setText("");
        } else if (web1.getUrl().equals("file:///android_asset/error_wordlist.html")) {
            ed1.setText("");
        } else if (web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
            ed1.setText("");
        } else {
            // Clearing first makes the text watcher reset the colour before the URL is written.
            ed1.setText("");
            ed1.setText(web1.getUrl());
        }
        ed1.setFocusable(true);
        ed1.setFocusableInTouchMode(true);
        ed1.setSelectAllOnFocus(true);
        ed1.selectAll();
    }

    /**
     * Refresh button. On a bare error page it reloads the blocked address so the checks run again;
     * otherwise it reloads.
     */
    public void recargar(View v){
        if(web1.getUrl().equals("file:///android_asset/error_blacklist.html")){
            favicon2.setImageResource(R.mipmap.ic_delete_icon);
            web1.loadUrl(urlAuxBloq);
        }else if(web1.getUrl().equals("file:///android_asset/error_wordlist.html")){
            favicon2.setImageResource(R.mipmap.ic_delete_icon);
            web1.loadUrl(urlAuxBloq);
        }else if(web1.getUrl().equals("file:///android_asset/error_urllist.html")){
            favicon2.setImageResource(R.mipmap.ic_delete_icon);
            web1.loadUrl(urlAuxBloq);
        }
        else{
            web1.reload();
        }
    }

    /**
     * Home button. It reapplies the settings, bridges and clients like the submit path, loads the
     * search home page and greys out back and forward. onPageFinished sets those buttons again
     * from the history.
     */
    public void paginaPrin(View v){
        WebSettings ajustes = web1.getSettings();

        ajustes.supportZoom();
        ajustes.setBuiltInZoomControls(false);
        ajustes.setJavaScriptEnabled(true);
        ajustes.setDatabaseEnabled(true);
        ajustes.setDomStorageEnabled(true);
        ajustes.setSupportMultipleWindows(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ajustes.setMediaPlaybackRequiresUserGesture(true);
        }
        ajustes.setAllowContentAccess(true);
        ajustes.setLoadWithOverviewMode(true);
        ajustes.setSupportZoom(true);
        ajustes.setBuiltInZoomControls(true);
        ajustes.setDisplayZoomControls(false);
        ajustes.setAllowFileAccess(true);
        ajustes.setAllowFileAccessFromFileURLs(false);
        ajustes.setAppCacheEnabled(true);
        ajustes.setPluginState(WebSettings.PluginState.ON);
        ajustes.setJavaScriptCanOpenWindowsAutomatically(true);

        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        web1.addJavascriptInterface(new Object(){

            @JavascriptInterface
            public void performClick(){
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword1))){
                    Toast.makeText(context,String.format("Se ha reportado el bloqueo de la dirección: %s",blockword1),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword3))){
                    Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s",blockword3),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s",getString(R.string.paginabloqueada),blockword2))){
                    // In this copy the report toast quotes the WebView's current URL.
                    Toast.makeText(context,String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s",blockword2,web1.getUrl()),Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }
        }, "btn" );

        web1.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
                if (progress < 100 && pbar.getVisibility() == View.GONE) {
                    pbar.setVisibility(View.VISIBLE);
                }
                //CANTIDAD CARGA DE LA PAGINA
                pbar.setProgress(progress);
                if (progress == 100) {
                    //PAGINA CARGADA
                    pbar.setEnabled(false);
                    if (ed1.getCurrentTextColor() == Color.RED) { //pagina bloqueada
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_block));
                    }
                    else {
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
                    int posCorrecta = 0;
                    boolean cambiarConTab = false;
                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                        if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                            posCorrecta = i;
                            cambiarConTab = true;
                        }
                    }
                    //Cambiar tabs
                    if (cambiarConTab) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getTabs().set(currTab,
                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                            icon, TAB_POS));

                        } else {
                            FragmentMain.getTabs().set(posCorrecta,
                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                            icon, TAB_POS));
                        }
                    } else {
                        FragmentMain.getTabs().set(currTab,
                                new Direccion(web1.getUrl(), web1.getTitle(),
                                        icon, TAB_POS));
                    }





                    int posCorrecta2 = 0;
                    boolean cambiarConPesta = false;
                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                        if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                            posCorrecta2 = i;
                            cambiarConPesta = true;
                        }
                    }
                    //Cambiar pestañas
                    if (cambiarConPesta) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getPesta().set(currTab,
                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                            icon, TAB_POS));
                            FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                        } else {
                            FragmentMain.getPesta().set(posCorrecta2,
                                    new Direccion(web1.getUrl(), web1.getTitle(),
                                            icon, TAB_POS));
                        }
                    } else {
                        FragmentMain.getPesta().set(currTab,
                                new Direccion(web1.getUrl(), web1.getTitle(),
                                        icon, TAB_POS));
                    }
                }else{
                    favicon2.setImageResource(R.drawable.cargando);
                }
            }
        });
        web1.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {

                // Utilizamos el método de Singleton.
                Singleton.onReceivedSslError(view, handler, error);
            }
        });

        web1.loadUrl("https://www.google.com/");

        ed1.setText("https://www.google.com/");

        btBack.setEnabled(false);
        btBack.setBackgroundResource(R.drawable.ic_chevron_left_disabled_black_24dp);
        btNext.setEnabled(false);
        btNext.setBackgroundResource(R.drawable.ic_chevron_right_disabled_black_24dp);
    }

    /**
     * Writes the current history into Singleton as JSON, then opens Historial for request 1.
     * onActivityResult loads the URL it returns in the "result" extra.
     */
    public void abrirHistorial(View v){

        Gson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        String jsonVivo = json.toJson(FragmentMain.getDirecc());

        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(jsonVivo);
        Singleton.getInstancia(context).setInicioHist(true);
        Intent intent = new Intent(context,Historial.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the system downloads screen.
     */
    public void abrirDescargas(View v){
        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
    }

    /**
     * Writes the bookmarks into Singleton, then opens Marcadores for request 2. onActivityResult
     * loads the URL returned in "result2".
     */
    public void abrirMarcadores(View v) {

        Gson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        String jsonVivoMarcadores = json.toJson(FragmentMain.getMarcadores());

        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(jsonVivoMarcadores);
        Singleton.getInstancia(context).setInicioMarcadores(true);
        Intent intent = new Intent(context,Marcadores.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Toggles a bookmark for the current page. An active button removes every bookmark with this
     * URL; an inactive one adds one labelled with the host. The list is then written to Singleton.
     * Error pages cannot be bookmarked; a toast explains.
     */
    public void agregarMarcador(View v){

        boolean esProblema = (web1.getUrl().equalsIgnoreCase("file:///android_asset/error_blacklist.html") ||
                web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html") ||
                web1.getUrl().equalsIgnoreCase("file:///android_asset/error_urllist.html"))?true:false;

        String direccion = "";

        if (esProblema == false) {
            if (marcador.isActivated() && direccion.isEmpty()) {
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(web1.getUrl())) {
                        // Decrementing i re-checks the index that the next entry moved into, so
                        // adjacent duplicates are all removed.
                        FragmentMain.getMarcadores().remove(i);
                        i--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);

            } else if (marcador.isActivated() && !direccion.isEmpty()) {
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {

                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(direccion)) {
                        FragmentMain.getMarcadores().remove(i);
                        i--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);

            } else if (!marcador.isActivated() && direccion.isEmpty()) {
                String host = web1.getUrl().replace("http://", "").replace("www.", "");
                if(favicon2!= null) {
                    FragmentMain.getMarcadores().add(new Direccion(web1.getUrl(), host, null, 0));

                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }

            } else if (!marcador.isActivated() && !direccion.isEmpty()) {
                String host = direccion.replace("http://", "").replace("www.", "");
                if(favicon2!= null) {
                    FragmentMain.getMarcadores().add(new Direccion(direccion, host, null, 0));

                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            }


            Gson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            String jsonVivoMarcadores = json.toJson(FragmentMain.getMarcadores());
            Singleton.getInstancia(context).setMarcadores("");
            Singleton.getInstancia(context).setMarcadores(jsonVivoMarcadores);
            // The bookmarks start flag goes false once the list is empty.
            if(FragmentMain.getMarcadores().size()==0){
                Singleton.getInstancia(context).setInicioMarcadores(false);
            }else{
                Singleton.getInstancia(context).setInicioMarcadores(true);
            }
        }else{
            Toast.makeText(context,getString(R.string.blockfav),Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Hides the page and shows a non-cancelable dialog grid, three columns wide, built from
     * FragmentMain's pesta list. Position 0 creates a tab in the first free slot, any other
     * position switches to that tab, and the red button closes all but one tab.
     */
    public void cambiartab(View v){
        web1.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tab);

        GridView lv = (GridView) dialog.findViewById(R.id.listaOpc);
        fab2 = (FloatingActionButton) dialog.findViewById(R.id.fab);

        // The close-all button is greyed and disabled when at most one tab is open.
        if (Integer.parseInt(tab.getText().toString().trim()) <= 1) {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        } else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }

        fab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks from the end down to index 2, so removals do not shift entries still to be
                // checked. Indices 0 (the new-tab item) and 1 are always kept. With 5 entries,
                // indices 4, 3 and 2 are tested.
                for (int i = FragmentMain.getTabs().size() - 1; i >= 2; i--) {
                    if ((FragmentMain.getTabs().get(i).getHost() == null)
                            || (!FragmentMain.getTabs().get(i).getHost()
                            .equalsIgnoreCase(getString(R.string.tab)) &&
                            FragmentMain.getTabs().size() != 2)) {
                        FragmentMain.getTabs().remove(i);
                    }
                }

                for (int i = FragmentMain.getPesta().size() - 1; i >= 2; i--) {
                    if ((FragmentMain.getPesta().get(i).getHost() == null) ||
                            (!FragmentMain.getPesta().get(i).getHost()
                                    .equalsIgnoreCase(getString(R.string.tab)) &&
                            FragmentMain.getPesta().size() != 2)) {
                        FragmentMain.getPesta().remove(i);
                    }
                }
                // After closing the others, the count is 1 and the button greys out.
                FragmentMain.setNumTabs(1);
                tab.setText(String.valueOf(FragmentMain.getNumTabs()));

                if (Integer.parseInt(tab.getText().toString().trim()) == 1) {
                    fab2.setBackgroundResource(R.color.grey_400);
                    fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
                    fab2.setEnabled(false);
                }

                // The tab left at index 1 becomes the current tab.
                FragmentMain.currentTab = FragmentMain.getTabs().get(1).getPos();


                // EsTab flags read as "slot N is free": newTab takes the first true flag and
                // borrarTab sets a removed tab's flag true. Here only the remaining tab's slot is
                // marked taken.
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


                // The grid is redrawn from the trimmed pesta list.
                adapter2.notifyDataSetChanged();
            }
        });

        // The adapter is held statically so borrarTab can refresh it.
        adapter2 = new ArrayAdapt(context, FragmentMain.getPesta(), 1, TAB_POS);

        lv.setNumColumns(3);

        lv.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int posi, long id) {

                // Position 0 is the new-tab item. History and bookmarks are saved first. The first
                // free slot N gets a home page tab and page N - 1 is shown; with all eleven slots
                // taken, a limit toast appears.
                if (posi == 0) {

                    Gson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                    String jsonVivo = json.toJson(FragmentMain.getDirecc());

                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(jsonVivo);
                    Singleton.getInstancia(context).setInicioHist(true);

                    String jsonVivoMarcador = json.toJson(FragmentMain.getMarcadores());

                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(jsonVivoMarcador);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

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
                    }

                    else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Gson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                    String jsonVivo = json.toJson(FragmentMain.getDirecc());

                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(jsonVivo);
                    Singleton.getInstancia(context).setInicioHist(true);

                    String jsonVivoMarcador = json.toJson(FragmentMain.getMarcadores());

                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(jsonVivoMarcador);
                    Singleton.getInstancia(context).setInicioMarcadores(true);
                    // Tab positions are 1-based and pages 0-based, so a tab at position 4 opens
                    // page 3. In filter mode the WebView is shown only if its page has fully
                    // loaded.
                    FragmentMain.openTab(FragmentMain.getTabs().get(posi).getPos() - 1);
                    if (iState == 2) {


                        if (web1.getProgress() == 100) {
                            web1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        web1.setVisibility(View.VISIBLE);
                    }

                    FragmentMain.currentTab = FragmentMain.getTabs().get(posi).getPos();

                    tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                }
                dialog.dismiss();
            }
        });
        // The dialog cannot be dismissed with back, so it stays open until a grid item is chosen.
        dialog.setCancelable(false);
        lv.setAdapter(adapter2);
        dialog.show();
    }

    /**
     * Closes the tab at list index i. It marks that tab's slot free and removes it from both lists
     * unless only the new-tab item and one tab would be left. It then updates the count, the
     * close-all button and the grid. fab2 and adapter2 come from cambiartab, so the dialog must
     * have been built first.
     */
    public static void borrarTab(int i, boolean fab, int rw) {
        posi = FragmentMain.getTabs().get(i).getPos();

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

        // With 3 entries (new-tab item plus two tabs) one is removed. With 2 entries nothing is
        // removed, but the slot flag above is still set.
        if (FragmentMain.getTabs().size() > 2) {
            FragmentMain.getTabs().remove(i);
            FragmentMain.getPesta().remove(i);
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
     * Static back action used by the back button, the Back key and the report bridge. It skips
     * past error pages like the back-stack listener and loads the home page when there is no
     * history.
     */
    public static void onBackPressed(){

        if(web1.canGoBack() == true){

            ed1.setTextColor(Color.BLACK);
            if(web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") ||
                    web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar") ||
                    web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar") ||
                    web1.getUrl().equalsIgnoreCase(String.format("%s: %s",context.getString(R.string.paginabloqueada),blockword1)) ||
                    web1.getUrl().equalsIgnoreCase(String.format("%s: %s",context.getString(R.string.paginabloqueada),blockword3)) ||
                    web1.getUrl().equalsIgnoreCase(String.format("%s: %s",context.getString(R.string.paginabloqueada),blockword2))
            ){
                web1.goBack();
                web1.goBack();
            }else{
                web1.goBack();
            }


        }else{
            web1.loadUrl("https://www.google.com/");
            ed1.setText(web1.getUrl());
        }
    }

    public void goBack(View v){
        onBackPressed();
    }

    /**
     * Forward button; the text goes black first so a blocked colour does not carry over.
     */
    public void goNext(View v){


        if(web1.canGoForward() == true){
            ed1.setTextColor(Color.BLACK);
            web1.goForward();
        }
    }

    /**
     * Lets the host ask whether this tab has page history to go back to.
     */
    public boolean canGoBack(){
        return (web1.canGoBack());
    }

    /**
     * Plain history step with no error-page skipping, unlike onBackPressed.
     */
    public void goBack() {
        web1.goBack();
    }

    /**
     * Shows both bars and pads the refresh layout by their heights, so the page is not covered.
     * The animations return the bars to their place after ocultarBarras moved them away.
     */
    public void mostrarBarras(View v){
        inf.clearAnimation();
        sup.clearAnimation();
        sup.setVisibility(View.VISIBLE);
        inf.setVisibility(View.VISIBLE);
        sup.setAlpha(1);
        inf.setAlpha(1);
        inf.animate().translationY(0).setDuration(500);
        sup.animate().translationY(0).setDuration(500);
        fab.hide();
        lay.setPadding(0,sup.getHeight(),0,inf.getHeight());
    }

    /**
     * Called on every page start. It hides both bars, shows the floating button, takes focus off
     * the address field and removes the padding.
     */
    public void ocultarBarras(){
        inf.clearAnimation();
        sup.clearAnimation();
        sup.setVisibility(View.GONE);
        inf.setVisibility(View.GONE);
        sup.setAlpha(0);
        inf.setAlpha(0);
        fab.show();
        ed1.setFocusable(false);
        ed1.setFocusableInTouchMode(true);
        lay.setPadding(0,0,0,0);

        // Moves the bars off screen by their own heights; mostrarBarras animates them back to 0.
        inf.animate().translationY(inf.getHeight()).setDuration(1000);
        sup.animate().translationY(-sup.getHeight()).setDuration(1000);

    }

    /**
     * Builds a long-press menu from the WebView hit test. Images get a save item and links get an
     * open-in-new-tab item. The link field records which one, so the shared click handler knows
     * what to do.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        final HitTestResult result = web1.getHitTestResult();

        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                if(link){
                    // The link URL from the hit test opens in the first free tab slot, shown as
                    // page N - 1, after history and bookmarks are saved. With no free slot a limit
                    // toast appears.
                    urlTab = result.getExtra();
                    Gson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                    String jsonVivo = json.toJson(FragmentMain.getDirecc());

                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(jsonVivo);
                    Singleton.getInstancia(context).setInicioHist(true);

                    String jsonVivoMarcador = json.toJson(FragmentMain.getMarcadores());

                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(jsonVivoMarcador);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    if (FragmentMain.isEsTab1()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));

                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab(urlTab, true,1);
                        FragmentMain.mostrarTab(0);
                    } else if (FragmentMain.isEsTab2()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,2);
                        FragmentMain.mostrarTab(1);
                    } else if (FragmentMain.isEsTab3()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,3);
                        FragmentMain.mostrarTab(2);
                    } else if (FragmentMain.isEsTab4()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,4);
                        FragmentMain.mostrarTab(3);
                    } else if (FragmentMain.isEsTab5()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,5);
                        FragmentMain.mostrarTab(4);
                    } else if (FragmentMain.isEsTab6()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,6);
                        FragmentMain.mostrarTab(5);
                    } else if (FragmentMain.isEsTab7()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,7);
                        FragmentMain.mostrarTab(6);
                    } else if (FragmentMain.isEsTab8()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,8);
                        FragmentMain.mostrarTab(7);
                    } else if (FragmentMain.isEsTab9()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,9);
                        FragmentMain.mostrarTab(8);
                    } else if (FragmentMain.isEsTab10()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,10);
                        FragmentMain.mostrarTab(9);
                    } else if (FragmentMain.isEsTab11()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs()+1));
                        web1.setVisibility(View.VISIBLE);

                        FragmentMain.newTab(urlTab, true,11);
                        FragmentMain.mostrarTab(10);}
                        else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();

                    }

                    web1.setVisibility(View.VISIBLE);

                }else{
                    // Image save. The hit-test URL is downloaded through DownloadManager into a
                    // folder under DCIM, created if missing.
                    Uri source = Uri.parse(result.getExtra());

                    DownloadManager.Request request = new DownloadManager.Request(source);

                    if(!new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)).exists()) {
                        new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)).mkdirs();
                    }

                    // Set local destination for the file to indicated android destination
                    request.setDestinationUri(Uri.fromFile(new File(new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)),System.currentTimeMillis() + "_" + URLUtil.guessFileName(result.getExtra(), null, null))));

                    // Enqueue the request
                    mDManager.enqueue(request);


                    Toast.makeText(context,getString(R.string.inidescarga),Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        };

        // Other hit types add no items, and the link flag keeps its previous value.
        switch(result.getType()) {
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                menu.setHeaderTitle(result.getExtra());
                // Guardar Imagen
                menu.add(0, 1, 0, getString(R.string.guardarImg))
                        .setOnMenuItemClickListener(handler);
                link = false;
                break;
            case HitTestResult.IMAGE_TYPE:
                menu.setHeaderTitle(result.getExtra());
                // Guardar Imagen
                menu.add(0, 1, 0, getString(R.string.guardarImg))
                        .setOnMenuItemClickListener(handler);
                link = false;
                break;

            case HitTestResult.SRC_ANCHOR_TYPE:
                menu.setHeaderTitle(result.getExtra());
                // Anadir a otra pestaña
                menu.add(0, 2, 0, getString(R.string.abrirtab))
                        .setOnMenuItemClickListener(handler);
                link = true;
                break;
        }


    }

    /**
     * Refreshes the tab count whenever this page becomes visible. tab is null until onCreateView
     * runs, hence the check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (tab != null) {
                tab.setText(String.valueOf(FragmentMain.getNumTabs()));
            }
        }
    }

    /**
     * Loads the URL picked in Historial (request 1, extra "result") or in Marcadores (request 2,
     * extra "result2") when the screen returns RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String result=data.getStringExtra("result");
            web1.loadUrl(result);
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String result2=data.getStringExtra("result2");
            web1.loadUrl(result2);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
    }

    /**
     * The settings item is consumed without any action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Runs one browser tab whose WebView, when the launcher service reports filter mode 2, vets pages
 * as they load. onPageStarted checks the address against a whitelist, then a blacklist, then a
 * URL-word list. onPageFinished pulls the page HTML through a JavaScript bridge and checks it
 * against a body word list. A blocked page is replaced by a bundled error page and a lock event is
 * logged. updateSettings reloads the lists and the mode when the service listener callbacks fire.
 * Shared flags and per-page counters carry each stage's verdict to the next. Visits, history,
 * bookmarks and tab slots go to FragmentMain's static lists and, as JSON, to Singleton.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the LauncherService connection and filter-change callbacks through
 * LauncherServiceListener. The listener is added in onResume and again after a binder death, and
 * it is removed in onPause.
 */
public class Tab1 extends Fragment implements LauncherServiceListener {
    /**
     * Chooses which text the whitelist and blacklist loops normalise and match. When true they use
     * the address bar text; when false they use the slash-trimmed url2 copy of the page URL.
     */
    private boolean esUrl = false;
    /**
     * Holds the result of the last body word scan: true when a listed word was found, false when
     * none was. activarWebview reads it to decide whether to reveal the word error page or the
     * loaded page.
     */
    private boolean comprobar = false;
    /**
     * Set when the blacklist matched during onPageStarted. While it is set, the URL-word stage and
     * the body word stage are switched off. The delayed task in onPageFinished logs a type 1 lock
     * event for it and then clears it.
     */
    private boolean bloquear = false;
    /**
     * Set when a URL-word entry matched. It is logged later as a type 3 lock event and then
     * cleared, in the same way as bloquear.
     */
    private boolean bloqueo = false;
    /**
     * Raised by processHTML once the page's HTML has reached Java. The delayed body word scan runs
     * only while it is true, and the scan lowers it again on a hit.
     */
    private boolean bloqueoPal = false;
    /**
     * Stage gates. comprobarNegra turns on the blacklist loop after no whitelist hit. comprobarUrl
     * turns on the URL-word loop after no blacklist hit. comprobarPalabra makes onPageFinished
     * fetch and scan the page body after no URL-word hit.
     */
    private boolean comprobarNegra = false;
    private boolean comprobarPalabra = false;
    private boolean comprobarUrl = false;
    /**
     * True when the current page matched the whitelist. onPageFinished then shows the page with a
     * green address bar, and it skips the body word scan because a whitelist hit lowers
     * comprobarPalabra.
     */
    private boolean blanca = false;
    private int numPag = 0;
    private int cont = 0;
    /**
     * Counts the start-page loads done by the 100 ms task or by updateSettings. Both load only
     * while it is 0 and then increment it, so the start page or the intent URL loads once per
     * fragment instance.
     */
    private int contActual = 0;
    /**
     * Per-page match counters for the whitelist, blacklist, body words and URL words. A value
     * above zero means that stage hit and gates the next stage. All four are zeroed at the end of
     * onPageFinished.
     */
    private int contWhi = 0;
    private int contBla = 0;
    private int contPal = 0;
    private int contUrl = 0;
    /**
     * Last HTML string the page sent through the HTMLOUT bridge, wrapped in html tags by the
     * injected script. The delayed word scan lowercases it and searches it.
     */
    private String bodyweb;
    private String dirUrl;
    /**
     * Visit timer. "0" means no visit is being timed. Otherwise it holds the visit's start stamp
     * from the local calendar, or "1" when filtering is off. onPageStarted and onPause report the
     * visit to the service and then set it back to "0".
     */
    private String fechaIni = "0";
    /**
     * End stamp of a visit, in the same 14-character format, built just before the visit is
     * reported.
     */
    private String fechaFin;
    /**
     * Static so the static onBackPressed and the bridge objects can drive it; each view creation
     * replaces it with the newly inflated WebView.
     */
    public static WebView web1;
    private Button bt1;
    public Button marcador;
    private Button btRefresh;
    private Button btBack;
    private Button btNext;
    private Button btHome;
    private Button btFav;
    private Button btHist;
    private Button btDownload;
    /**
     * Filter lists, rebuilt from the service text by listaBlanca, listaNegra, listaPalabras and
     * listaPalDirec. Whitelist and blacklist entries are rewritten in place while matching
     * (prefixes and a trailing slash removed) and stay that way until the next rebuild.
     */
    private ArrayList<String> blacklist;
    private ArrayList<String> whitelist;
    private ArrayList<String> wordlist;
    private ArrayList<String> urllist;
    /**
     * Page-start stamp, rebuilt in onPageStarted and converted there to UTC.
     */
    private String fechaKey;
    private String horaKey;
    /**
     * Stamp attached to the most recent lock event sent to the service.
     */
    private String fechaBloq;
    /**
     * Shows the page favicon. It shows the loading image while a page starts and the delete icon
     * while an error page is shown.
     */
    public ImageView favicon2;
    private ProgressBar pbar;
    /**
     * Address bar, static for onBackPressed and the bridges. Its text color encodes state: red for
     * blocked, green (0xFF278C3C) for accepted, black while editing or checking. onProgressChanged
     * reads the red to pick the blocked bar drawable.
     */
    private static EditText ed1;
    public static final String URL_REGEX = "^((http?|ftp|https?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$"; //Regex para url's
    /**
     * Connection object for the launcher service. It supplies the filter mode and the lists and
     * receives visit and lock events. onResume and OnBinderDeath replace it when the connection is
     * gone.
     */
    private LauncherService ls;
    /**
     * Filter mode read from getInternetConfig in updateSettings. The value 2 switches on the page
     * checks in the WebView client; any other value shows pages unchecked and green.
     */
    private int iState;
    /**
     * Address holds the last navigation target built from the address bar. The go-button and
     * Enter-key report toasts include it.
     */
    private String summary, Address;
    private SwipeRefreshLayout lay;
    private LinearLayout inf,sup;
    private FloatingActionButton fab;
    /**
     * urlAuxBloq holds the address replaced by an error page, so reload and swipe-refresh retry it
     * instead of the error page. direUrlIni holds the address whose visit is being timed.
     * direblock holds the address blocked by the URL-word list, for the report toast.
     */
    private String urlAuxBloq, urlTab, direUrlIni, direblock;
    /**
     * Scratch flag that carries the bookmark lookup in onPageStarted to the star button; it is set
     * back to false once used.
     */
    public boolean activated = false;
    /**
     * Records whether the context menu last offered "open in new tab" (true) or "save image"
     * (false), so the shared item listener knows which action to run.
     */
    private boolean isRedirected, link = false;
    private ProgressDialog dialog;
    private boolean crearTab = false;
    /**
     * Tab number and position copied from FragmentMain at a page start. onReceivedIcon uses
     * currTab to find the tab entry whose URL, title and icon it updates.
     */
    private int currTab = 1, posTab = 1;
    /**
     * Latch so onPageStarted copies the tab numbers only while it is false. onReceivedIcon lowers
     * it again, so the next page start captures fresh numbers.
     */
    private boolean cambiarFavicon = false;
    /**
     * Download service used by the page download listener and by the context menu's save-image
     * action.
     */
    private DownloadManager mDManager;
    private DownloadCompleteReceiver mReceiver;
    private static final int TAB_POS = 1;
    /**
     * Activity context, kept static for the static helpers and toasts; set in onCreateView.
     */
    private static Context context;
    /**
     * Adapter of the tab grid, built in cambiartab. borrarTab refreshes it, so borrarTab depends
     * on the dialog having been opened first.
     */
    private static ArrayAdapt adapter2;
    /**
     * Tab count button. cambiartab, borrarTab and nuevaTab parse its text as an integer, so the
     * text must stay numeric.
     */
    public static Button tab;
    /**
     * Close-all button of the tab dialog. It is enabled only while the count shown is above 1.
     */
    private static FloatingActionButton fab2;
    /**
     * The blacklist entry, URL-word entry and body word behind the latest block. The address bar
     * shows "<blocked label>: word" with one of them. The report and back handlers compare the bar
     * text or the URL with those labels to know which block is on screen.
     */
    private static String blockword1, blockword2, blockword3;
    /**
     * Slot number of the tab being closed, read from its entry in borrarTab.
     */
    private static int posi;

    public String getBodyweb() {
        return bodyweb;
    }

    public void setBodyweb(String bodyweb) {
        this.bodyweb = bodyweb;
    }

    /**
     * Read by activarWebview; written by the delayed body word scan in onPageFinished.
     */
    public boolean isComprobar() {
        return comprobar;
    }

    public void setComprobar(boolean comprobar) {
        this.comprobar = comprobar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment back stack becomes empty, the WebView steps back. It steps once for a
        // normal page. It steps twice when the URL is a report page (?submit=Reportar) or a
        // blocked label, so the entry beneath is passed as well. With no history it loads the
        // default home page instead.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                if(getFragmentManager().getBackStackEntryCount()==0)
                if (web1.canGoBack()) {
                    ed1.setTextColor(Color.BLACK); //Cambiar color URL
                    if (!web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") && !web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar") && !web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar") && !web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1)) && !web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3)) && !web1.getUrl().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))) {
                        web1.goBack();
                    } else {
                        web1.goBack();
                        web1.goBack();
                    }
                } else {
                    web1.loadUrl("https://www.google.com/");
                    ed1.setText(web1.getUrl());
                }
                else
                    if(getFragmentManager().getBackStackEntryCount()==0)
                        getActivity().finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates the tab layout and wires the controls. The first page load is not done here:
        // the 100 ms task below or updateSettings does it.
        final View rootView = inflater.inflate(R.layout.activity_tab1, container, false);
        // Stored statically before anything else, since listeners created below and the static
        // helpers use it.
        context = getActivity();

        // The lists start empty and are filled by updateSettings through the lista* methods. Until
        // then the filter loops find nothing to match.
        blacklist = new ArrayList<String>();
        whitelist = new ArrayList<String>();
        wordlist = new ArrayList<String>();
        urllist = new ArrayList<String>();

        tab = (Button) rootView.findViewById(R.id.tabs2);
        // Opens the tab switcher dialog.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiartab(v);
            }
        });


        lay = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_layout);
        // Pull-to-refresh. On one of the three error pages it retries the blocked address kept in
        // urlAuxBloq, not the error page. Otherwise it does a plain reload. The spinner is stopped
        // at once because the progress bar shows the load.
        lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (web1.getUrl().equals("file:///android_asset/error_blacklist.html")) { //Cargar favicon default
                        favicon2.setImageResource(R.mipmap.ic_delete_icon);
                        web1.loadUrl(urlAuxBloq);
                    }
                    else if(web1.getUrl().equals("file:///android_asset/error_wordlist.html")){
                        favicon2.setImageResource(R.mipmap.ic_delete_icon);
                        web1.loadUrl(urlAuxBloq);
                    }
                    else if(web1.getUrl().equals("file:///android_asset/error_urllist.html")){
                        favicon2.setImageResource(R.mipmap.ic_delete_icon);
                        web1.loadUrl(urlAuxBloq);
                    } else {
                        web1.reload();
                    }
                if(lay.isRefreshing())
                    lay.setRefreshing(false);
            }

        });

        sup = (LinearLayout)rootView.findViewById(R.id.barraSup);
        inf = (LinearLayout)rootView.findViewById(R.id.barraInf);
        // Any touch on the bottom bar hides both bars. Returning true consumes the touch.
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

        // The bars start visible, so the button that brings them back starts hidden; ocultarBarras
        // shows it.
        fab.hide();

        web1 = (WebView) rootView.findViewById(R.id.webView1);
        // When the WebView gains or loses focus, the address bar shows the page title instead of
        // the URL.
        web1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ed1.setText(web1.getTitle());
            }
        });

        // Long presses on the WebView open onCreateContextMenu.
        registerForContextMenu(web1);

        ed1 = (EditText) rootView.findViewById(R.id.editText1);
        // Focusing the address bar swaps the title for the editable URL (see activarFoco).
        ed1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                activarFoco(v);
            }
        });

        bt1 = (Button) rootView.findViewById(R.id.button);

        btRefresh = (Button) rootView.findViewById(R.id.button4);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recargar(v);
            }
        });

        btBack = (Button) rootView.findViewById(R.id.button1);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });

        btNext = (Button) rootView.findViewById(R.id.button3);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(v);
            }
        });

        btHome = (Button) rootView.findViewById(R.id.button2);
        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paginaPrin(v);
            }
        });

        btHist = (Button) rootView.findViewById(R.id.button6);
        btHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirHistorial(v);
            }
        });

        btFav = (Button) rootView.findViewById(R.id.button8);
        btFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirMarcadores(v);
            }
        });

        btDownload = (Button) rootView.findViewById(R.id.button9);
        btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirDescargas(v);
            }
        });

        pbar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        ed1.setTextColor(Color.BLACK);


        marcador = (Button) rootView.findViewById(R.id.button5);
        marcador.setOnClickListener(new View.OnClickListener() { //Agregar marcador
            @Override
            public void onClick(View v) {
                agregarMarcador(v);
            }
        });

        // Go button. It turns the typed text into an address, then reapplies the WebView settings,
        // bridges and clients before loading.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes accents so the text can match the ASCII-only URL pattern. NFD splits "é"
                // into "e" plus a combining mark, and the character class deletes the mark, so
                // "canción" becomes "cancion". The cleaned text is written back to the bar.
                String nfdNormalizedString = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD);
                Pattern pattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
                nfdNormalizedString=pattern.matcher(nfdNormalizedString).replaceAll("");
                ed1.setText(nfdNormalizedString);
                Pattern patron = Pattern.compile(URL_REGEX);
                Matcher matchercito = patron.matcher(ed1.getText().toString());
                // Typed report-page addresses are refused: the bar is cleared and nothing loads.
                if (!ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") && !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") && !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                    if (!matchercito.find()) {
                        // Text that is not address-like becomes a search query. Uri.encode
                        // percent-encodes it, so "hola mundo" becomes q=hola%20mundo.
                        Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                    } else {
                        if (!ed1.getText().toString().contains("https://") && !ed1.getText().toString().contains("http://")) {
                            Address = "http://" + ed1.getText().toString();
                        } else {
                            Address = ed1.getText().toString();
                        }



                    }

                    // Settings are reapplied before each load from this button, and calls that
                    // repeat take effect in order. Built-in zoom is first turned off, then on, so
                    // it ends enabled with the on-screen controls hidden. File access is allowed,
                    // but file URLs may not read other files, and scripts may open windows.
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

                    // HTMLOUT receives page HTML from the script that onPageFinished injects.
                    // "btn" exposes performClick to scripts in loaded pages. These names must
                    // match the ones used by that script.
                    web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                    web1.addJavascriptInterface(new Object() {
                        @SuppressWarnings("unused")
                        @JavascriptInterface
                        public void performClick() {
                            // Bridge methods run off the UI thread, so the work is posted to it.
                            // The address bar text picks the message: a blacklist label, a
                            // body-word label or a URL-word label; a text matching none does
                            // nothing. After the toast the bar turns red and the static
                            // onBackPressed leaves the error page.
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
                                // In this copy the URL-word message names the last typed address
                                // (Address).
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, Address), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                                }
                            });
                        }
                    }, "btn");

                    // Each progress tick resets the bar to the loading drawable and reveals it if
                    // it is gone. At 100 the bar is drawn as blocked when the address bar is red.
                    // Otherwise it is drawn as finished and the bar text becomes the page title,
                    // so the red must be set before the page reports 100.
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
                                } else {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                    ed1.setText(web1.getTitle()); //Título página
                                }
                            }
                        }

                        // A received favicon lowers the tab-capture latch, shows the icon, and
                        // records URL, title and icon in FragmentMain's tab list and grid list.
                        @Override
                        public void onReceivedIcon(WebView view, Bitmap icon) {
                            super.onReceivedIcon(view, icon);
                            cambiarFavicon = false;

                            if (icon != null) {
                                favicon2.setImageBitmap(icon);
                                boolean encontrado = false;
                                int pos = 0;
                                // The scan starts at 1 because index 0 of these lists is the
                                // grid's new-tab cell; cambiartab treats click index 0 as "new
                                // tab". The last entry whose position equals currTab wins.
                                for(int i = 1; i < FragmentMain.getTabs().size(); i++){
                                    if(FragmentMain.getTabs().get(i).getPos() == currTab){
                                        pos = i;
                                        encontrado = true;
                                    }
                                }
                                // With a found entry and pending new tabs (getNewTab() > 0), the
                                // write goes to index currTab rather than the found index.
                                // Example: currTab 3 found at index 2 with nothing pending writes
                                // index 2. When no entry is found, the write goes to index
                                // currTab.
                                if(encontrado) {
                                    if(FragmentMain.getNewTab() > 0){
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                    } else {
                                        FragmentMain.getTabs().set(pos, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                    }
                                } else{
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                }

                                // Same lookup on the grid list. Here a pending new-tab write also
                                // decrements the pending count; the tab-list write above leaves
                                // the count unchanged.
                                boolean encontrado2 = false;
                                int pos2 = 0;
                                for(int i = 1; i < FragmentMain.getPesta().size(); i++){
                                    if(FragmentMain.getPesta().get(i).getPos() == currTab){
                                        pos2 = i;
                                        encontrado2 = true;
                                    }
                                }
                                if(encontrado2) {
                                    if(FragmentMain.getNewTab() > 0){
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                    } else {
                                        FragmentMain.getPesta().set(pos2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                    }
                                } else {
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                }

                            } else {
                                // A null icon keeps the loading image.
                                favicon2.setImageResource(R.drawable.cargando);
                            }

                        }


                    });

                    // This is an anonymous subclass of the inner WebViewClient, so the page checks
                    // stay in force. SSL errors are handed to Singleton.onReceivedSslError.
                    web1.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            Singleton.onReceivedSslError(view, handler, error);
                        }
                    });


                    // Loads the address and hides the keyboard so it does not cover the page.
                    web1.loadUrl(Address);
                    hideSoftKeyboard(getActivity());
                } else {
                    ed1.setText("");
                }
            }
        });

        // Enter or D-pad center does what the go button does; that path returns false, so the key
        // event is not consumed. Back consumes the key and runs onBackPressed.
        ed1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    String nfdNormalizedString = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD);
                    Pattern pattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
                    nfdNormalizedString=pattern.matcher(nfdNormalizedString).replaceAll("");
                    ed1.setText(nfdNormalizedString);
                    Pattern patron = Pattern.compile(URL_REGEX);
                    Matcher matchercito = patron.matcher(ed1.getText().toString());
                    if (!ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") && !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") && !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                        if (!matchercito.find()) {
                            Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                        } else {
                            if (!ed1.getText().toString().contains("https://") && !ed1.getText().toString().contains("http://")) {
                                Address = "http://" + ed1.getText().toString();
                            } else {
                                Address = ed1.getText().toString();
                            }



                        }

                        WebSettings webSettings = web1.getSettings();
                        webSettings.supportZoom();
                        // In this copy the later setBuiltInZoomControls(false) wins, so built-in
                        // zoom ends disabled, unlike the go-button path.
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

                        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
                        web1.addJavascriptInterface(new Object() {
                            @JavascriptInterface
                            public void performClick() {
                                // Same report handling as the go button, again naming the typed
                                // Address in the URL-word message.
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

                        // Same progress-bar and favicon bookkeeping as the go button's chrome
                        // client.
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
                                    } else {
                                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                        ed1.setText(web1.getTitle()); //Título página
                                    }
                                }
                            }

                            @Override
                            public void onReceivedIcon(WebView view, Bitmap icon) {
                                super.onReceivedIcon(view, icon);
                                cambiarFavicon = false;

                                if (icon != null) {
                                    favicon2.setImageBitmap(icon);
                                    boolean encontrado = false;
                                    int pos = 0;
                                    for(int i = 1; i < FragmentMain.getTabs().size(); i++){
                                        if(FragmentMain.getTabs().get(i).getPos() == currTab){
                                            pos = i;
                                            encontrado = true;
                                        }
                                    }
                                    if(encontrado) {
                                        if(FragmentMain.getNewTab() > 0){
                                                FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                        } else {
                                            FragmentMain.getTabs().set(pos, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                        }
                                    } else{
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                    }

                                    boolean encontrado2 = false;
                                    int pos2 = 0;
                                    for(int i = 1; i < FragmentMain.getPesta().size(); i++){
                                        if(FragmentMain.getPesta().get(i).getPos() == currTab){
                                            pos2 = i;
                                            encontrado2 = true;
                                        }
                                    }
                                    if(encontrado2) {
                                        if(FragmentMain.getNewTab() > 0){
                                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                        } else {
                                            FragmentMain.getPesta().set(pos2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                        }
                                    } else {
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                    }

                                } else {
                                    favicon2.setImageResource(R.drawable.cargando);
                                }

                            }

                        });

                        // With this client, Enter-key loads go through the inner class's page
                        // checks as well, and SSL errors go to Singleton.
                        web1.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                Singleton.onReceivedSslError(view, handler, error);
                            }
                        });


                        web1.loadUrl(Address);
                        hideSoftKeyboard(getActivity());
                    } else {
                        ed1.setText("");
                    }
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });

        // Every edit of the bar resets it to black, including setText from code. Any color meant
        // to stay must therefore be applied after setText, as the error-page labels do further
        // down.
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


        // The service binder saved in onSaveInstanceState is reused after recreation. Above API 19
        // it is read from the Bundle directly; older levels use BundleCompat. Without a saved
        // state, LauncherService is given null.
        IBinder ib = null;
        if (savedInstanceState != null)
            if (android.os.Build.VERSION.SDK_INT > 19) {
                ib = savedInstanceState.getBinder("Launcher_Service");
            } else {
                ib = BundleCompat.getBinder(savedInstanceState, "Launcher_Service");
            }
        ls = new LauncherService(getActivity(), ib);


        // Page downloads go to DownloadManager. The page cookies and the WebView user agent are
        // copied so the server sees the same session. The file name is guessed from the URL,
        // content disposition and type, the file is saved in the public Downloads folder, and the
        // notification stays after completion.
        mDManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        web1.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDescription, String mimetype, long contentLength) {

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.inidescarga));
                request.setTitle(URLUtil.guessFileName(url, contentDescription, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDescription, mimetype));

                mDManager.enqueue(request);


                // A toast confirms that the request was queued; progress shows in the system
                // notification.
                Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_LONG)
                        .show();
            }
        });


        favicon2 = (ImageView) rootView.findViewById(R.id.favicon);



        // Loading image until the first favicon arrives.
        favicon2.setImageResource(R.drawable.cargando);
        // After 100 ms the start page loads if getInternetConfig returns -1 and nothing has loaded
        // yet. When the value differs, updateSettings does the first load after the service
        // connects, since it checks the same counter.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
                        @SuppressWarnings("unused")
                        @JavascriptInterface
                        public void performClick() {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                            if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada),blockword1))){
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            } else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))){
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            } else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))){
                                // This copy names direblock in the URL-word message.
                                Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, direblock), Toast.LENGTH_SHORT).show();
                                ed1.setTextColor(Color.RED);
                                onBackPressed();
                            }
                                }
                            });
                        }
                    }, "btn");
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
                                } else {
                                    pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                    ed1.setText(web1.getTitle()); //Título página
                                }
                            }
                        }

                        @Override
                        public void onReceivedIcon(WebView view, Bitmap icon) {
                            super.onReceivedIcon(view, icon);
                            cambiarFavicon = false;

                            if(icon!=null) {
                                favicon2.setImageBitmap(icon);

                                boolean encontrado = false;
                                int pos = 0;
                                for(int i = 1; i < FragmentMain.getTabs().size(); i++){
                                    if(FragmentMain.getTabs().get(i).getPos() == currTab){
                                        pos = i;
                                        encontrado = true;
                                    }
                                }
                                if(encontrado) {
                                    if(FragmentMain.getNewTab() > 0){
                                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                    } else {
                                        FragmentMain.getTabs().set(pos, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                    }
                                } else{
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                }

                                boolean encontrado2 = false;
                                int pos2 = 0;
                                for(int i = 1; i < FragmentMain.getPesta().size(); i++){
                                    if(FragmentMain.getPesta().get(i).getPos() == currTab){
                                        pos2 = i;
                                        encontrado2 = true;
                                    }
                                }
                                if(encontrado2) {
                                    if(FragmentMain.getNewTab() > 0){
                                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                        FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                    } else {
                                        FragmentMain.getPesta().set(pos2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                    }
                                } else {
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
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
                    // An address passed in the launching intent, such as a VIEW link, is opened
                    // instead of the default home page.
                    Uri data = getActivity().getIntent().getData();
                    if (data != null) {
                        web1.loadUrl(data.toString());


                    } else {
                        web1.loadUrl("https://www.google.com/");
                    }

                    // Marks the start load as done so updateSettings does not load again.
                    contActual++;
                }
            }
        }, 100);

        return rootView;
    }

    /**
     * Saves the service binder for onCreateView. Any exception while doing so is ignored, so the
     * rest of the state is still saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            if (Build.VERSION.SDK_INT >= 19) {
                outState.putBinder("Launcher_Service", ls.getService());
            } else {
                BundleCompat.putBinder(outState, "Launcher_Service", ls.getService());
            }
        } catch (Exception e) {
        }
    }

    /**
     * On resume the listener is re-added. When the service needs a new connection, a fresh
     * LauncherService with no binder replaces the old one first.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!ls.needConnection()) {
            ls.addListener(this);
        } else {
            ls = new LauncherService(getActivity(), null);
            ls.addListener(this);
        }
    }

    /**
     * Leaving the tab ends the visit being timed and saves history and bookmarks.
     */
    @Override
    public void onPause() {
        super.onPause();
        int day, month, year, hour, minute, second;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1. The stamp is the year followed by two digits
        // each for month, day, hour, minute and second, 14 characters in all.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);

        if (!fechaIni.equalsIgnoreCase("0")) {
            fechaFin = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);

            // The home and search-redirect pages, the error pages and about:blank are not reported
            // or added to history here.
            if (!direUrlIni.equalsIgnoreCase("")) {
                if (!direUrlIni.equalsIgnoreCase("http://www.google.com/") && !direUrlIni.equalsIgnoreCase("http://www.google.com") && !direUrlIni.equalsIgnoreCase("https://www.google.com/") && !direUrlIni.equalsIgnoreCase("https://www.google.com") && !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html") && !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("about:blank")) {
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER", direUrlIni, fechaIni, fechaFin);
                    String host = direUrlIni.replace("http://", "").replace("www.", "");
                    if (!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, host, null, 0));
                    }
                }
                // Reset even for excluded URLs, so the next page starts a new visit.
                fechaIni = "0";
            }
        }

        // Only fields marked @Expose are written. Each store is cleared before the new JSON is
        // set, and the Inicio flags record that a saved list exists.
        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        String direc = gson.toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(direc);
        Singleton.getInstancia(context).setInicioHist(true);

        Gson gsonMar = gsonBuilder.create();
        String direcMar = gsonMar.toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(direcMar);
        Singleton.getInstancia(context).setInicioMarcadores(true);
        // The listener is removed last, so no service callback touches the view while the tab is
        // paused.
        ls.removeListener(this);
    }

    /**
     * Rebuilds the whitelist from the service text and returns it as HTML list items. The
     * tokenizer treats each separator character as a delimiter, so empty lines give no entries,
     * and each entry is trimmed. Example: "alpha\nbeta" yields "<li>alpha</li>\n<li>beta</li>\n".
     */
    public String listaBlanca() {
        String salida = "";
        // Each pass removes one element, working from the end, so the list ends empty even when it
        // holds duplicates.
        for (int x = whitelist.size() - 1; x >= 0; x--)
            whitelist.remove(whitelist.get(x));

        StringTokenizer ts = new StringTokenizer(ls.getShared(), System.getProperty("line.separator"));
        while (ts.hasMoreTokens()) {
            String tok = ts.nextToken();
            whitelist.add(tok.trim());
        }

        for (int i = 0; i < whitelist.size(); i++)
            salida += "<li>" + whitelist.get(i) + "</li>\n";

        return salida;
    }

    /**
     * Same rebuild for the blacklist, from getBlocked.
     */
    public String listaNegra() {
        String salida = "";
        for (int x = blacklist.size() - 1; x >= 0; x--)
            blacklist.remove(blacklist.get(x));

        StringTokenizer ts = new StringTokenizer(ls.getBlocked(), System.getProperty("line.separator"));
        while (ts.hasMoreTokens()) {
            String tok = ts.nextToken();
            blacklist.add(tok.trim());
        }

        for (int i = 0; i < blacklist.size(); i++)
            salida += "<li>" + blacklist.get(i) + "</li>\n";

        return salida;
    }

    /**
     * Same rebuild for the body word list, from getWords.
     */
    public String listaPalabras() {
        String salida = "";
        for (int x = wordlist.size() - 1; x >= 0; x--)
            wordlist.remove(wordlist.get(x));

        StringTokenizer ts = new StringTokenizer(ls.getWords(), System.getProperty("line.separator"));
        while (ts.hasMoreTokens()) {
            String tok = ts.nextToken();
            wordlist.add(tok.trim());
        }

        for (int i = 0; i < wordlist.size(); i++)
            salida += "<li>" + wordlist.get(i) + "</li>\n";

        return salida;
    }

    /**
     * Same rebuild for the URL-word list, from getWordsPlus.
     */
    public String listaPalDirec() {
        String salida = "";
        for (int x = urllist.size() - 1; x >= 0; x--)
            urllist.remove(urllist.get(x));

        StringTokenizer ts = new StringTokenizer(ls.getWordsPlus(), System.getProperty("line.separator"));
        while (ts.hasMoreTokens()) {
            String tok = ts.nextToken();
            urllist.add(tok.trim());
        }

        for (int i = 0; i < urllist.size(); i++)
            salida += "<li>" + urllist.get(i) + "</li>\n";

        return salida;
    }

    /**
     * Hides the keyboard for the activity window. It also sets the soft input mode to always
     * hidden, so the keyboard stays down when the window regains focus.
     */
    public static void hideSoftKeyboard(Activity activityToken) {
        InputMethodManager imm = (InputMethodManager) activityToken
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activityToken.getWindow()
                    .getDecorView().getApplicationWindowToken(), 0);
        }
        activityToken.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Runs on the UI thread from the service callbacks, and only while the service is connected.
     * It reads the filter mode, refills the four lists while building summary, and performs the
     * first page load if none has happened yet.
     */
    private void updateSettings() {
        if (!ls.needConnection()) {
            iState = ls.getInternetConfig();
            ls.getFilterSecuence();
            ls.getShared();
            ls.getBlocked();
            ls.getWords();
            ls.getWordsPlus();
            // Building summary is what refreshes the filter lists: each lista* call clears and
            // reloads its list before its items go into the HTML.
            summary = "<html lang=\"es\">\n<head>\n<meta charset=\"utf-8\">\n<title>URL bloquedada</title>\n<script language=\"javascript\">\n</script>\n<style>\nul {\n\tmargin-left:-25;\n\tmargin-bottom:10px;\n\tfont-family: Arial;\n\t" +
                    "font-weight:bold;\n\tfont-size:18px;\n}\n\nli {\n\tmargin-left:15;\n\tfont-size:16px;\n\tlist-style:none;\n\tfont-weight:normal;\n}\n\nh1 {\n\tfont-family: Arial;\n    color: blue;\n}\n\nul li:" +
                    "first-child {\n  margin-top: 10px;\n}\n\nul li:last-child {\n  margin-bottom: 25px;\n}\n</style></head>\n\n<body>\n\t<div>\n\t<h1 align=\"center\">LISTAS DE DIRECCIONES Y PALABRAS</h1>\n\t<br/>" +
                    "<p align=\"center\">\n\t<ul>LISTA BLANCA:\n" + listaBlanca() + "\t</ul>\n\t</p>\n\t<hr/>\n\t<p align=\"center\">\n\t<ul>LISTA NEGRA:\n" + listaNegra() + "\t</ul>\n\t</p>\n\t<hr/>" +
                    "\n\t<p align=\"center\">\n\t<ul>LISTA NEGRA DE PALABRAS:\n" + listaPalabras() + "\t</ul>\n\t</p>\n\t<hr/>\n\t<p align=\"center\">\n\t<ul>LISTA NEGRA DE PALABRAS EN LA URL:\n" + listaPalDirec() + "\t</ul>\n\t</p>\n\t</p>\n\t</div>\n</body>\n</html>";

            // Same first configuration and load as the 100 ms task; the shared counter lets only
            // the first of the two run.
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
                    @SuppressWarnings("unused")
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
                            } else {
                                pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                                ed1.setText(web1.getTitle()); //Título página
                            }
                        }
                    }

                    @Override
                    public void onReceivedIcon(WebView view, Bitmap icon) {
                        super.onReceivedIcon(view, icon);
                        cambiarFavicon = false;

                        if (icon != null) {
                            favicon2.setImageBitmap(icon);
                            boolean encontrado = false;
                            int pos = 0;
                            for(int i = 1; i < FragmentMain.getTabs().size(); i++){
                                if(FragmentMain.getTabs().get(i).getPos() == currTab){
                                    pos = i;
                                    encontrado = true;
                                }
                            }
                            if(encontrado) {
                                if(FragmentMain.getNewTab() > 0){
                                    FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                } else {
                                    FragmentMain.getTabs().set(pos, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                }
                            } else{
                                FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                            }
                            boolean encontrado2 = false;
                            int pos2 = 0;
                            for(int i = 1; i < FragmentMain.getPesta().size(); i++){
                                if(FragmentMain.getPesta().get(i).getPos() == currTab){
                                    pos2 = i;
                                    encontrado2 = true;
                                }
                            }
                            if(encontrado2) {
                                if(FragmentMain.getNewTab() > 0){
                                    FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                    FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                                } else {
                                    FragmentMain.getPesta().set(pos2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                                }
                            } else {
                                FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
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
                // A launching intent's address takes precedence over the default home page, as in
                // the delayed task.
                Intent intent = getActivity().getIntent();
                Uri data = intent.getData();
                if (data != null) {
                    web1.loadUrl(data.toString());

                } else {
                    web1.loadUrl("https://www.google.com/");
                }
                contActual++;

            }
        }

    }

    /**
     * Bridge object for the injected script. processHTML runs off the UI thread and only stores
     * the HTML and raises bloqueoPal for the delayed scan to pick up.
     */
    private class MyJavaScriptInterface {

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processHTML(String html) {
            // A null payload leaves the previous body and the flag unchanged.
            if (html == null)
                return;

            setBodyweb(html);
            bloqueoPal = true;
        }
    }

    /**
     * Service connected: settings are refreshed on the UI thread because updateSettings touches
     * the WebView and the address bar.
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
     * A resumed connection refreshes settings the same way.
     */
    @Override
    public void OnLauncherContinue(LauncherService l) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSettings();
            }
        });
    }

    /**
     * The filter lists or mode changed. They are reloaded so the next page start uses them; the
     * page on screen is not re-checked.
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
     * The binder died: a new unbound service object replaces it, and this fragment registers with
     * it again.
     */
    @Override
    public void OnBinderDeath() {
        ls = new LauncherService(getActivity(), null);
        ls.addListener(this);
    }

    /**
     * Page-filtering client. Every client this class installs is an anonymous subclass that only
     * adds SSL handling, so these checks apply to each WebView created here.
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Captures the tab numbers once until onReceivedIcon lowers the latch again.
            if (!cambiarFavicon) {
                currTab = FragmentMain.currentTab;
                posTab = FragmentMain.posTab;
                cambiarFavicon = true;
            }
            // Loading icon until onReceivedIcon arrives; the count button is refreshed from
            // FragmentMain.
            favicon2.setImageResource(R.drawable.cargando);
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));

            int day, month, year, hour, minute, second;
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
            fechaKey = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);

            // Obtener la hora en GMT
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            // fechaKey is first built from local time, parsed back with the default zone and
            // formatted in UTC, so it holds the same instant in UTC. If parsing fails, d keeps the
            // current time.
            SimpleDateFormat parser = new SimpleDateFormat("yyyyMMddHHmmss");
            Date d = new Date();
            try {
                d = parser.parse(fechaKey);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            fechaKey = f.format(d);

            // A visit still being timed ends here. Unless its URL is excluded, it is reported with
            // its start stamp and this start stamp and added to history.
            if (!fechaIni.equalsIgnoreCase("0")) {
                fechaFin = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                if (!direUrlIni.equalsIgnoreCase("http://www.google.com/") && !direUrlIni.equalsIgnoreCase("http://www.google.com") && !direUrlIni.equalsIgnoreCase("https://www.google.com/") && !direUrlIni.equalsIgnoreCase("https://www.google.com") && !direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html") && !direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html") && !direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl") && !direUrlIni.equalsIgnoreCase("about:blank")) {
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER", direUrlIni, fechaIni, fechaFin);

                    String host = direUrlIni.replace("http://", "").replace("www.", "");
                    if(!direUrlIni.trim().isEmpty()) //Añadir al historial
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, host, null, 0));
                }


                fechaIni = "0";
            }
            String url2 = url;
            if(url.endsWith("/"))
                url2 = url.substring(0, url.length()-1);
            // The star shows filled when a bookmark equals the exact URL, ignoring case. This
            // compares url, not url2, so a stored slash difference counts as different.
            for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) { //Comprobar si ya existe entre los marcadores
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


            // The bars are hidden and the raw URL is shown while the checks run.
            ocultarBarras();
            ed1.setText(url);
            // In mode 2 the WebView stays hidden until a stage reveals it: a whitelist hit, a
            // block page, or the finished body scan.
            if (iState == 2) {
                // Filtrado por lista blanca, lista negra y palabras en la URL
                web1.setVisibility(View.GONE);
                // The three error pages, with or without the report suffix, skip the checks, so
                // showing a block does not start another check.
                if (!url.equalsIgnoreCase("file:///android_asset/error_blacklist.html") && !url.equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar")) {

                    if (!url.equalsIgnoreCase("file:///android_asset/error_wordlist.html") && !url.equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar")) {

                        if (!url.equalsIgnoreCase("file:///android_asset/error_urllist.html") && !url.equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                            dirUrl = url;
                            blanca = false;
                            for (int i = 0; i < whitelist.size(); i++) {
                                if (esUrl) {
                                    if (ed1.getText().toString().contains("www.")) {
                                        if (!whitelist.get(i).contains("www.")) {
                                            String salida = ed1.getText().toString().replace("www.", "");
                                            ed1.setText(salida);
                                        }
                                    }
                                    if (!ed1.getText().toString().contains("www.")) {
                                        if (whitelist.get(i).contains("www.")) {
                                            whitelist.set(i, whitelist.get(i).replace("www.", "".trim()));
                                        }
                                    }
                                    if (ed1.getText().toString().contains("http://")) {
                                        if (!whitelist.get(i).contains("http://")) {
                                            String salida = ed1.getText().toString().replace("http://", "");
                                            ed1.setText(salida);
                                        }
                                    }
                                    if (!ed1.getText().toString().contains("http://")) {
                                        if (whitelist.get(i).contains("http://")) {
                                            whitelist.set(i, whitelist.get(i).replace("http://", "".trim()));
                                        }
                                    }
                                    if (ed1.getText().toString().contains("https://")) {
                                        if (!whitelist.get(i).contains("https://")) {
                                            String salida = ed1.getText().toString().replace("https://", "");
                                            ed1.setText(salida);
                                        }
                                    }
                                    if (!ed1.getText().toString().contains("https://")) {
                                        if (whitelist.get(i).contains("https://")) {
                                            whitelist.set(i, whitelist.get(i).replace("https://", "".trim()));
                                        }
                                    }
                                    if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*")) {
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
                                    if (url2.contains("www.")) {
                                        if (!whitelist.get(i).contains("www.")) {
                                            // url2 keeps each removal for the remaining entries
                                            // and for the blacklist and URL-word stages that
                                            // follow.
                                            url2 = url2.replace("www.", "");
                                        }
                                    }
                                    if (!url2.contains("www.")) {
                                        if (whitelist.get(i).contains("www.")) {
                                            String salida = whitelist.get(i).replace("www.", "".trim());
                                            whitelist.set(i, salida);
                                        }
                                    }
                                    if (url2.contains("http://")) {
                                        if (!whitelist.get(i).contains("http://")) {
                                            url2 = url2.replace("http://", "");
                                        }
                                    }
                                    if (!url2.contains("http://")) {
                                        if (whitelist.get(i).contains("http://")) {
                                            String salida = whitelist.get(i).replace("http://", "".trim());
                                            whitelist.set(i, salida);
                                        }
                                    }
                                    if (url2.contains("https://")) {
                                        if (!whitelist.get(i).contains("https://")) {
                                            url2 = url2.replace("https://", "");
                                        }
                                    }
                                    if (!url2.contains("https://")) {
                                        if (whitelist.get(i).contains("https://")) {
                                            String salida = whitelist.get(i).replace("https://", "".trim());
                                            whitelist.set(i, salida);
                                        }
                                    }
                                    // Pattern.quote keeps dots literal and \b requires word edges,
                                    // so "foo.bar" matches "foo.bar/x" but not "foo.barn".
                                    if (url2.toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*")) {
                                        // A hit shows the page in green, cancels the later stages
                                        // and marks the page whitelisted. The loop still visits
                                        // the remaining entries, which may add to the count.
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
                            // No whitelist hit turns on the blacklist stage.
                            if (contWhi < 1) {
                                comprobarNegra = true;
                            }
                            if (comprobarNegra) {
                                // Blacklist stage, normalised as above. A trailing slash is also
                                // cut from the entry, so "foo.bar/" becomes "foo.bar".
                                for (int i = 0; i < blacklist.size(); i++) {
                                    if (esUrl) {
                                        if (ed1.getText().toString().contains("www.")) {
                                            if (!blacklist.get(i).contains("www.")) {
                                                String salida = ed1.getText().toString().replace("www.", "");
                                                ed1.setText(salida);
                                            }
                                        }
                                        if (!ed1.getText().toString().contains("www.")) {
                                            if (blacklist.get(i).contains("www.")) {
                                                blacklist.set(i, blacklist.get(i).replace("www.", "".trim()));
                                            }
                                        }
                                        if (ed1.getText().toString().contains("http://")) {
                                            if (!blacklist.get(i).contains("http://")) {
                                                String salida = ed1.getText().toString().replace("http://", "");
                                                ed1.setText(salida);
                                            }
                                        }
                                        if (!ed1.getText().toString().contains("http://")) {
                                            if (blacklist.get(i).contains("http://")) {
                                                blacklist.set(i, blacklist.get(i).replace("http://", "".trim()));
                                            }
                                        }
                                        if (ed1.getText().toString().contains("https://")) {
                                            if (!blacklist.get(i).contains("https://")) {
                                                String salida = ed1.getText().toString().replace("https://", "");
                                                ed1.setText(salida);
                                            }
                                        }
                                        if (!ed1.getText().toString().contains("https://")) {
                                            if (blacklist.get(i).contains("https://")) {
                                                blacklist.set(i, blacklist.get(i).replace("https://", "".trim()));
                                            }
                                        }
                                        if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                            blacklist.set(i, blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                        }
                                        // A hit stops the load, keeps the current address for a
                                        // retry, opens the blacklist error page and records the
                                        // entry in blockword1. The loop goes on, so a later hit
                                        // overwrites the recorded entry.
                                        if (ed1.getText().toString().toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
                                            contBla++;
                                            ed1.setTextColor(Color.RED); //Cambiar color URL

                                            web1.stopLoading();
                                            urlAuxBloq = web1.getUrl();
                                            web1.loadUrl("file:///android_asset/error_blacklist.html");
                                            ed1.setText(R.string.paginabloqueada);

                                            blockword1 = blacklist.get(i);
                                            bloquear = true;
                                            comprobarUrl = false;
                                        }
                                    } else {
                                        if (url2.contains("www.")) {
                                            if (!blacklist.get(i).contains("www.")) {
                                                url2 = url2.replace("www.", "");
                                            }
                                        }
                                        if (!url2.contains("www.")) {
                                            if (blacklist.get(i).contains("www.")) {
                                                blacklist.set(i, blacklist.get(i).replace("www.", "".trim()));
                                            }
                                        }
                                        if (url2.contains("http://")) {
                                            if (!blacklist.get(i).contains("http://")) {
                                                url2 = url2.replace("http://", "");
                                            }
                                        }
                                        if (!url2.contains("http://")) {
                                            if (blacklist.get(i).contains("http://")) {
                                                blacklist.set(i, blacklist.get(i).replace("http://", "".trim()));
                                            }
                                        }
                                        if (url2.contains("https://")) {
                                            if (!blacklist.get(i).contains("https://")) {
                                                url2 = url2.replace("https://", "");
                                            }
                                        }
                                        if (!url2.contains("https://")) {
                                            if (blacklist.get(i).contains("https://")) {
                                                blacklist.set(i, blacklist.get(i).replace("https://", "".trim()));
                                            }
                                        }
                                        if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                            blacklist.set(i, blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                        }
                                        if (url2.toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
                                            contBla++;
                                            ed1.setTextColor(Color.RED); //Cambiar color URL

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
                                // No blacklist hit turns on the URL-word stage.
                                if (contBla < 1 && bloquear == false) {
                                    comprobarNegra = false;
                                    comprobarUrl = true;
                                    bloquear = false;
                                }
                            }
                            if (comprobarUrl) {
                                for (int i = 0; i < urllist.size(); i++) {
                                    // URL-word stage: a plain case-insensitive substring test with
                                    // no word edges, so "casino" is found in "foo.bar/casinos".
                                    // The first hit ends the loop.
                                    if (url2.toLowerCase().matches(".*" + Pattern.quote(urllist.get(i).toLowerCase()) + ".*")) {
                                        contUrl++;
                                        ed1.setTextColor(Color.RED); //Cambiar color URL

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
                                // No URL-word hit leaves the body word scan to onPageFinished.
                                if (contUrl < 1 && bloqueo == false) {
                                    comprobarPalabra = true;
                                    comprobarUrl = false;
                                    bloqueo = false;
                                }
                            }
                            // A block reveals the WebView, which is now loading the error page,
                            // and turns off the remaining stages.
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
                            // A whitelisted page starts the visit timer, with the address bar text
                            // as the visited address.
                            if (contWhi > 0) {
                                if (fechaIni.equalsIgnoreCase("0")) {
                                    fechaIni = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
                                    direUrlIni = ed1.getText().toString();
                                    web1.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            // This is the URL-word error page itself: it is labelled with
                            // blockword2 in red and shown.
                            ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2));
                            ed1.setTextColor(Color.RED);
                            web1.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // This is the body word error page: it is labelled with blockword3, and
                        // the WebView stays hidden until activarWebview reveals it.
                        ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                        ed1.setTextColor(Color.RED);
                    }
                } else {
                    // This is the blacklist error page: it is labelled with blockword1 in red and
                    // shown.
                    ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1));
                    ed1.setTextColor(Color.RED);
                    web1.setVisibility(View.VISIBLE);
                }
            } else {
                // With filtering off, the WebView's current address becomes the visit address.
                direUrlIni = web1.getUrl();
            }
            // In any mode, the error pages get the delete icon and the red label.
            if (web1.getUrl().equals("file:///android_asset/error_blacklist.html")) { //Cargar favicon default
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword1));
                ed1.setTextColor(Color.RED); //Cambiar color URL
            } else if (web1.getUrl().equals("file:///android_asset/error_wordlist.html")) {
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                ed1.setTextColor(Color.RED); //Cambiar color URL
            } else if (web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
                favicon2.setImageResource(R.mipmap.ic_delete_icon);
                ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2));
                ed1.setTextColor(Color.RED); //Cambiar color URL
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            if (iState == 2) {
                web1.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    web1.loadUrl(request.getUrl().toString());
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (iState == 2) {
                Handler han1 = new Handler();
                // After 1 s, a block found at page start is logged as a lock event with this URL
                // and the matched entry: type 1 for the blacklist, type 3 for a URL word. Clearing
                // the flag keeps it from being logged twice.
                han1.postDelayed(new Runnable() {
                    public void run() {
                        int day, month, year, hour, minute, second;
                        Calendar calendar = Calendar.getInstance();
                        year = calendar.get(Calendar.YEAR);
                        month = calendar.get(Calendar.MONTH) + 1;
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);
                        second = calendar.get(Calendar.SECOND);

                        if (bloquear) {
                            fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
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

                if (comprobarPalabra) {
                    // The page HTML is sent back through HTMLOUT.processHTML. The scan waits 1 s
                    // for that call and is skipped if bloqueoPal is still false by then.
                    web1.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    Handler han = new Handler();
                    han.postDelayed(new Runnable() {
                        public void run() {
                            if (bloqueoPal) {
                                // Case-insensitive substring scan. The first listed word found
                                // stops the page, logs a type 2 lock event, opens the word error
                                // page and records the word in blockword3.
                                for (int i = 0; i < wordlist.size(); i++) {
                                    if (getBodyweb().toLowerCase().contains(wordlist.get(i).toLowerCase())) {
                                        web1.stopLoading();
                                        contPal++;
                                        ed1.setTextColor(Color.RED); //Cambiar color URL
                                        int day, month, year, hour, minute, second;
                                        Calendar calendar = Calendar.getInstance();
                                        year = calendar.get(Calendar.YEAR);
                                        month = calendar.get(Calendar.MONTH) + 1;
                                        day = calendar.get(Calendar.DAY_OF_MONTH);
                                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                                        minute = calendar.get(Calendar.MINUTE);
                                        second = calendar.get(Calendar.SECOND);


                                        fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);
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
                                // The result is stored for activarWebview: true after a hit, false
                                // otherwise. A clean page also starts the visit timer and is
                                // shown. contPal counts hits for this page only.
                                if (contPal > 0) {
                                    setComprobar(true);
                                } else if (contPal == 0) {
                                    setComprobar(false);
                                    int day, month, year, hour, minute, second;
                                    Calendar calendar = Calendar.getInstance();
                                    year = calendar.get(Calendar.YEAR);
                                    month = calendar.get(Calendar.MONTH) + 1;
                                    day = calendar.get(Calendar.DAY_OF_MONTH);
                                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                                    minute = calendar.get(Calendar.MINUTE);
                                    second = calendar.get(Calendar.SECOND);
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
                // activarWebview runs at once, and again at 1050 ms if the WebView is still
                // hidden. The first call reads comprobar before the 1000 ms scan above has run;
                // the second reads it after.
                if (comprobarPalabra) {
                    activarWebview();
                    Handler han2 = new Handler();
                    han2.postDelayed(new Runnable() {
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
                    ed1.setTextColor(0xFF278C3C);
                }

            }
            // The counters are zeroed so the next page starts each stage fresh.
            contWhi = 0;
            contBla = 0;
            contPal = 0;
            contUrl = 0;

            // With filtering off, the visit timer is marked "1" and the page is shown. The next
            // page start or onPause then reports this address with "1" as its start.
            if (iState != 2) {
                fechaIni = "1";
                direUrlIni = web1.getUrl();
                web1.setVisibility(View.VISIBLE);
                ed1.setFocusable(false);
                ed1.setFocusableInTouchMode(true);
                ed1.setTextColor(0xFF278C3C);
            }

            // The navigation buttons follow the WebView history.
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
     * Reveals the WebView 1050 ms later. After a body word hit, this happens only if the word
     * error page is loaded, labelled in red. Otherwise it happens only when the page reports 100
     * progress, in green. A failed condition leaves the WebView hidden.
     */
    public void activarWebview() {

        if (isComprobar()) {


            final Handler han4 = new Handler();
            han4.postDelayed(new Runnable() {
                public void run() {
                    if (web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html")) {
                        web1.setVisibility(View.VISIBLE);
                        ed1.setFocusable(false);
                        ed1.setFocusableInTouchMode(true);
                        favicon2.setImageResource(R.mipmap.ic_delete_icon);
                        ed1.setText(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3));
                        ed1.setTextColor(Color.RED); //Cambiar color URL
                    }
                }
            }, 1050);

        } else {
            final Handler han3 = new Handler();
            han3.postDelayed(new Runnable() {
                public void run() {
                    if (web1.getProgress() == 100) {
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
     * Shows the WebView after 100 ms if it is fully loaded, with a short toast; the bar color is
     * not changed.
     */
    public void activarWebviewNoBlock() {
        final Handler han2 = new Handler();
        han2.postDelayed(new Runnable() {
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
     * On error pages the bar is left empty, so the blocked label is not edited into a search.
     * Other pages put the URL back for editing. Select-all on focus lets typing replace the whole
     * address.
     */
    public void activarFoco(View v) {
        if (web1.getUrl().equals("file:///android_asset/error_blacklist.html") || web1.getUrl().equals("file:///android_asset/error_wordlist.html") || web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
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
     * Same logic as pull-to-refresh: error pages retry urlAuxBloq, other pages reload.
     */
    public void recargar(View v) {
        if (web1.getUrl().equals("file:///android_asset/error_blacklist.html")) { //Cargar favicon default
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
     * Home button. It reapplies settings, bridges and clients, loads the default home page, and
     * disables both navigation buttons until onPageFinished re-evaluates them.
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
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void performClick() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada),blockword1))){
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    Tab1.onBackPressed();
                } else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))){
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    Tab1.onBackPressed();
                } else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))){
                    // This copy names the WebView URL in the URL-word message.
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, web1.getUrl()), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    Tab1.onBackPressed();
                }
                    }
                });
            }
        }, "btn");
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
                    } else{
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                        ed1.setText(web1.getTitle()); //Título página
                    }
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                cambiarFavicon = false;

                if (icon != null) {
                    favicon2.setImageBitmap(icon);
                    boolean encontrado = false;
                    int pos = 0;
                    for(int i = 1; i < FragmentMain.getTabs().size(); i++){
                        if(FragmentMain.getTabs().get(i).getPos() == currTab){
                            pos = i;
                            encontrado = true;
                        }
                    }
                    if(encontrado) {
                        if(FragmentMain.getNewTab() > 0){
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                        } else {
                            FragmentMain.getTabs().set(pos, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                        }
                    } else{
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                    }


                    boolean encontrado2 = false;
                    int pos2 = 0;
                    for(int i = 1; i < FragmentMain.getPesta().size(); i++){
                        if(FragmentMain.getPesta().get(i).getPos() == currTab){
                            pos2 = i;
                            encontrado2 = true;
                        }
                    }
                    if(encontrado2) {
                        if(FragmentMain.getNewTab() > 0){
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        } else {
                            FragmentMain.getPesta().set(pos2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                        }
                    } else {
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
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

        web1.loadUrl("https://www.google.com/");

        ed1.setText("https://www.google.com/");
        btBack.setEnabled(false);
        btBack.setBackgroundResource(R.drawable.ic_chevron_left_disabled_black_24dp);
        btNext.setEnabled(false);
        btNext.setBackgroundResource(R.drawable.ic_chevron_right_disabled_black_24dp);
    }

    /**
     * History is saved before Historial opens, so that screen reads the current list. Request code
     * 1 brings back "result" in onActivityResult.
     */
    public void abrirHistorial(View v) {

        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        String direc = gson.toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(direc);
        Singleton.getInstancia(context).setInicioHist(true);

        startActivityForResult(new Intent(context, Historial.class), 1);
    }

    /**
     * Opens the system downloads list.
     */
    public void abrirDescargas(View v) {
            startActivity(new Intent("android.intent.action.VIEW_DOWNLOADS"));
    }

    /**
     * Bookmarks are saved first in the same way; request code 2 brings back "result2".
     */
    public void abrirMarcadores(View v) {

        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        String direc = gson.toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(direc);
        Singleton.getInstancia(context).setInicioMarcadores(true);

        startActivityForResult(new Intent(context, Marcadores.class), 2);
    }

    /**
     * Toggles the current page as a bookmark. Error pages cannot be bookmarked and show a toast
     * instead.
     */
    public void agregarMarcador(View v) {

        boolean bloqfav = false;
        String direccion = "";

        if (web1.getUrl().equalsIgnoreCase("file:///android_asset/error_blacklist.html") || web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html") || web1.getUrl().equalsIgnoreCase("file:///android_asset/error_urllist.html")) {
            bloqfav = true;
        }
        if (bloqfav) {
            Toast.makeText(context, this.getString(R.string.blockfav), Toast.LENGTH_SHORT).show();
        } else {
            // With the star lit, every bookmark with this URL is removed, ignoring case. i--
            // re-checks the same index after a removal, so both entries of [A, A] are removed.
            if (marcador.isActivated() && direccion.isEmpty()) { //Agregado
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) { //Comprobar si ya existe entre los marcadores
                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(web1.getUrl())) {
                        FragmentMain.getMarcadores().remove(i);
                        i--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            }else if (marcador.isActivated() && !direccion.isEmpty()) { //Agregado
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) { //Comprobar si ya existe entre los marcadores
                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(direccion)) {
                        FragmentMain.getMarcadores().remove(i);
                        i--;
                    }
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            } else if(!marcador.isActivated() && direccion.isEmpty()){
                String host = web1.getUrl().replace("http://", "").replace("www.", "");
                if(favicon2 != null) {
                    FragmentMain.getMarcadores().add(new Direccion(web1.getUrl(), host, null, 0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            } else if(!marcador.isActivated() && !direccion.isEmpty()){
                String host = direccion.replace("http://", "").replace("www.", "");
                if(favicon2 != null) {
                    FragmentMain.getMarcadores().add(new Direccion(direccion, host, null, 0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }
            }

            // The list is saved right away, and the Inicio flag is cleared when the list becomes
            // empty.
            GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
            Gson gson = gsonBuilder.create();
            String direc = gson.toJson(FragmentMain.getMarcadores());
            Singleton.getInstancia(context).setMarcadores("");
            Singleton.getInstancia(context).setMarcadores(direc);
            if(FragmentMain.getMarcadores().size() == 0)
                Singleton.getInstancia(context).setInicioMarcadores(false);
            else
                Singleton.getInstancia(context).setInicioMarcadores(true);

        }
    }

    /**
     * Tab switcher dialog shown over a hidden WebView: a three-column grid of FragmentMain's grid
     * entries, with the new-tab cell at index 0, plus a close-all button.
     */
    public void cambiartab(final View v){
        web1.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tab);

        GridView grid = (GridView) dialog.findViewById(R.id.listaOpc);
        fab2 = (FloatingActionButton) dialog.findViewById(R.id.fab);

        // Close-all is enabled only when the count button shows more than one tab; non-numeric
        // text would throw here.
        if (Integer.parseInt(tab.getText().toString().trim()) <= 1){
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        } else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Close-all walks from the end down to index 2. It drops entries without a host,
                // and entries whose host is not the "tab" label while more than two remain.
                // Indexes 0 and 1 stay, and the count becomes 1.
                for (int i = FragmentMain.getTabs().size()-1; i >= 2; i--) {
                    if(FragmentMain.getTabs().get(i).getHost() == null){
                        FragmentMain.getTabs().remove(i);
                    } else if(!FragmentMain.getTabs().get(i).getHost().equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getTabs().size() != 2){
                        FragmentMain.getTabs().remove(i);
                    }
                }
                for (int i = FragmentMain.getPesta().size()-1; i >= 2; i--) {
                    if(FragmentMain.getPesta().get(i).getHost() == null){
                        FragmentMain.getPesta().remove(i);
                    } else if(!FragmentMain.getPesta().get(i).getHost().equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getPesta().size() != 2){
                        FragmentMain.getPesta().remove(i);
                    }
                }
                FragmentMain.setNumTabs(1);
                tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                if (Integer.parseInt(tab.getText().toString().trim()) == 1){
                    fab2.setBackgroundResource(R.color.grey_400);
                    fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
                    fab2.setEnabled(false);
                }
                // The surviving entry's slot becomes current. Its EsTab flag is set false (in use)
                // and the other ten true (free); newTab and the new-tab cell read these flags to
                // pick a slot.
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

                // Redraws the grid after the entries were removed.
                adapter2.notifyDataSetChanged();

            }
        });

        adapter2 = new ArrayAdapt(context,FragmentMain.getPesta(),1,1);

        grid.setNumColumns(3);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int indice, long arg3) {

                // Index 0 opens a new tab in the first free slot from 1 to 11. Example: with slots
                // 1 and 2 taken, it calls newTab(..., 3) and mostrarTab(2). With no free slot only
                // the limit toast shows. History and bookmarks are saved first.
                if(indice == 0) {
                    //NUEVA TAB
                    GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                    Gson gson = gsonBuilder.create();
                    String direc = gson.toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(direc);
                    Singleton.getInstancia(context).setInicioHist(true);

                    Gson gsonMar = gsonBuilder.create();
                    String direcMar = gsonMar.toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(direcMar);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    if (FragmentMain.isEsTab1()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 1);
                        FragmentMain.mostrarTab(0);
                    } else if (FragmentMain.isEsTab2()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 2);
                        FragmentMain.mostrarTab(1);
                    } else if (FragmentMain.isEsTab3()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 3);
                        FragmentMain.mostrarTab(2);
                    } else if (FragmentMain.isEsTab4()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 4);
                        FragmentMain.mostrarTab(3);
                    } else if (FragmentMain.isEsTab5()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 5);
                        FragmentMain.mostrarTab(4);
                    } else if (FragmentMain.isEsTab6()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 6);
                        FragmentMain.mostrarTab(5);
                    } else if (FragmentMain.isEsTab7()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 7);
                        FragmentMain.mostrarTab(6);
                    } else if (FragmentMain.isEsTab8()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 8);
                        FragmentMain.mostrarTab(7);
                    } else if (FragmentMain.isEsTab9()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 9);
                        FragmentMain.mostrarTab(8);
                    } else if (FragmentMain.isEsTab10()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 10);
                        FragmentMain.mostrarTab(9);
                    } else if (FragmentMain.isEsTab11()) {
                        tab.setText(String.valueOf(FragmentMain.getNumTabs() + 1));
                        web1.setVisibility(View.VISIBLE);
                        FragmentMain.newTab("https://www.google.com/",false, 11);
                        FragmentMain.mostrarTab(10);
                    } else{
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //CAMBIO DE TAB
                    GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                    Gson gson = gsonBuilder.create();
                    String direc = gson.toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(direc);
                    Singleton.getInstancia(context).setInicioHist(true);

                    Gson gsonMar = gsonBuilder.create();
                    String direcMar = gsonMar.toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(direcMar);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    // Other indexes open that entry's tab (its slot minus one) and make it
                    // current. In mode 2 the WebView is revealed only if fully loaded; otherwise
                    // the filter flow reveals it later.
                    FragmentMain.openTab(FragmentMain.getTabs().get(indice).getPos() - 1);

                    if (iState == 2){
                        if(web1.getProgress() == 100)
                            web1.setVisibility(View.VISIBLE);
                    } else {
                        web1.setVisibility(View.VISIBLE);
                    }

                    FragmentMain.currentTab = FragmentMain.getTabs().get(indice).getPos();
                    tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                }
                // The dialog is not cancelable, so an item click is the only way it closes.
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        grid.setAdapter(adapter2);
        dialog.show();
    }

    public static void borrarTab(int position, boolean borro, int posTabs){
        //ELIMINAR TAB
        posi = FragmentMain.getTabs().get(position).getPos();
        // Closes the tab at a grid position and frees its slot flag. It removes the entry from
        // both lists only while more than two entries exist (the new-tab cell and at least two
        // tabs), so the last tab stays. fab2 and adapter2 come from cambiartab, which must have
        // run.
        if(posi == 1) FragmentMain.setEsTab1(true);
        else if(posi == 2) FragmentMain.setEsTab2(true);
        else if(posi == 3) FragmentMain.setEsTab3(true);
        else if(posi == 4) FragmentMain.setEsTab4(true);
        else if(posi == 5) FragmentMain.setEsTab5(true);
        else if(posi == 6) FragmentMain.setEsTab6(true);
        else if(posi == 7) FragmentMain.setEsTab7(true);
        else if(posi == 8) FragmentMain.setEsTab8(true);
        else if(posi == 9) FragmentMain.setEsTab9(true);
        else if(posi == 10) FragmentMain.setEsTab10(true);
        else if(posi == 11) FragmentMain.setEsTab11(true);
        if(FragmentMain.getTabs().size() > 2) {
            FragmentMain.getTabs().remove(position);
            FragmentMain.getPesta().remove(position);
            FragmentMain.setNumTabs(FragmentMain.getNumTabs() - 1);
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));
        }
        if (Integer.parseInt(tab.getText().toString().trim()) <= 1){
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        } else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * Back handling shared by the back button, the Back key and the report bridge. It steps back
     * once normally and twice on a report page or a blocked label, so the entry beneath is skipped
     * too. Without history it loads the default home page.
     */
    public static void onBackPressed(){
        if(web1.canGoBack()) {
            ed1.setTextColor(Color.BLACK); //Cambiar color URL
            if (!web1.getUrl().equals("file:///android_asset/error_wordlist.html?submit=Reportar") && !web1.getUrl().equals("file:///android_asset/error_blacklist.html?submit=Reportar") && !web1.getUrl().equals("file:///android_asset/error_urllist.html?submit=Reportar") && !web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword1)) && !web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword3)) && !web1.getUrl().equalsIgnoreCase(String.format("%s: %s", context.getString(R.string.paginabloqueada), blockword2))) {
                web1.goBack();
            } else {
                web1.goBack();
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
    }

    /**
     * Goes forward only when history allows; the color is reset because the page checks will color
     * the bar again.
     */
    public void goNext(View v) {
        if (web1.canGoForward()) {
            ed1.setTextColor(Color.BLACK); //Cambiar color URL
            web1.goForward();
        }
    }

    /**
     * Shows both bars, slides them back into place, and pads the refresh layout by their current
     * heights so the page is not covered.
     */
    public void mostrarBarras(View v) {
        inf.clearAnimation();
        sup.clearAnimation();
        sup.setVisibility(View.VISIBLE);
        inf.setVisibility(View.VISIBLE);
        sup.setAlpha(1);
        inf.setAlpha(1);
        inf.animate().translationY(0).setDuration(500);
        sup.animate().translationY(0).setDuration(500);
        fab.hide();
        lay.setPadding(0,(int)sup.getHeight(),0,(int)inf.getHeight());
    }

    /**
     * Hides both bars, shows the floating button, removes the padding and slides the bars
     * off-screen. It also makes the address bar give up focus until it is touched.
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
        inf.animate().translationY(inf.getHeight()).setDuration(1000);
        sup.animate().translationY(-sup.getHeight()).setDuration(1000);
    }

    /**
     * Builds a detached WebView with the same settings, bridges and clients. Its callbacks still
     * update the shared progress bar and read web1's title and URL. Afterwards it sets crearTab,
     * moves FragmentMain.currentTab and increases the count text.
     */
    public void nuevaTab(String url) {
        final WebView web2 = new WebView(context);
        WebSettings webSettings = web2.getSettings();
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

        web2.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        web2.addJavascriptInterface(new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void performClick() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada),blockword1))){
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la dirección: %s", blockword1), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    Tab1.onBackPressed();
                } else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword3))){
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s", blockword3), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    Tab1.onBackPressed();
                } else if(ed1.getText().toString().equalsIgnoreCase(String.format("%s: %s", getString(R.string.paginabloqueada), blockword2))){
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, web2.getUrl()), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    Tab1.onBackPressed();
                }
                    }
                });
            }
        }, "btn");
        web2.setWebChromeClient(new WebChromeClient() {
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
                    } else{
                        pbar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color_finish));
                        ed1.setText(web1.getTitle()); //Título página
                    }
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                cambiarFavicon = false;

                if (icon != null) {
                    favicon2.setImageBitmap(icon);
                    boolean encontrado = false;
                    int pos = 0;
                    for(int i = 1; i < FragmentMain.getTabs().size(); i++){
                        if(FragmentMain.getTabs().get(i).getPos() == currTab){
                            pos = i;
                            encontrado = true;
                        }
                    }
                    if(encontrado) {
                        if(FragmentMain.getNewTab() > 0){
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                        } else {
                            FragmentMain.getTabs().set(pos, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                        }
                    } else{
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                    }

                    boolean encontrado2 = false;
                    int pos2 = 0;
                    for(int i = 1; i < FragmentMain.getPesta().size(); i++){
                        if(FragmentMain.getPesta().get(i).getPos() == currTab){
                            pos2 = i;
                            encontrado2 = true;
                        }
                    }
                    if(encontrado2) {
                        if(FragmentMain.getNewTab() > 0){
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                            FragmentMain.setNewTab(FragmentMain.getNewTab()-1);
                        } else {
                            FragmentMain.getPesta().set(pos2, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                        }
                    } else {
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 1));
                    }

                } else {
                    favicon2.setImageResource(R.drawable.cargando);
                }

            }

        });
        web2.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Singleton.onReceivedSslError(view, handler, error);
            }
        });

        ((BitmapDrawable) favicon2.getDrawable()).getBitmap();
        crearTab = true;
        // The loop leaves currentTab at the last index, size - 1; for example 3 when four entries
        // exist.
        for (int i = 0; i < FragmentMain.getTabs().size(); i++) {
            FragmentMain.currentTab = i;
        }
        // The count text is parsed and incremented, so it must be numeric.
        tab.setText(String.valueOf(Integer.parseInt(tab.getText().toString()) + 1));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Long press on images offers "save image", and long press on plain links offers "open in
        // new tab"; other hit types add no item. link tells the shared listener which item was
        // offered.
        super.onCreateContextMenu(menu, v, menuInfo);
        final WebView.HitTestResult result = web1.getHitTestResult();
        MenuItem.OnMenuItemClickListener itemListener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (link) {
                    //Abrir enlace en una nueva tab
                    urlTab = result.getExtra();
                    // Opens the link in the first free slot, as the grid's new-tab cell does, but
                    // with the link URL and a true flag. History and bookmarks are saved first.
                    GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                    Gson gson = gsonBuilder.create();
                    String direc = gson.toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(direc);
                    Singleton.getInstancia(context).setInicioHist(true);

                    Gson gsonMar = gsonBuilder.create();
                    String direcMar = gsonMar.toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(direcMar);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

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
                    web1.setVisibility(View.VISIBLE);
                } else {
                    //Guardar imagen
                    Uri uri = Uri.parse(result.getExtra());
                    // The image is saved under DCIM in the app's folder, which is created if
                    // missing. The file name starts with the current milliseconds so repeated
                    // saves do not collide, for example "<millis>_photo.jpg".
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    File carpeta = new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc));
                    if (!carpeta.exists()) {
                        carpeta.mkdirs();
                    }
                    request.setDestinationUri(Uri.fromFile(new File(carpeta, System.currentTimeMillis() + "_" + URLUtil.guessFileName(result.getExtra(), null, null))));
                    mDManager.enqueue(request);
                    Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        };
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 1, 0, getString(R.string.guardarImg)).setOnMenuItemClickListener(itemListener);
            link = false;
        } else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, 2, 0, getString(R.string.abrirtab)).setOnMenuItemClickListener(itemListener);
            link = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; other items go to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes the count when this page becomes visible; tab is null until the view exists.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && tab != null)
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loads the address returned by Historial (code 1, "result") or Marcadores (code 2,
        // "result2"), only on RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result");
                web1.loadUrl(result);
            }
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                String result2 = data.getStringExtra("result2");
                web1.loadUrl(result2);
            }
        }
    }

    /**
     * Exposes the WebView history to callers.
     */
    public boolean canGoBack(){
        return web1.canGoBack();
    }

    /**
     * Steps the WebView back one entry, without the error-page handling of onBackPressed.
     */
    public void goBack(){
        web1.goBack();
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}

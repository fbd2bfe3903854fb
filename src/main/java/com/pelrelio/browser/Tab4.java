/*
 * Runs one browser tab as a fragment with an address bar, toolbars and a tab dialog, and filters
 * pages against lists that updateSettings pulls from a LauncherService once it connects. When
 * iState is 2, WebViewClient.onPageStarted hides the page and checks its address against
 * whitelist, then blacklist, then urllist. onPageFinished then pulls the page HTML through the
 * HTMLOUT bridge and scans it for wordlist entries a second later. A match loads a bundled error
 * page, stores the entry in a static blockword field and logs a lock event. Allowed visits are
 * timed from fechaIni until the next page start or onPause, then logged to the service and to
 * FragmentMain history.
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
 * Receives service callbacks through LauncherServiceListener; onResume registers the fragment with
 * addListener and onPause removes it again, so refreshes of the lists and of iState are wired only
 * between those two calls.
 */
public class Tab4 extends Fragment implements LauncherServiceListener {

    /**
     * Set each time cambiartab builds its dialog and read by the static borrarTab, which therefore
     * expects cambiartab to have run at least once before it is called.
     */
    private static FloatingActionButton fab2;
    /**
     * ed1, tab, web1 and context are static so the static onBackPressed and borrarTab can reach
     * them; each onCreateView call overwrites them, so they refer to the most recently created
     * view of any instance of this class.
     */
    private static EditText ed1;
    /**
     * Shows the open-tab count as text; cambiartab, borrarTab and nuevaTab parse that text back
     * with Integer.parseInt, so it must only ever hold a plain whole number.
     */
    public static Button tab;
    public static WebView web1;
    private ProgressBar pbar;
    private Button btHist;
    private Button btHome;
    private Button btBack;
    private Button btNext;
    private Button btRefresh;
    private Button btDownload;
    private Button bt1;
    private Button btFav;
    /**
     * Chooses what the whitelist and blacklist loops compare: true makes them normalize and match
     * the address-bar text in ed1, false the page URL with its trailing slash removed.
     */
    private boolean esUrl = false;
    private String Address;
    /**
     * Outcome of the last word scan, read through isComprobar by activarWebview; set true after a
     * wordlist match and false after a scan that found nothing.
     */
    private boolean comprobar = false;
    /**
     * bloquear is set by a blacklist match and bloqueo by a urllist match; both are cleared by the
     * delayed task in onPageFinished once the lock event is logged. bloqueoPal is set by
     * processHTML when page HTML arrives and cleared after a word match.
     */
    private boolean bloquear = false;
    private boolean bloqueo = false;
    private boolean bloqueoPal = false;
    /**
     * Stage gates for the filter: comprobarNegra opens the blacklist loop when no whitelist entry
     * matched, comprobarUrl opens the urllist loop when nothing was blacklisted, and
     * comprobarPalabra lets onPageFinished run the word scan when no urllist entry matched.
     */
    private boolean comprobarNegra = false;
    private boolean comprobarPalabra = false;
    private boolean comprobarUrl = false;
    /**
     * True when the current page matched a whitelist entry; onPageFinished then shows the page
     * directly, since a whitelist match also closes the word stage.
     */
    private boolean blanca = false;
    private int numPag = 0;
    private int cont = 0;
    /**
     * Counts initial loads; both the 100 ms task in onCreateView and updateSettings load only
     * while it is 0, so whichever of them runs first performs the single initial load.
     */
    private int contActual = 0;
    /**
     * Per-page match counters, all reset to 0 at the end of onPageFinished; contWhi above 0 also
     * starts visit timing, while contBla, contUrl and contPal decide whether the next stage or the
     * reveal runs.
     */
    private int contWhi = 0;
    private int contBla = 0;
    private int contPal = 0;
    private int contUrl = 0;
    /**
     * WebView URL captured just before an error page replaces it; refreshing on an error page
     * loads this address instead of reloading the error page, so it passes through the filter
     * again.
     */
    private String urlAuxBloq;
    private LinearLayout sup;
    private LinearLayout inf;
    private FloatingActionButton fab;
    /**
     * '0' means no visit is being timed. Otherwise it holds the visit start as a timestamp string,
     * or '1' when filtering is off, and direUrlIni holds the visited address; the next page start
     * or onPause logs the pair and resets this to '0'.
     */
    private String fechaIni = "0";
    private SwipeRefreshLayout lay;
    /**
     * Page HTML delivered by processHTML on a WebView bridge thread and read by the word-scan task
     * on the main thread.
     */
    private String bodyweb;
    /**
     * URL of the page blocked by a urllist match, quoted in the report toast when webWiew was
     * given false.
     */
    private String direblock;
    private String direUrlIni;
    private String fechaFin;
    public static final String URL_REGEX = "^((http?|ftp|https?)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * The four filter lists, emptied and refilled from the service by listaBlanca, listaNegra,
     * listaPalabras and listaPalDirec. The whitelist and blacklist loops also rewrite entries in
     * place while stripping prefixes, and those edits last until the next refill.
     */
    private ArrayList<String> blacklist;
    private ArrayList<String> whitelist;
    private ArrayList<String> urllist;
    private ArrayList<String> wordlist;
    /**
     * Client for the launcher service; replaced by a fresh instance in onResume when
     * needConnection reports true, and in OnBinderDeath.
     */
    private LauncherService ls;
    /**
     * Copied from ls.getInternetConfig by updateSettings; the page callbacks run the list filter
     * only when it equals 2 and otherwise just show and time each page.
     */
    private int iState;
    /**
     * Set by shouldOverrideUrlLoading when it lets the WebView follow a link itself; the next
     * filtered onPageStarted then skips the list checks and clears it, and onPageFinished skips
     * its delayed tasks while it is set.
     */
    private boolean isRedirected;
    private String dirUrl;
    /**
     * HTML page listing all four filter lists, rebuilt on each updateSettings call.
     */
    private String summary;
    private ProgressDialog dialog;
    private String fechaBloq;
    private DownloadManager mDManager;
    private DownloadCompleteReceiver mReceiver;
    /**
     * Scratch flag for the bookmark lookup in onPageStarted; cleared again right after the star
     * button is updated.
     */
    public boolean activated = false;
    public Button marcador;
    public ImageView favicon2;
    /**
     * Set by onCreateContextMenu to tell the shared menu listener whether the long-pressed target
     * was a link, which opens in a new tab, or an image, which is downloaded.
     */
    private boolean link = false;
    private String urlTab;
    private static Context context;
    private boolean crearTab = false;
    /**
     * Tab position copied from FragmentMain.currentTab on page start and used by onReceivedIcon to
     * find which tab entry to update.
     */
    private int currTab = 1;
    /**
     * Position of the tab being closed, read by borrarTab from the entry's getPos.
     */
    private static int posi;
    private static ArrayAdapt adapter2;
    /**
     * The entry that caused the last block: blockword1 for the blacklist, blockword2 for the
     * urllist and blockword3 for the wordlist. Each is shown in the address bar as 'label: entry',
     * and the report handlers and onBackPressed compare against that same text.
     */
    private static String blockword1;
    private static String blockword2;
    private static String blockword3;
    /**
     * Gate so that currTab and posTab are read from FragmentMain only on the first page start
     * after each received icon; onReceivedIcon clears it again.
     */
    private boolean cambiarFavicon = false;
    private int posTab = 1;
    /**
     * This fragment's own tab position, passed to ArrayAdapt and compared with
     * FragmentMain.currentTab when close-all picks the remaining tab.
     */
    private static final int TAB_POS = 4;

    /**
     * Registers a back-stack listener on the fragment manager. When the stack becomes empty, the
     * WebView steps back through its history if it can; otherwise it loads the start page and
     * copies the WebView URL into the address bar.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    if (web1.canGoBack()) {
                        ed1.setTextColor(Color.BLACK);

                        // On one of the three submitted error pages, or when the URL equals one of
                        // the 'label: entry' texts, goBack is called twice, so two history entries
                        // are passed over rather than one.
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
     * Builds the tab view and wires every control, the download listener and the service client.
     * The filter lists stay empty until the service connects and updateSettings runs, while a task
     * posted for 100 ms later loads the first page when getInternetConfig reports -1.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista1 = inflater.inflate(R.layout.activity_tab1, container, false);
        // The activity serves as the shared static context for toasts, dialogs, the download
        // service and Singleton, including from the static methods.
        context = getActivity();
        blacklist = new ArrayList<>();
        whitelist = new ArrayList<>();
        wordlist = new ArrayList<>();
        urllist = new ArrayList<>();

        // The counter button opens the tab dialog built by cambiartab.
        tab = (Button) vista1.findViewById(R.id.tabs2);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambiartab(v);
            }
        });
        lay = (SwipeRefreshLayout) vista1.findViewById(R.id.swipe_layout);

        // On one of the three error pages a refresh loads urlAuxBloq, so the blocked address is
        // checked again rather than the error page being reloaded; anywhere else the page simply
        // reloads. The spinner is cleared at once, without waiting for the load to finish.
        lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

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

                if (lay.isRefreshing()) {
                    lay.setRefreshing(false);
                }
            }
        });

        sup = (LinearLayout) vista1.findViewById(R.id.barraSup);
        inf = (LinearLayout) vista1.findViewById(R.id.barraInf);

        // Touches that reach the bottom bar hide both bars; returning true marks the event as
        // handled.
        inf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ocultarBarras();
                return true;
            }
        });

        fab = (FloatingActionButton) vista1.findViewById(R.id.fbtnBars);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarBarras(view);
            }
        });
        // Starts hidden because the bars are visible; ocultarBarras shows it and mostrarBarras
        // hides it again.
        fab.hide();

        web1 = (WebView) vista1.findViewById(R.id.webView1);
        // Whenever the WebView gains or loses focus, the address bar switches to the page title.
        web1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ed1.setText(web1.getTitle());
            }
        });

        // Long-presses on the WebView open the menu built in onCreateContextMenu.
        registerForContextMenu(web1);
        ed1 = (EditText) vista1.findViewById(R.id.editText1);
        // Gaining or losing focus both call activarFoco, which swaps the title for the full URL
        // and selects it.
        ed1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                activarFoco(v);
            }
        });

        bt1 = (Button) vista1.findViewById(R.id.button);
        btRefresh = (Button) vista1.findViewById(R.id.button4);

        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recargar(v);
            }
        });


        // Back, next, home, history, bookmarks and downloads buttons each delegate to a public
        // method that takes the clicked view.
        btBack = (Button) vista1.findViewById(R.id.button1);

        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
        btNext = (Button) vista1.findViewById(R.id.button3);

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(v);
            }
        });
        btHome = (Button) vista1.findViewById(R.id.button2);

        btHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paginaPrin(v);
            }
        });
        btHist = (Button) vista1.findViewById(R.id.button6);
        btHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirHistorial(v);
            }
        });
        btFav = (Button) vista1.findViewById(R.id.button8);

        btFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirMarcadores(v);
            }
        });
        btDownload = (Button) vista1.findViewById(R.id.button9);

        btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirDescargas(v);
            }
        });
        // Progress bar driven by onProgressChanged in the chrome clients set by webWiew,
        // paginaPrin and nuevaTab.
        pbar = (ProgressBar) vista1.findViewById(R.id.progressBar1);

        ed1.setTextColor(Color.BLACK);

        // Star button; its activated state mirrors whether the current URL is bookmarked, and
        // agregarMarcador toggles it.
        marcador = (Button) vista1.findViewById(R.id.button5);
        marcador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agregarMarcador(v);
            }
        });
        // Turns the typed text into an address or a search and loads it; the Enter-key handler
        // below repeats the same steps.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Strips accents: NFD splits a letter such as é into e plus a combining acute, and
                // the pattern deletes the combining marks, so 'café' becomes 'cafe'. The cleaned
                // text is written back to ed1 before it is classified.
                String test = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD);
                Pattern p = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
                String input = p.matcher(test).replaceAll("");
                ed1.setText(input);

                Pattern pattern = Pattern.compile(URL_REGEX);
                Matcher matcher = pattern.matcher((ed1.getText()).toString());
                // Typing one of the three submitted error-page addresses clears the field and
                // loads nothing.
                if (!ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") && !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") &&
                        !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                    if (matcher.find()) {
                        if (ed1.getText().toString().contains("https://") || ed1.getText().toString().contains("http://")) {
                            Address = ed1.getText().toString();
                        } else {
                            Address = "http://" + (ed1.getText()).toString();
                        }
                    } else {
                        Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                    }

                    // JavaScript must stay enabled because the word filter reads page HTML by
                    // running a javascript: URL through the HTMLOUT bridge, and file access serves
                    // the bundled error pages. Later calls override earlier ones, so built-in zoom
                    // ends enabled here, while the Enter-key path below ends with it disabled.
                    WebSettings settings = web1.getSettings();
                    settings.supportZoom();
                    settings.setBuiltInZoomControls(false);
                    settings.setJavaScriptEnabled(true);
                    settings.setDatabaseEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setSupportMultipleWindows(true);
                    if (Build.VERSION.SDK_INT >= 17) {
                        settings.setMediaPlaybackRequiresUserGesture(true);
                    }
                    settings.setAllowContentAccess(true);
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                    settings.setDisplayZoomControls(false);
                    settings.setLoadWithOverviewMode(true);
                    settings.setAllowFileAccess(true);
                    settings.setAllowFileAccessFromFileURLs(false);
                    settings.setAppCacheEnabled(true);
                    settings.setPluginState(WebSettings.PluginState.ON);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);

                    // Re-registers the bridges and clients before each typed load; passing true
                    // makes the urllist report toast quote Address.
                    webWiew(true);

                    web1.loadUrl(Address);
                    // Hides the keyboard once the load starts; the window is also set to keep it
                    // hidden afterwards.
                    hideSoftKeyboard(getActivity());
                } else
                    ed1.setText("");
            }
        });

        ed1.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so each key press acts once rather than on both its
                // down and up events.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Al pulsar Intro, cargamos lo escrito en el EditText
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

                        String test = Normalizer.normalize(ed1.getText().toString(), Normalizer.Form.NFD);
                        Pattern p = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
                        String input = p.matcher(test).replaceAll("");
                        ed1.setText(input);
                        Pattern pattern = Pattern.compile(URL_REGEX);
                        Matcher matcher = pattern.matcher((ed1.getText()).toString());
                        if (!ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_blacklist.html?submit=Reportar") && !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_wordlist.html?submit=Reportar") &&
                                !ed1.getText().toString().equalsIgnoreCase("file:///android_asset/error_urllist.html?submit=Reportar")) {
                            if (matcher.find()) {
                                if (ed1.getText().toString().contains("https://") || ed1.getText().toString().contains("http://")) {
                                    Address = ed1.getText().toString();
                                } else {
                                    Address = "http://" + (ed1.getText()).toString();
                                }
                            } else {
                                Address = "https://www.google.com/search?q=" + Uri.encode(ed1.getText().toString());
                            }

                            WebSettings settings = web1.getSettings();
                            settings.supportZoom();
                            settings.setBuiltInZoomControls(true);
                            settings.setDisplayZoomControls(false);
                            settings.setJavaScriptEnabled(true);
                            settings.setDatabaseEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setSupportMultipleWindows(true);
                            if (Build.VERSION.SDK_INT >= 17) {
                                settings.setMediaPlaybackRequiresUserGesture(true);
                            }
                            settings.setAllowContentAccess(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAllowFileAccess(true);
                            settings.setAllowFileAccessFromFileURLs(false);
                            settings.setSupportZoom(true);
                            settings.setBuiltInZoomControls(false);
                            settings.setAppCacheEnabled(true);
                            settings.setPluginState(WebSettings.PluginState.ON);
                            settings.setJavaScriptCanOpenWindowsAutomatically(true);

                            webWiew(true);

                            web1.loadUrl(Address);
                            hideSoftKeyboard(getActivity());
                            // Consumes Enter so the field does not also insert a line break or
                            // pass the key on.
                            return true;
                        } else
                            ed1.setText("");
                    }
                    // Back pressed while the address bar has key focus steps the page back through
                    // the static onBackPressed; returning true consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Al pulsar el botón atrás, indicamos que navigator vaya hacia atrás
                        onBackPressed();
                        return true;
                    }

                }
                // Other keys and key-up events fall through, so normal text editing still works.
                return false;
            }
        });

        // Every text change resets the color to black at each of the three stages, so any setText
        // undoes an earlier color. Code that marks a block therefore sets the text first and the
        // red color after it; swapping that order would leave the label black.
        ed1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ed1.setTextColor(Color.BLACK);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ed1.setTextColor(Color.BLACK);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                ed1.setTextColor(Color.BLACK);
            }
        });

        // Restores the binder saved by onSaveInstanceState so the service client can reuse the
        // earlier connection; above API 19 the platform Bundle.getBinder is used, otherwise
        // BundleCompat.
        IBinder serviceBinder = null;
        if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT > 19)
                serviceBinder = savedInstanceState.getBinder("Launcher_Service");
            else
                serviceBinder = BundleCompat.getBinder(savedInstanceState, "Launcher_Service");
        }

        // On first creation savedInstanceState is null, so the client is built with a null binder.
        ls = new LauncherService(getActivity(), serviceBinder);

        // Tomamos el servicio de descargas del sistema.

        mDManager = (DownloadManager) context.getSystemService(
                Context.DOWNLOAD_SERVICE);
        // Hands WebView downloads to the system DownloadManager. The page's cookies and user agent
        // are copied into the request so the server sees the same session, the file name is
        // guessed from the URL, Content-Disposition and MIME type, and the file goes to the public
        // Downloads folder with a notification shown while it runs and after it completes.
        web1.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                request.setMimeType(mimeType);
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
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


        // Shows the loading image until onReceivedIcon supplies a real icon.
        favicon2 = (ImageView) vista1.findViewById(R.id.favicon);
        favicon2.setImageResource(R.drawable.cargando);

        //Hacemos un delay de 100 ms y cargamos la pagina principal
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Loads the first page only when getInternetConfig returns -1 and nothing was
                // loaded yet; contActual is then raised so updateSettings will not load it a
                // second time. A URI carried by the launching intent takes priority over the start
                // page.
                if (ls.getInternetConfig() == -1) {
                    if (contActual == 0) {
                        WebSettings settings = web1.getSettings();
                        settings.supportZoom();
                        settings.setBuiltInZoomControls(false);
                        settings.setJavaScriptEnabled(true);
                        settings.setDatabaseEnabled(true);
                        settings.setDomStorageEnabled(true);
                        settings.setSupportMultipleWindows(true);
                        if (Build.VERSION.SDK_INT >= 17) {
                            settings.setMediaPlaybackRequiresUserGesture(true);
                        }
                        settings.setAllowContentAccess(true);
                        settings.setSupportZoom(true);
                        settings.setBuiltInZoomControls(true);
                        settings.setDisplayZoomControls(false);
                        settings.setLoadWithOverviewMode(true);
                        settings.setAllowFileAccess(true);
                        settings.setAllowFileAccessFromFileURLs(false);
                        settings.setAppCacheEnabled(true);
                        settings.setPluginState(WebSettings.PluginState.ON);
                        settings.setJavaScriptCanOpenWindowsAutomatically(true);

                        webWiew(false);
                        Uri data = getActivity().getIntent().getData();
                        if (data != null) {
                            //Si hay un intent con una URL
                            web1.loadUrl(data.toString());
                        } else
                            //Si no hay, cargamos la pagina principal
                            web1.loadUrl("https://www.google.com/");
                        contActual++;
                    }
                }
            }

        }, 100);

        return vista1;
    }

    /**
     * Saves the service binder so a recreated fragment can reuse it in onCreateView; any exception
     * from ls here is swallowed so the rest of the state is still saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (Build.VERSION.SDK_INT >= 19)
                outState.putBinder("Launcher_Service", ls.getService());
            else
                BundleCompat.putBinder(outState, "Launcher_Service", ls.getService());
        } catch (Exception ignored) {
        }
    }

    /**
     * Re-registers as a service listener; when needConnection reports true, a new client with no
     * binder replaces the old one before registering.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ls.needConnection())
            ls.addListener(this);
        else {
            ls = new LauncherService(getActivity(), null);
            ls.addListener(this);
        }
    }

    /**
     * Closes the visit being timed, then stores history and bookmarks in Singleton as JSON and
     * stops listening to the service.
     */
    @Override
    public void onPause() {
        super.onPause();
        Calendar calendar = Calendar.getInstance();
        int anio = calendar.get(Calendar.YEAR);
        int mes = calendar.get(Calendar.MONTH) + 1;
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int horas = calendar.get(Calendar.HOUR_OF_DAY);
        int minutos = calendar.get(Calendar.MINUTE);
        int segundos = calendar.get(Calendar.SECOND);
        if (!fechaIni.equalsIgnoreCase("0")) {
            // Timestamp made of the year, then month, day, hour, minute and second padded to two
            // digits. Calendar.MONTH counts from 0, so January gives 0 and the +1 turns it into
            // '01'.
            fechaFin = String.format("%02d%02d%02d%02d%02d%02d", anio, mes, dia, horas, minutos, segundos);
            if (!direUrlIni.equalsIgnoreCase("")) {
                boolean result = true;
                // Start page variants, the error pages and about:blank are never logged as visits.
                if (direUrlIni.equalsIgnoreCase("http://www.google.com/") || direUrlIni.equalsIgnoreCase("http://www.google.com") || direUrlIni.equalsIgnoreCase("https://www.google.com/") || direUrlIni.equalsIgnoreCase("https://www.google.com") || direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl") ||
                        (direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html") || direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html") || direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html") || direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl") || direUrlIni.equalsIgnoreCase("about:blank"))) {
                    result = false;
                }
                if (result) {
                    // Reports address, start and end time to the service, then adds the visit to
                    // FragmentMain's history list.
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER", direUrlIni, fechaIni, fechaFin);
                    String tempDir = direUrlIni.replace("http://", "");
                    tempDir = tempDir.replace("www.", "");

                    if (!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, tempDir, null, 0));
                    }
                }
                // fechaIni resets only inside the non-empty direUrlIni branch; with an empty
                // address the timing stays open.
                fechaIni = "0";
            }
        }

        // Gson writes only fields marked with @Expose. Each stored string is cleared before being
        // set, and both inicio flags are set to true here whether or not the lists are empty,
        // unlike agregarMarcador, which sets the bookmark flag false for an empty list.
        String listaHistorial = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(listaHistorial);
        Singleton.getInstancia(context).setInicioHist(true);

        String listaMarcadores = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(listaMarcadores);
        Singleton.getInstancia(context).setInicioMarcadores(true);

        // Pairs with addListener in onResume.
        ls.removeListener(this);
    }

    /**
     * Refills whitelist from ls.getShared and returns it as HTML list items. The back-to-front
     * loop removes one element per pass, so it empties the list even when entries repeat.
     * StringTokenizer treats the separator as delimiters and skips empty tokens, so 'a\n\n b'
     * yields 'a' and 'b' and returns '<li>a</li>\n<li>b</li>\n'.
     */
    public String listaBlanca() {
        String lista = "";

        for (int pos = whitelist.size() - 1; pos >= 0; pos--) {
            String aux = (whitelist.get(pos));
            whitelist.remove(aux);
        }

        StringTokenizer stringTokenizer = new StringTokenizer(ls.getShared(), System.getProperty("line.separator"));
        while (stringTokenizer.hasMoreTokens()) {
            String newToken = stringTokenizer.nextToken();
            whitelist.add(newToken.trim());
        }

        for (int i = 0; i < whitelist.size(); i++)
            lista = lista + "<li>" + whitelist.get(i) + "</li>\n";
        return lista;
    }

    /**
     * Same refill-and-format steps as listaBlanca, for blacklist and from ls.getBlocked.
     */
    public String listaNegra() {
        String lista = "";

        for (int pos = blacklist.size() - 1; pos >= 0; pos--) {
            String aux = (blacklist.get(pos));
            blacklist.remove(aux);
        }

        StringTokenizer stringTokenizer = new StringTokenizer(ls.getBlocked(), System.getProperty("line.separator"));
        while (stringTokenizer.hasMoreTokens()) {
            String newToken = stringTokenizer.nextToken();
            blacklist.add(newToken.trim());
        }

        for (int i = 0; i < blacklist.size(); i++)
            lista = lista + "<li>" + blacklist.get(i) + "</li>\n";
        return lista;
    }

    /**
     * Same steps for wordlist, from ls.getWords.
     */
    public String listaPalabras() {
        String lista = "";

        for (int pos = wordlist.size() - 1; pos >= 0; pos--) {
            String aux = (wordlist.get(pos));
            wordlist.remove(aux);
        }

        StringTokenizer stringTokenizer = new StringTokenizer(ls.getWords(), System.getProperty("line.separator"));
        while (stringTokenizer.hasMoreTokens()) {
            String newToken = stringTokenizer.nextToken();
            wordlist.add(newToken.trim());
        }

        for (int i = 0; i < wordlist.size(); i++)
            lista = lista + "<li>" + wordlist.get(i) + "</li>\n";
        return lista;
    }

    /**
     * Same steps for urllist, from ls.getWordsPlus.
     */
    public String listaPalDirec() {
        String lista = "";

        for (int pos = urllist.size() - 1; pos >= 0; pos--) {
            String aux = (urllist.get(pos));
            urllist.remove(aux);
        }

        StringTokenizer stringTokenizer = new StringTokenizer(ls.getWordsPlus(), System.getProperty("line.separator"));
        while (stringTokenizer.hasMoreTokens()) {
            String newToken = stringTokenizer.nextToken();
            urllist.add(newToken.trim());
        }

        for (int i = 0; i < urllist.size(); i++)
            lista = lista + "<li>" + urllist.get(i) + "</li>\n";
        return lista;
    }

    /**
     * Hides the soft keyboard through the decor view's window token, then sets the input mode to
     * always hidden so it stays closed when the window regains focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Runs only with a live service connection. It copies iState, then rebuilds summary, and
     * building summary is what refills all four filter lists through the lista methods, so the
     * lists stay empty until this first runs.
     */
    private void updateSettings() {
        if (!ls.needConnection()) {
            iState = ls.getInternetConfig();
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
                    "\t<br/><p align=\"center\">\n" +
                    "\t<ul>LISTA BLANCA:\n" +
                    "" + listaBlanca() + "\t</ul>\n" +
                    "\t</p>\n" +
                    "\t<hr/>\n" +
                    "\t<p align=\"center\">\n" +
                    "\t<ul>LISTA NEGRA:\n" +
                    "" + listaNegra() + "\t</ul>\n" +
                    "\t</p>\n" +
                    "\t<hr/>\n" +
                    "\t<p align=\"center\">\n" +
                    "\t<ul>LISTA NEGRA DE PALABRAS:\n" +
                    "" + listaPalabras() + "\t</ul>\n" +
                    "\t</p>\n" +
                    "\t<hr/>\n" +
                    "\t<p align=\"center\">\n" +
                    "\t<ul>LISTA NEGRA DE PALABRAS EN LA URL:\n" +
                    "" + listaPalDirec() + "\t</ul>\n" +
                    "\t</p>\n" +
                    "\t</p>\n" +
                    "\t</div>\n" +
                    "</body>\n" +
                    "</html>";
            // Same one-time first load as the 100 ms task in onCreateView; whichever of the two
            // runs first while contActual is 0 performs it.
            if (contActual == 0) {
                WebSettings settings = web1.getSettings();
                settings.supportZoom();
                settings.setBuiltInZoomControls(false);
                settings.setJavaScriptEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setSupportMultipleWindows(true);
                if (Build.VERSION.SDK_INT >= 17) {
                    settings.setMediaPlaybackRequiresUserGesture(true);
                }
                settings.setAllowContentAccess(true);
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                settings.setLoadWithOverviewMode(true);
                settings.setAllowFileAccess(true);
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAppCacheEnabled(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);

                webWiew(false);
                Uri data = getActivity().getIntent().getData();
                if (data != null) {
                    //Si hay un intent con una URL
                    web1.loadUrl(data.toString());
                } else
                    //Si no hay, cargamos la pagina principal
                    web1.loadUrl("https://www.google.com/");
                contActual++;
            }
        }
    }

    // Registra las interfaces JavaScript y los clientes de web1; el aviso de bloqueo por palabra en la URL
    // muestra Address o direblock según quién lo llame
    private void webWiew(final boolean usarAddress) {
        // HTMLOUT receives the page HTML requested by the javascript: URL in onPageFinished.
        web1.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        // btn exposes performClick to page scripts. Bridge calls arrive on a WebView thread, so
        // the work is posted to the UI thread. Which error page is showing is found by comparing
        // the address-bar text with each 'label: entry' string; the match shows a report toast,
        // turns the text red and steps back.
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
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, usarAddress ? Address : direblock), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }
        }, "btn");
        // Drives the progress bar. At 100 the bar shows the block drawable when the address text
        // is red, and only otherwise is the text replaced by the page title, so a block label is
        // not overwritten here.
        web1.setWebChromeClient(new WebChromeClient() {
            @Override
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
                        ed1.setText(web1.getTitle());
                    }
                }
            }

            // Clears cambiarFavicon so the next page start re-reads currTab, then stores URL,
            // title and icon for this tab in FragmentMain's two lists. Index 0 is skipped and the
            // last entry whose getPos equals currTab wins; while getNewTab is above 0, index
            // currTab is written instead, and only the second list's pass decrements that counter.
            // With positions 1 and 4 at indexes 1 and 2 and currTab 4, index 2 is replaced when
            // getNewTab is 0.
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                cambiarFavicon = false;
                if (icon != null) {
                    favicon2.setImageBitmap(icon);
                    int tempTab = 0;
                    boolean encTab = false;
                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                        if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                            tempTab = i;
                            encTab = true;
                        }
                    }
                    if (encTab) {
                        if (FragmentMain.getNewTab() > 0)
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                        else
                            FragmentMain.getTabs().set(tempTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                    } else {
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                    }
                    tempTab = 0;
                    encTab = false;
                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                        if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                            tempTab = i;
                            encTab = true;
                        }
                    }
                    if (encTab) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                            FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                        } else {
                            FragmentMain.getPesta().set(tempTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                        }
                    } else {
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                    }
                } else favicon2.setImageResource(R.drawable.cargando);
            }
        });
        // The WebViewClient subclass below carries the filter; this anonymous subclass only adds
        // SSL error handling through Singleton.onReceivedSslError.
        web1.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Singleton.onReceivedSslError(view, handler, error);
            }
        });
    }

    /**
     * Page-load callbacks that time visits, run the list filter when a page starts, and run the
     * delayed word scan and lock logging when it finishes.
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // currTab and posTab are read once per icon cycle; cambiarFavicon stays true until
            // onReceivedIcon clears it.
            if (!cambiarFavicon) {
                currTab = FragmentMain.currentTab;
                posTab = FragmentMain.posTab;
                cambiarFavicon = true;
            }
            favicon2.setImageResource(R.drawable.cargando);
            // Refreshes the tab-count button from FragmentMain on every page start.
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));

            Calendar calendar = Calendar.getInstance();
            int anio = calendar.get(Calendar.YEAR);
            int mes = calendar.get(Calendar.MONTH) + 1;
            int dia = calendar.get(Calendar.DAY_OF_MONTH);
            int horas = calendar.get(Calendar.HOUR_OF_DAY);
            int minutos = calendar.get(Calendar.MINUTE);
            int segundos = calendar.get(Calendar.SECOND);

            // A new page start ends the previous visit: with the same exclusions as onPause, the
            // visit is logged and added to history, and fechaIni goes back to '0'.
            if (!fechaIni.equalsIgnoreCase("0")) {
                fechaFin = String.format("%02d%02d%02d%02d%02d%02d", anio, mes, dia, horas, minutos, segundos);
                boolean result = true;
                if (direUrlIni.equalsIgnoreCase("http://www.google.com/") || direUrlIni.equalsIgnoreCase("http://www.google.com") || direUrlIni.equalsIgnoreCase("https://www.google.com/") || direUrlIni.equalsIgnoreCase("https://www.google.com") || direUrlIni.equalsIgnoreCase("http://www.google.com/?gws_rd=ssl") ||
                        (direUrlIni.equalsIgnoreCase("file:///android_asset/error_blacklist.html") || direUrlIni.equalsIgnoreCase("file:///android_asset/error_wordlist.html") || direUrlIni.equalsIgnoreCase("file:///android_asset/error_urllist.html") || direUrlIni.equalsIgnoreCase("https://www.google.com/?gws_rd=ssl") || direUrlIni.equalsIgnoreCase("about:blank"))) {
                    result = false;
                }
                if (result) {
                    ls.addEvent("LAUNCHER_KEY_PLACEHOLDER", direUrlIni, fechaIni, fechaFin);
                    String tempDir = direUrlIni.replace("http://", "");
                    tempDir = tempDir.replace("www.", "");

                    if (!direUrlIni.trim().isEmpty()) {
                        FragmentMain.getDirecc().add(new Direccion(direUrlIni, tempDir, null, 0));
                    }
                }
                fechaIni = "0";
            }

            // Dirección sin la barra final, usada para comparar con las listas
            String dirSinBarra = url;
            // Only one trailing slash is removed, so 'x//' becomes 'x/'.
            if (url.endsWith("/"))
                dirSinBarra = url.substring(0, url.length() - 1);

            // The star shows as active when any bookmark equals the new URL ignoring case; the
            // trailing slash is part of the comparison, so 'x/' and 'x' do not match.
            for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(url))
                    activated = true;
            }
            if (activated) {
                marcador.setBackgroundResource(R.drawable.marcadores);
                marcador.setActivated(true);
                activated = false;
            } else {
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);
            }

            // Both bars are hidden on every page start; the floating button brings them back.
            ocultarBarras();
            // Filtering runs only when iState is 2; otherwise only direUrlIni is updated here.
            if (iState == 2) {
                // The page stays hidden until a check decides: a whitelist match, a block, or the
                // word scan in onPageFinished shows it again.
                web1.setVisibility(View.GONE);

                // The bundled error pages are not filtered; they get their 'label: entry' text in
                // red. The wordlist page is left hidden here and revealed later by activarWebview.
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
                    // A navigation flagged by shouldOverrideUrlLoading skips every list check.
                    if (!isRedirected) {
                        dirUrl = url;
                        blanca = false;
                        for (int i = 0; i < whitelist.size(); i++) {
                            // With esUrl the address-bar text itself is rewritten; each setText
                            // fires the TextWatcher and turns the text black.
                            if (esUrl) {
                                if (ed1.getText().toString().contains("www.") && !whitelist.get(i).contains("www.")) {
                                    String cadena = ed1.getText().toString().replace("www.", "");
                                    ed1.setText(cadena);

                                }
                                if (!ed1.getText().toString().contains("www.") && whitelist.get(i).contains("www.")) {
                                    String arrBl = (whitelist.get(i).replace("www.", "".trim()));
                                    whitelist.set(i, arrBl);
                                }

                                if (ed1.getText().toString().contains("http://") && !whitelist.get(i).contains("http://")) {
                                    String cadena = ed1.getText().toString().replace("http://", "");
                                    ed1.setText(cadena);
                                }

                                if (!ed1.getText().toString().contains("http://") && whitelist.get(i).contains("http://")) {
                                    String arrBl = (whitelist.get(i).replace("http://", "".trim()));
                                    whitelist.set(i, arrBl);
                                }

                                if (ed1.getText().toString().contains("https://") && !whitelist.get(i).contains("https://")) {
                                    String cadena = ed1.getText().toString().replace("https://", "");
                                    ed1.setText(cadena);
                                }

                                if (!ed1.getText().toString().contains("https://") && whitelist.get(i).contains("https://")) {
                                    String arrBl = (whitelist.get(i).replace("https://", "".trim()));
                                    whitelist.set(i, arrBl);
                                }
                                // Entries match on word boundaries, case-insensitively, with regex
                                // characters quoted: entry 'ab' matches 'x.ab/y' but not 'abc.d',
                                // where a letter follows. One fixed encrypted-search address also
                                // counts as whitelisted, but only when the whitelist has at least
                                // one entry, since that test sits inside the loop.
                                if ((ed1.getText().toString()).toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") || url.equalsIgnoreCase("https://encrypted.google.com/")) {
                                    // A match clears every later stage and block flag and colors
                                    // the text 0xFF278C3C; the loop continues, so contWhi counts
                                    // all matching entries.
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
                                // Same alignment against dirSinBarra, the page URL minus its
                                // trailing slash; the shortened dirSinBarra is kept for the
                                // blacklist and urllist checks that follow.
                                if (dirSinBarra.contains("www.") && !whitelist.get(i).contains("www.")) {
                                    dirSinBarra = dirSinBarra.replace("www.", "");
                                }

                                if (!dirSinBarra.contains("www.") && whitelist.get(i).contains("www.")) {
                                    String arrBl = (whitelist.get(i).replace("www.", "".trim()));
                                    whitelist.set(i, arrBl);
                                }

                                if (dirSinBarra.contains("http://") && !whitelist.get(i).contains("http://")) {
                                    dirSinBarra = dirSinBarra.replace("http://", "");
                                }

                                if (!dirSinBarra.contains("http://") && whitelist.get(i).contains("http://")) {
                                    String arrBl = (whitelist.get(i).replace("http://", "".trim()));
                                    whitelist.set(i, arrBl);
                                }

                                if (dirSinBarra.contains("https://") && !whitelist.get(i).contains("https://")) {
                                    dirSinBarra = dirSinBarra.replace("https://", "");
                                }

                                if (!dirSinBarra.contains("https://") && whitelist.get(i).contains("https://")) {
                                    String arrBl = (whitelist.get(i).replace("https://", "".trim()));
                                    whitelist.set(i, arrBl);
                                }
                                if (dirSinBarra.toLowerCase().matches(".*\\b" + Pattern.quote(whitelist.get(i).toLowerCase()) + "\\b.*") || url.equalsIgnoreCase("https://encrypted.google.com/")) {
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
                        // No whitelist match opens the blacklist stage.
                        if (contWhi < 1) {
                            comprobarNegra = true;
                        }
                        if (comprobarNegra) {
                            // Blacklist entries are aligned like whitelist ones, also lose one
                            // trailing slash, and are matched on word boundaries. There is no
                            // break, so each matching entry stops the load, loads the blacklist
                            // error page again and overwrites blockword1; the last match is the
                            // one shown.
                            for (int i = 0; i < blacklist.size(); i++) {
                                if (esUrl) {
                                    if (ed1.getText().toString().contains("www.") && !blacklist.get(i).contains("www.")) {
                                        String cadena = ed1.getText().toString().replace("www.", "");
                                        ed1.setText(cadena);

                                    }
                                    if (!ed1.getText().toString().contains("www.") && blacklist.get(i).contains("www.")) {
                                        String arrBl = (blacklist.get(i).replace("www.", "".trim()));
                                        blacklist.set(i, arrBl);
                                    }

                                    if (ed1.getText().toString().contains("http://") && !blacklist.get(i).contains("http://")) {
                                        String cadena = ed1.getText().toString().replace("http://", "");
                                        ed1.setText(cadena);
                                    }

                                    if (!ed1.getText().toString().contains("http://") && blacklist.get(i).contains("http://")) {
                                        String arrBl = (blacklist.get(i).replace("http://", "".trim()));
                                        blacklist.set(i, arrBl);
                                    }

                                    if (ed1.getText().toString().contains("https://") && !blacklist.get(i).contains("https://")) {
                                        String cadena = ed1.getText().toString().replace("https://", "");
                                        ed1.setText(cadena);
                                    }

                                    if (!ed1.getText().toString().contains("https://") && blacklist.get(i).contains("https://")) {
                                        String arrBl = (blacklist.get(i).replace("https://", "".trim()));
                                        blacklist.set(i, arrBl);
                                    }

                                    // Without this step an entry such as 'host.tld/' could never
                                    // match the slash-less 'host.tld': after a final '/' the end
                                    // of the text is not a word boundary.
                                    if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                        String arrBl = (blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                        blacklist.set(i, arrBl);
                                    }

                                    if ((ed1.getText().toString()).toLowerCase().matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
                                        contBla++;
                                        ed1.setTextColor(Color.RED);
                                        web1.stopLoading();
                                        // The WebView URL is saved before the error page replaces
                                        // it, for refresh and recargar.
                                        urlAuxBloq = web1.getUrl();

                                        web1.loadUrl("file:///android_asset/error_blacklist.html");
                                        // The plain label is replaced by 'label: entry' once the
                                        // error page's own onPageStarted runs.
                                        ed1.setText(R.string.paginabloqueada);
                                        blockword1 = blacklist.get(i);
                                        bloquear = true;
                                        comprobarUrl = false;
                                    }
                                } else {
                                    if (dirSinBarra.contains("www.") && !blacklist.get(i).contains("www.")) {
                                        dirSinBarra = dirSinBarra.replace("www.", "");
                                    }

                                    if (!dirSinBarra.contains("www.") && blacklist.get(i).contains("www.")) {
                                        String arrBl = (blacklist.get(i).replace("www.", "".trim()));
                                        blacklist.set(i, arrBl);
                                    }

                                    if (dirSinBarra.contains("http://") && !blacklist.get(i).contains("http://")) {
                                        dirSinBarra = dirSinBarra.replace("http://", "");
                                    }

                                    if (!dirSinBarra.contains("http://") && blacklist.get(i).contains("http://")) {
                                        String arrBl = (blacklist.get(i).replace("http://", "".trim()));
                                        blacklist.set(i, arrBl);
                                    }

                                    if (dirSinBarra.contains("https://") && !blacklist.get(i).contains("https://")) {
                                        dirSinBarra = dirSinBarra.replace("https://", "");
                                    }

                                    if (!dirSinBarra.contains("https://") && blacklist.get(i).contains("https://")) {
                                        String arrBl = (blacklist.get(i).replace("https://", "".trim()));
                                        blacklist.set(i, arrBl);
                                    }

                                    if (blacklist.get(i).toLowerCase().endsWith("/")) {
                                        String arrBl = (blacklist.get(i).substring(0, blacklist.get(i).length() - 1));
                                        blacklist.set(i, arrBl);
                                    }

                                    if ((dirSinBarra.toLowerCase()).matches(".*\\b" + Pattern.quote(blacklist.get(i).toLowerCase()) + "\\b.*")) {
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
                            // Nothing blacklisted opens the urllist stage.
                            if (contBla < 1) {
                                if (!bloquear) {
                                    comprobarNegra = false;
                                    comprobarUrl = true;
                                    bloquear = false;
                                }
                            }
                        }

                        // Urllist entries are plain substrings, with no boundaries or prefix
                        // alignment, tested against dirSinBarra as the earlier loops left it, so
                        // entry 'ab' matches 'xaby'. The first match stops the loop, and direblock
                        // keeps the blocked URL for the report toast.
                        if (comprobarUrl) {
                            for (int i = 0; i < urllist.size(); i++) {

                                if ((dirSinBarra.toLowerCase()).matches(".*" + Pattern.quote(urllist.get(i).toLowerCase()) + ".*")) {
                                    contUrl++;
                                    ed1.setTextColor(Color.RED);
                                    direblock = web1.getUrl();

                                    web1.stopLoading();

                                    urlAuxBloq = web1.getUrl();
                                    web1.loadUrl("file:///android_asset/error_urllist.html");
                                    ed1.setText(R.string.paginabloqueada);
                                    blockword2 = (urllist.get(i));
                                    bloqueo = true;
                                    comprobarPalabra = false;
                                    break;
                                }
                            }
                            // No urllist match hands over to the HTML word scan in onPageFinished.
                            if (contUrl < 1) {
                                if (!bloqueo) {
                                    comprobarPalabra = true;
                                    comprobarUrl = false;
                                    bloqueo = false;
                                }
                            }
                        }

                        // After a block the other stages are closed and the WebView is shown so
                        // the error page is visible.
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
                        // A whitelisted page starts visit timing at this page start, unless a
                        // visit is already open.
                        if (contWhi > 0) {
                            if (fechaIni.equalsIgnoreCase("0")) {
                                fechaIni = String.format("%02d%02d%02d%02d%02d%02d", anio, mes, dia, horas, minutos, segundos);
                                direUrlIni = url;
                                web1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Cleared after each checked page start, so a flagged navigation skips only
                    // one round of checks.
                    isRedirected = false;
                }

            } else {
                // With filtering off, direUrlIni follows the WebView URL at each page start.
                direUrlIni = web1.getUrl();
            }
            // Whatever the filter decided, if the WebView reports an error page, its icon and red
            // 'label: entry' text are restored.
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

        /**
         * With filtering on, the WebView is hidden first. From API 21 the link is loaded through
         * loadUrl and true is returned, so the load restarts and gets the normal page-start
         * checks; below that isRedirected is set and false lets the WebView follow the link
         * itself, skipping one round of checks.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
            if (iState == 2) {
                web1.setVisibility(View.GONE);

                if(Build.VERSION.SDK_INT >= 21 ) {
                    web1.loadUrl(url.getUrl().toString());
                    return true;
                }
                isRedirected = true;
            }

            return false;
        }

        /**
         * Finishes the filter: logs pending blocks, runs the word scan, reveals the page, resets
         * the per-page counters and updates the back and next buttons.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (iState == 2) {
                // Skipped for a navigation flagged by shouldOverrideUrlLoading.
                if (!isRedirected) {
                    // After 1000 ms a pending blacklist block is logged with code 1 and
                    // blockword1, and a pending urllist block with code 3 and blockword2; each
                    // flag is cleared after logging so the same block is not logged twice.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Calendar calendar = Calendar.getInstance();
                            int anio = calendar.get(Calendar.YEAR);
                            int mes = calendar.get(Calendar.MONTH) + 1;
                            int dia = calendar.get(Calendar.DAY_OF_MONTH);
                            int horas = calendar.get(Calendar.HOUR_OF_DAY);
                            int minutos = calendar.get(Calendar.MINUTE);
                            int segundos = calendar.get(Calendar.SECOND);

                            if (bloquear) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", anio, mes, dia, horas, minutos, segundos);
                                ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 1, url, blockword1, fechaBloq);
                                bloquear = false;
                            }
                            if (bloqueo) {
                                fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", anio, mes, dia, horas, minutos, segundos);
                                ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 3, url, blockword2, fechaBloq);
                                bloqueo = false;
                            }

                        }

                    }, 1000);

                    // The javascript: URL sends the whole html element's markup to
                    // HTMLOUT.processHTML, which arrives asynchronously and sets bodyweb and
                    // bloqueoPal. The scan runs 1000 ms later; if the HTML has not arrived by
                    // then, bloqueoPal is false and this task checks and shows nothing.
                    if (comprobarPalabra) {
                        web1.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                        final Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (bloqueoPal) {
                                    for (int i = 0; i < wordlist.size(); i++) {
                                        // Case-insensitive substring search over the whole markup,
                                        // tags and attributes included, so word 'ab' is found in
                                        // '<p>xABy</p>'. The first match logs code 2, loads the
                                        // wordlist error page and stores blockword3.
                                        if (getBodyweb().toLowerCase().contains(wordlist.get(i).toLowerCase())) {
                                            web1.stopLoading();
                                            contPal++;
                                            ed1.setTextColor(Color.RED);
                                            Calendar calendar = Calendar.getInstance();
                                            int anio = calendar.get(Calendar.YEAR);
                                            int mes = calendar.get(Calendar.MONTH) + 1;
                                            int dia = calendar.get(Calendar.DAY_OF_MONTH);
                                            int horas = calendar.get(Calendar.HOUR_OF_DAY);
                                            int minutos = calendar.get(Calendar.MINUTE);
                                            int segundos = calendar.get(Calendar.SECOND);
                                            fechaBloq = String.format("%02d%02d%02d%02d%02d%02d", anio, mes, dia, horas, minutos, segundos);
                                            ls.addLockEvent("LAUNCHER_KEY_PLACEHOLDER", 2, url, wordlist.get(i), fechaBloq);

                                            urlAuxBloq = web1.getUrl();
                                            web1.loadUrl("file:///android_asset/error_wordlist.html");
                                            ed1.setText(R.string.paginabloqueada);
                                            blockword3 = (wordlist.get(i));
                                            bloqueoPal = false;
                                            setComprobar(false);

                                            break;
                                        }
                                    }
                                    // comprobar ends true after a match and false otherwise; with
                                    // no match, visit timing starts if none is open and the page
                                    // is shown.
                                    if (contPal > 0) {
                                        setComprobar(true);
                                    } else if (contPal == 0) {
                                        setComprobar(false);

                                        Calendar calendar = Calendar.getInstance();
                                        int anio = calendar.get(Calendar.YEAR);
                                        int mes = calendar.get(Calendar.MONTH) + 1;
                                        int dia = calendar.get(Calendar.DAY_OF_MONTH);
                                        int horas = calendar.get(Calendar.HOUR_OF_DAY);
                                        int minutos = calendar.get(Calendar.MINUTE);
                                        int segundos = calendar.get(Calendar.SECOND);
                                        if (fechaIni.equalsIgnoreCase("0")) {
                                            fechaIni = String.format("%02d%02d%02d%02d%02d%02d", anio, mes, dia, horas, minutos, segundos);
                                            direUrlIni = web1.getUrl();
                                        }

                                        web1.setVisibility(View.VISIBLE);
                                    }
                                }


                            }

                        }, 1000);
                    }
                }
                // activarWebview reads isComprobar when called, so this first call uses the
                // previous scan's result; the call posted for 1050 ms runs after the 1000 ms scan,
                // and only if the page is still hidden.
                if (comprobarPalabra) {
                    activarWebview();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (web1.getVisibility() == View.GONE)
                                activarWebview();
                        }
                    }, 1050);
                } else if (blanca) {
                    web1.setVisibility(View.VISIBLE);
                    ed1.setFocusable(false);
                    ed1.setFocusableInTouchMode(true);
                    ed1.setTextColor(0xFF278C3C);
                }
            }

            // Counters reset on every finished page, filtered or not.
            contWhi = 0;
            contBla = 0;
            contPal = 0;
            contUrl = 0;
            // With filtering off every page is shown at once and timing is marked open with '1',
            // so the next page start or onPause logs this page with '1' as its start time.
            if (iState != 2) {
                fechaIni = "1";
                direUrlIni = web1.getUrl();
                web1.setVisibility(View.VISIBLE);
                ed1.setFocusable(false);
                ed1.setFocusableInTouchMode(true);
                ed1.setTextColor(0xFF278C3C);
            }

            // Back and next buttons follow the WebView history after every load.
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
     * The three service callbacks rerun updateSettings on the UI thread, since it refills the
     * lists and may load a page in the WebView.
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

    @Override
    public void OnLauncherContinue(LauncherService launcherService) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateSettings();
            }
        });
    }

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
     * A dead binder is replaced by a new client with no binder, with this fragment registered as
     * its listener.
     */
    @Override
    public void OnBinderDeath() {
        ls = new LauncherService(getActivity(), null);
        ls.addListener(this);
    }

    /**
     * Bridge for page HTML: null input is ignored; otherwise the HTML is stored and bloqueoPal
     * tells the pending word scan that it can run.
     */
    private class MyJavaScriptInterface {

        @JavascriptInterface
        public void processHTML(String html) {
            if(html == null)
                return;
            setBodyweb(html);
            bloqueoPal = true;
        }
    }


    /**
     * Reveals the page 1050 ms later. When the last word scan blocked, only the wordlist error
     * page is shown, with its icon and red 'label: entry' text; otherwise the page is shown only
     * if loading has reached 100.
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

                        ed1.setTextColor(0xFF278C3C);
                    }
                }
            }, 1050);
        }
    }

    /**
     * Variant with a 100 ms delay that shows the page and a toast if loading has reached 100.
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
     * On a normal page the title in the address bar is replaced by the full URL for editing; on an
     * error page the field is emptied so its label cannot be submitted. Selecting all lets the
     * first keystroke replace the whole text.
     */
    public void activarFoco(View v) {

        //Activar foco
        if (!web1.getUrl().equals("file:///android_asset/error_blacklist.html") && !web1.getUrl().equals("file:///android_asset/error_wordlist.html") &&
                !web1.getUrl().equals("file:///android_asset/error_urllist.html")) {
            ed1.setText("");
            ed1.setText(web1.getUrl());
        } else
            ed1.setText("");
        ed1.setFocusable(true);
        ed1.setFocusableInTouchMode(true);
        ed1.setSelectAllOnFocus(true);
        ed1.selectAll();
    }

    /**
     * Same rule as the swipe refresh: error pages reload urlAuxBloq, other pages reload.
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
     * Home button: applies the same settings, bridges and clients as webWiew, except that the
     * urllist report toast quotes the WebView's current URL, then loads the start page. Back and
     * next are disabled with their own drawables until onPageFinished sets them from the history.
     */
    public void paginaPrin(View v) {
        WebSettings settings = web1.getSettings();
        settings.supportZoom();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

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
                    int tempTab = 0;
                    boolean encTab = false;
                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                        if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                            tempTab = i;
                            encTab = true;
                        }
                    }
                    if (encTab) {
                        if (FragmentMain.getNewTab() > 0)
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                        else
                            FragmentMain.getTabs().set(tempTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                    } else {
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                    }
                    tempTab = 0;
                    encTab = false;
                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                        if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                            tempTab = i;
                            encTab = true;
                        }
                    }
                    if (encTab) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                            FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                        } else {
                            FragmentMain.getPesta().set(tempTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                        }
                    } else {
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                    }
                } else favicon2.setImageResource(R.drawable.cargando);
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
     * Stores the history as JSON in Singleton for the Historial screen, started with request 1;
     * onActivityResult loads the address it returns under 'result'.
     */
    public void abrirHistorial(View v) {
        String listaHistorial = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
        Singleton.getInstancia(context).setHistorial("");
        Singleton.getInstancia(context).setHistorial(listaHistorial);
        Singleton.getInstancia(context).setInicioHist(true);

        Intent intentP = new Intent(context, Historial.class);
        startActivityForResult(intentP, 1);
    }

    /**
     * Opens the system downloads screen.
     */
    public void abrirDescargas(View v) {
        Intent downloadManager = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(downloadManager);
    }

    /**
     * Stores bookmarks in Singleton and opens Marcadores with request 2; the address it returns
     * under 'result2' is loaded.
     */
    public void abrirMarcadores(View v) {
        String listaMarcadores = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
        Singleton.getInstancia(context).setMarcadores("");
        Singleton.getInstancia(context).setMarcadores(listaMarcadores);
        Singleton.getInstancia(context).setInicioMarcadores(true);

        Intent intentP2 = new Intent(context, Marcadores.class);
        startActivityForResult(intentP2, 2);
    }

    public void agregarMarcador(View v) {
        boolean perm = false;
        String direccion = "";
        if (web1.getUrl().equalsIgnoreCase("file:///android_asset/error_blacklist.html") || web1.getUrl().equalsIgnoreCase("file:///android_asset/error_wordlist.html") ||
                web1.getUrl().equalsIgnoreCase("file:///android_asset/error_urllist.html"))
            perm = true;
        if (!perm) {
            if (marcador.isActivated() && (direccion.isEmpty())) {
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                    // remove(i--) keeps the forward loop from skipping an entry: with matches at 0
                    // and 1, removing 0 shifts the other to 0, and i goes to -1 and back to 0 to
                    // test it.
                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(web1.getUrl()))
                        FragmentMain.getMarcadores().remove(i--);
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);

            } else if (marcador.isActivated() && (!direccion.isEmpty())) {
                for (int i = 0; i < FragmentMain.getMarcadores().size(); i++) {
                    if (FragmentMain.getMarcadores().get(i).getUrl().equalsIgnoreCase(direccion))
                        FragmentMain.getMarcadores().remove(i--);
                }
                marcador.setBackgroundResource(R.drawable.marcadores2);
                marcador.setActivated(false);

            } else if (!marcador.isActivated() && (direccion.isEmpty())) {
                String tempDir = web1.getUrl();
                tempDir = tempDir.replace("http://", "");
                tempDir = tempDir.replace("www.", "");
                if (favicon2 != null) {
                    FragmentMain.getMarcadores().add(new Direccion(web1.getUrl(), tempDir, null, 0));
                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }

            } else if (!marcador.isActivated() && !direccion.isEmpty()) {
                String tempDir = direccion.replace("http://", "");
                tempDir = tempDir.replace("www.", "");
                if (favicon2 != null) {
                    FragmentMain.getMarcadores().add(new Direccion(direccion, tempDir, null, 0));

                    marcador.setBackgroundResource(R.drawable.marcadores);
                    marcador.setActivated(true);
                }

            }
            String listaMarcadores = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
            Singleton.getInstancia(context).setMarcadores("");
            Singleton.getInstancia(context).setMarcadores(listaMarcadores);
            if (FragmentMain.getMarcadores().size() == 0)
                Singleton.getInstancia(context).setInicioMarcadores(false);
            else
                Singleton.getInstancia(context).setInicioMarcadores(true);
        } else
            Toast.makeText(context, getString(R.string.blockfav), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the tab dialog: the page is hidden while it is open, a three-column grid lists
     * FragmentMain's tabs, and close-all is enabled only when the counter text reads more than 1.
     */
    public void cambiartab(View v) {
        web1.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_tab);
        final GridView gridView = (GridView) dialog.findViewById(R.id.listaOpc);
        fab2 = (FloatingActionButton) dialog.findViewById(R.id.fab);

        if (Integer.parseInt(Tab4.this.tab.getText().toString().trim()) <= 1) {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
            fab2.setEnabled(false);
        } else {
            fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_500)));
            fab2.setEnabled(true);
        }

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close-all keeps indexes 0 and 1 and walks the rest from the end, so removals
                // never shift entries still to be visited. By Java precedence the test reads: host
                // is null, or (host differs from the tab label and the size is not 2); an entry
                // with a null host is removed at any size.
                for (int i = FragmentMain.getTabs().size() - 1; i >= 2; i--) {
                    if (FragmentMain.getTabs().get(i).getHost() == null || !(FragmentMain.getTabs().get(i).getHost()).equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getTabs().size() != 2)
                        FragmentMain.getTabs().remove(i);
                }

                for (int i = FragmentMain.getPesta().size() - 1; i >= 2; i--) {
                    if (FragmentMain.getPesta().get(i).getHost() == null || !(FragmentMain.getPesta().get(i).getHost()).equalsIgnoreCase(getString(R.string.tab)) && FragmentMain.getPesta().size() != 2)
                        FragmentMain.getPesta().remove(i);
                }

                // The count is reset to 1, after which the button greys out and disables itself.
                FragmentMain.setNumTabs(1);
                tab.setText(String.valueOf(FragmentMain.getNumTabs()));

                if (Integer.parseInt(Tab4.this.tab.getText().toString().trim()) == 1) {
                    fab2.setBackgroundResource(R.color.grey_400);
                    fab2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_500)));
                    fab2.setEnabled(false);
                }

                // The entry left at index 1 becomes the current tab; of the eleven esTab flags,
                // the one for its position is set false and the ten others true, and the grid is
                // refreshed.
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
                } else if (FragmentMain.currentTab == Tab4.TAB_POS) {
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
                adapter2.notifyDataSetChanged();
            }
        });

        // Adapter over FragmentMain.getPesta, given 1 and this fragment's TAB_POS; borrarTab
        // refreshes the same static instance.
        adapter2 = new ArrayAdapt(context, FragmentMain.getPesta(), 1, TAB_POS);
        gridView.setNumColumns(3);

        // Position 0 opens a new tab: after saving history and bookmarks, the first esTab flag
        // found true, checked from 1 to 11, gets a start-page tab, and mostrarTab receives that
        // number minus 1. If flag 1 is false and flag 2 true, newTab gets 2 and mostrarTab 1; with
        // no flag true a limit toast is shown.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    String listaHistorial = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(listaHistorial);
                    Singleton.getInstancia(context).setInicioHist(true);

                    String listaMarcadores = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(listaMarcadores);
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
                    } else {
                        web1.setVisibility(View.VISIBLE);
                        Toast.makeText(context, getString(R.string.limite), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other position switches to that tab through openTab with its position
                    // minus 1; with filtering on, the page is shown only if fully loaded.
                    String listaHistorial = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(listaHistorial);
                    Singleton.getInstancia(context).setInicioHist(true);

                    String listaMarcadores = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(listaMarcadores);
                    Singleton.getInstancia(context).setInicioMarcadores(true);

                    FragmentMain.openTab(FragmentMain.getTabs().get(position).getPos() - 1);
                    if (iState == 2) {
                        if (web1.getProgress() == 100)
                            web1.setVisibility(View.VISIBLE);
                    } else
                        web1.setVisibility(View.VISIBLE);
                    FragmentMain.currentTab = FragmentMain.getTabs().get(position).getPos();
                    tab.setText(String.valueOf(FragmentMain.getNumTabs()));
                }
                dialog.dismiss();
            }
        });
        // Back presses and outside taps do not close the dialog; the grid click handler is what
        // dismisses it.
        dialog.setCancelable(false);
        gridView.setAdapter(adapter2);
        dialog.show();
    }

    /**
     * Closes the tab at position: first marks its esTab flag true, then removes the same index
     * from both FragmentMain lists, which must stay parallel, and decrements the count, but only
     * while more than two entries exist so indexes 0 and 1 survive. fab2 and adapter2 come from
     * the last cambiartab call.
     */
    public static void borrarTab(int position, boolean dest, int id) {
        posi = FragmentMain.getTabs().get(position).getPos();
        if (posi == 1)
            FragmentMain.setEsTab1(true);
        else if (posi == 2)
            FragmentMain.setEsTab2(true);
        else if (posi == 3)
            FragmentMain.setEsTab3(true);
        else if (posi == 4)
            FragmentMain.setEsTab4(true);
        else if (posi == 5)
            FragmentMain.setEsTab5(true);
        else if (posi == 6)
            FragmentMain.setEsTab6(true);
        else if (posi == 7)
            FragmentMain.setEsTab7(true);
        else if (posi == 8)
            FragmentMain.setEsTab8(true);
        else if (posi == 9)
            FragmentMain.setEsTab9(true);
        else if (posi == 10)
            FragmentMain.setEsTab10(true);
        else if (posi == 11)
            FragmentMain.setEsTab11(true);

        if (FragmentMain.getTabs().size() > 2) {
            FragmentMain.getTabs().remove(position);
            FragmentMain.getPesta().remove(position);
            FragmentMain.setNumTabs(FragmentMain.getNumTabs() - 1);
            tab.setText(String.valueOf(FragmentMain.getNumTabs()));
        }

        // Close-all stays disabled at a count of 1 or less.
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
     * Static back navigation shared by the back button, the Enter-key handler and the report
     * bridges, with the same two-step rule as the back-stack listener; without history the start
     * page is loaded.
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

    public void goBack(View v) {
        onBackPressed();
    }

    /**
     * Steps forward only when the history allows it, resetting the text color first.
     */
    public void goNext(View v) {
        //Si puede ir hacia delante
        if (web1.canGoForward()) {
            ed1.setTextColor(Color.BLACK);
            web1.goForward();
        }
    }

    /**
     * Shows both bars and slides them back to rest over 500 ms, then pads the refresh layout by
     * their heights so the page is not covered.
     */
    public void mostrarBarras(View view) {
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
     * Hides both bars at once and clears the padding so the page fills the screen; the slide-out
     * animations run on views already gone, and the floating button becomes the way back.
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
     * Builds a second WebView with the same settings, bridges and clients as web1, increments the
     * counter text by parsing it, and moves FragmentMain.currentTab to the last index: with 3
     * entries the loop ends with currentTab at 2.
     */
    public void nuevaTab(String urlTab) {
        WebView webViewTab = new WebView(context);
        WebSettings settings = webViewTab.getSettings();
        settings.supportZoom();
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webViewTab.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webViewTab.addJavascriptInterface(new Object() {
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
                    Toast.makeText(context, String.format("Se ha reportado el bloqueo de la palabra: %s en la dirección: \n\n%s", blockword2, webViewTab.getUrl()), Toast.LENGTH_SHORT).show();
                    ed1.setTextColor(Color.RED);
                    onBackPressed();
                }
                    }
                });
            }
        }, "btn");
        webViewTab.setWebChromeClient(new WebChromeClient() {
            @Override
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
                    int tempTab = 0;
                    boolean encTab = false;
                    for (int i = 1; i < FragmentMain.getTabs().size(); i++) {
                        if (FragmentMain.getTabs().get(i).getPos() == currTab) {
                            tempTab = i;
                            encTab = true;
                        }
                    }
                    if (encTab) {
                        if (FragmentMain.getNewTab() > 0)
                            FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                        else
                            FragmentMain.getTabs().set(tempTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                    } else {
                        FragmentMain.getTabs().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                    }
                    tempTab = 0;
                    encTab = false;
                    for (int i = 1; i < FragmentMain.getPesta().size(); i++) {
                        if (FragmentMain.getPesta().get(i).getPos() == currTab) {
                            tempTab = i;
                            encTab = true;
                        }
                    }
                    if (encTab) {
                        if (FragmentMain.getNewTab() > 0) {
                            FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                            FragmentMain.setNewTab(FragmentMain.getNewTab() - 1);
                        } else {
                            FragmentMain.getPesta().set(tempTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                        }
                    } else {
                        FragmentMain.getPesta().set(currTab, new Direccion(web1.getUrl(), web1.getTitle(), icon, 4));
                    }
                } else favicon2.setImageResource(R.drawable.cargando);
            }
        });

        webViewTab.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Singleton.onReceivedSslError(view, handler, error);
            }
        });

        // Requires favicon2 to hold a BitmapDrawable; a drawable of another type makes this cast
        // throw.
        BitmapDrawable bitmapDrawable = ((BitmapDrawable) favicon2.getDrawable());
        Bitmap bitmap = bitmapDrawable.getBitmap();
        crearTab = true;


        for (int i = 0; i < FragmentMain.getTabs().size(); i++) {
            FragmentMain.currentTab = i;
        }

        tab.setText(String.valueOf(Integer.parseInt(tab.getText().toString()) + 1));
    }

    /**
     * Builds the long-press menu from the WebView hit test: images and images inside links get a
     * save item, plain links an open-in-tab item, and link records which one was offered for the
     * shared listener. Other targets get no items.
     */
    public void onCreateContextMenu(ContextMenu topMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(topMenu, v, menuInfo);
        WebView.HitTestResult result = web1.getHitTestResult();
        MenuItem.OnMenuItemClickListener onWebContextMenuItem = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem objMenu) {
                // Opening in a tab mirrors the grid's new-tab path, but loads the link and passes
                // true to newTab.
                if (link) {
                    urlTab = result.getExtra();
                    String listaHistorial = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getDirecc());
                    Singleton.getInstancia(context).setHistorial("");
                    Singleton.getInstancia(context).setHistorial(listaHistorial);
                    Singleton.getInstancia(context).setInicioHist(true);

                    String listaMarcadores = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(FragmentMain.getMarcadores());
                    Singleton.getInstancia(context).setMarcadores("");
                    Singleton.getInstancia(context).setMarcadores(listaMarcadores);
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

                    // The page is shown again whichever branch ran, including the limit case.
                    web1.setVisibility(View.VISIBLE);
                } else {
                    //Creamos la petición para descargar la imagen pulsada.
                    Uri uri = Uri.parse(result.getExtra());
                    // Image saving writes into a folder under DCIM named by carpetadesc instead of
                    // the public Downloads folder; the millisecond prefix keeps repeated saves of
                    // one image from clashing.
                    DownloadManager.Request r = new DownloadManager.Request(uri);

                    //si no existe la carpeta, la creamos
                    if (!new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)).exists()) {
                        new File(Environment.getExternalStorageDirectory() + "/DCIM/" + getString(R.string.carpetadesc)).mkdirs();
                    }
                    //indicamos donde lo queremos guardar (en nuestra carpeta)
                    r.setDestinationUri(Uri.fromFile(new File(new File(Environment.getExternalStorageDirectory() +
                            "/DCIM/" + getString(R.string.carpetadesc)), System.currentTimeMillis() + "_" + URLUtil.guessFileName(result.getExtra(), null, null))));

                    //Ok, vamos a solicitar la descarga: encolar.
                    mDManager.enqueue(r);

                    //Información para el usuario.
                    Toast.makeText(context, getString(R.string.inidescarga), Toast.LENGTH_SHORT).show();

                }
                // Returning true marks the menu click as handled.
                return true;
            }
        };
        // SRC_IMAGE_ANCHOR_TYPE, an image inside a link, is treated as an image, so it is saved
        // rather than opened.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            topMenu.setHeaderTitle(result.getExtra());
            topMenu.add(0, 1, 0, getString(R.string.guardarImg)).setOnMenuItemClickListener(onWebContextMenuItem);
            link = false;
        } else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            topMenu.setHeaderTitle(result.getExtra());
            topMenu.add(0, 2, 0, getString(R.string.abrirtab)).setOnMenuItemClickListener(onWebContextMenuItem);
            link = true;
        }
    }

    /**
     * Refreshes the counter whenever the tab becomes visible; tab is null until the first view
     * exists.
     */
    public void setUserVisibleHint(boolean visible) {

        super.setUserVisibleHint(visible);

        if (visible && Tab4.this.tab != null)
            Tab4.this.tab.setText(String.valueOf(FragmentMain.getNumTabs()));
    }

    /**
     * Loads the address returned by Historial for request 1 or Marcadores for request 2 when they
     * finish with RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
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


    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.

        inflater.inflate(R.menu.menu_main, menu);
    }


    /**
     * The settings item is consumed with no action; other items go to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Exposes the WebView history to the host: canGoBack reports it, and goBack steps one entry
     * without the error-page handling of onBackPressed.
     */
    public boolean canGoBack() {
        return web1.canGoBack();
    }

    public void goBack() {
        web1.goBack();
    }

}

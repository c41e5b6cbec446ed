/*
 * Shows a settings screen with a horizontal row of shop items, an account row, and entry points to
 * the intro walkthrough, the FAQ, the about screen and the shop. Each resume loads the shop list
 * and calls updateView, which works on the main thread. It either fills the adapter and account
 * name and fades out the loading overlay, or keeps that overlay visible while items or the
 * connection's base URL are missing. Tapping a shop item requests a login URL, with a progress
 * dialog while waiting and an error dialog on failure. Both dialogs share one field, so onPause
 * can dismiss whichever is open.
 */
package nl.daldevio.android.link.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.shop.response.ShopLoginUrlResponse;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.shop.model.ShopItemModel;
import nl.daldevio.android.link.settings.SettingsAboutActivity;
import nl.daldevio.android.link.settings.SettingsAccountActivity;
import nl.daldevio.android.link.settings.adapter.SettingsShopAdapter;
import nl.daldevio.android.link.ui.DaldeVioToolbar;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.walkthrough.WalkthroughActivity;
import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

public class SettingsFragment extends Fragment
{
    //region Variables
    public static String TAG                         = "SettingsFragment";

    private Toolbar                toolbar;
    /**
     * Custom toolbar layout whose onAttachedToWindow is invoked directly on every resume.
     */
    private DaldeVioToolbar      hwToolbar;
    // views
    private RecyclerView           moreProductsView;

    private View                   faqSectionRow;
    private View                   introWalkthrough;

    private View loadingView;

    private Button aboutButton;
    // account items
    private View              accountLayout;
    private TextView          accountValue;

    // variables
    private ShopItemModel[] newShopItems;
    /**
     * Starts as an empty array rather than null, so the adapter built in onCreateView has a list
     * and the equals call in updateView has a receiver; it is replaced by reference once new items
     * are shown.
     */
    private ShopItemModel[] oldShopItems = new ShopItemModel[0];
    private HandshakeModel handshake;
    /**
     * Holds the most recently shown progress or error dialog so hideDialogs can dismiss it; each
     * new dialog overwrites the reference.
     */
    private MaterialDialog dialog;

    private SettingsShopAdapter settingsShopAdapter;
    //endregion Variables

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container.
        View returnView = inflater.inflate(R.layout.fragment_settings, null);

        // set up views
        toolbar = (Toolbar) returnView.findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.settings_title);
        toolbar.setNavigationIcon(null);

        hwToolbar = (DaldeVioToolbar) returnView.findViewById(R.id.toolbarLayout);

        // other products layout
        moreProductsView = (RecyclerView) returnView.findViewById(R.id.moreProductsRow);
        // Horizontal and not reversed, so shop items scroll side by side in array order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false);
        moreProductsView.setLayoutManager(layoutManager);

        // introduction walkthrough layout
        introWalkthrough = returnView.findViewById(R.id.introWalkthroughRow);
        introWalkthrough.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openIntroWalkthrough();
            }
        });

        // faq layout
        faqSectionRow = returnView.findViewById(R.id.faqLinkRow);
        faqSectionRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openFaq();
            }
        });

        // account
        accountLayout = returnView.findViewById(R.id.settingsAccountLayout);
        accountLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent accountIntent = new Intent(getContext(), SettingsAccountActivity.class);
                startActivityForResult(accountIntent, 0);
            }
        });
        accountValue = (TextView) returnView.findViewById(R.id.settingsAccountValue);

        // about
        aboutButton = (Button) returnView.findViewById(R.id.aboutButton);
        aboutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getContext(), SettingsAboutActivity.class));
            }
        });

        // loading layout
        loadingView = returnView.findViewById(R.id.loadingLayout);

        // Field initializers run before onCreateView, so onShopClickListener is already set here;
        // on first creation the adapter starts with the empty oldShopItems array until updateView
        // swaps in new items.
        settingsShopAdapter = new SettingsShopAdapter(oldShopItems, returnView.getContext(), onShopClickListener);

        moreProductsView.setAdapter(settingsShopAdapter);
        return returnView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // getShopItems calls updateView only when account and gateway details exist; the second
        // call makes sure the loading overlay is shown or hidden even when it does not.
        getShopItems();
        updateView();
        hwToolbar.onAttachedToWindow();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismisses any open shop dialog so it does not stay up over a paused screen.
        hideDialogs();
    }
    //endregion Lifecycle

    //region Methods
    private void getHandshake()
    {
        // Sends nothing when the app, the connection or its base URL is missing; request errors
        // are ignored, so handshake keeps its previous value.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null)
        {
            LinkRequestHandler.requestHandshake(App.getInstance().getGatewayConnection(), new Response.Listener<HandshakeModel>()
            {
                @Override
                public void onResponse(HandshakeModel response)
                {
                    // Drops the response once the fragment is detached, because updateView touches
                    // its views.
                    if (getActivity() != null)
                    {
                        handshake = response;
                        updateView();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                }
            });
        }
    }

    private void getShopItems()
    {
        // When the connection lacks account or gateway details, newShopItems keeps its previous
        // value, null on first run, which keeps the loading overlay visible.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().haveAccountAndGatewayConnectionDetails())
        {
            // Uses the fixed list from mockDataList instead of a network request.
            newShopItems = mockDataList();
            updateView();
        }
    }

    private void updateView()
    {
        // View work is posted to the main looper, so updateView may be called from any thread; the
        // runnable runs after the current message finishes.
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // set shop items
                if (newShopItems != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null)
                {
                    // Arrays compare by identity, so this is true whenever newShopItems is a
                    // different array object; getShopItems builds a new array each time, so every
                    // resume with a connection refreshes the adapter.
                    if(!oldShopItems.equals(newShopItems))
                    {
                        settingsShopAdapter.setShopItems(newShopItems);
                        oldShopItems = newShopItems;
                        settingsShopAdapter.notifyDataSetChanged();
                    }

                    // set account
                    accountValue.setText(App.getInstance().getGatewayConnection().getUsername());

                    // hide loading layout
                    if (loadingView.getVisibility() != View.GONE)
                    {
                        ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {
                            }
                        });
                    }
                }
                else
                {
                    // show loading layout
                    if (loadingView.getVisibility() != View.VISIBLE)
                    {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void openIntroWalkthrough()
    {
        if (getActivity() != null)
        {
            Intent walkthroughIntent = new Intent(getActivity(), WalkthroughActivity.class);
            // Passes WalkthroughType.Intro under the key walkthrough_to_show.
            walkthroughIntent.putExtra("walkthrough_to_show", WalkthroughType.Intro);
            startActivity(walkthroughIntent);
        }
    }

    private void openFaq()
    {
        if (getActivity() != null)
        {
            String Url = "";
            // FAQ address depends on the build flavor
            switch ("interpolis")
            {
                case "interpolis":
                    Url = "https://help.example/";
                    break;
                case "link":
                    Url = "http://support.example";
                    break;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
            startActivity(intent);
            // Logged only after startActivity returns; if no app can handle ACTION_VIEW,
            // startActivity throws ActivityNotFoundException and nothing is logged.
            loggingContentView(faq);
        }
    }

    /**
     * These names are passed to loggingContentView and also serve as case labels there, which
     * requires them to be compile-time constants.
     */
    private static final String sales = "Sales";
    private static final String help = "Help";
    private static final String shop = "Shop";
    private static final String faq = "FAQ";

    /**
     * Builds a new three-item array on each call with ids 0 to 2, a drawable icon for each and the
     * same web address for all three.
     */
    private ShopItemModel[] mockDataList()
    {
        return new ShopItemModel[]{
                new ShopItemModel(0, "Watermelder", R.drawable.ic_shop_water_detector, "https://www.google.nl/"),
                new ShopItemModel(1, "Rookmelder", R.drawable.ic_shop_smoke_detector, "https://www.google.nl/"),
                new ShopItemModel(2, "LED Lamp", R.drawable.ic_shop_led_lamp, "https://www.google.nl/"),
        };
    }

    private void openShop()
    {
        // With no connection or base URL there is no request and no dialog, so a tap does nothing
        // visible.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null)
        {
            // The progress dialog is posted to the main thread, while the request is sent right
            // away.
            showShopOpenProgress();
            EasyOnlineRequestHandler.getShopLoginUrl(App.getInstance().getGatewayConnection(), "thuisveilig", "shop-link-compatible", new Response.Listener<ShopLoginUrlResponse>()
            {
                @Override
                public void onResponse(ShopLoginUrlResponse response)
                {
                    // Dismisses the progress dialog through the shared field before the browser
                    // opens.
                    hideDialogs();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getUrl()));
                    // The intent is built first but only started and logged while the fragment is
                    // still attached.
                    if (getActivity() != null)
                    {
                        startActivity(intent);
                        loggingContentView(shop);
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // On failure the progress dialog is dismissed and replaced by a cancelable
                    // error dialog with an OK button.
                    hideDialogs();
                    showShopError();
                }
            });
        }
    }

    private void showShopOpenProgress()
    {
        // Dialogs attach to the app's current activity rather than getActivity(), so they appear
        // over whatever screen is in front.
        if (App.getInstance() != null && App.getInstance().getCurrentActivity() != null)
        {
            final Activity activity = App.getInstance().getCurrentActivity();
            if (!activity.isFinishing() || !activity.isFinishing() || activity.getWindow() != null)
            {
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Not cancelable, so it stays until hideDialogs dismisses it from a
                        // response, an error or onPause.
                        dialog = new MaterialDialog.Builder(activity)
                                .theme(Theme.DARK)
                                .backgroundColor(activity.getResources().getColor(R.color.dialogBackgroundColor))
                                .cancelable(false)
                                .progress(true, 0)
                                .content(R.string.settings_open_shop_text)
                                .show();
                    }
                };
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }

    }

    private void showShopError()
    {
        if (App.getInstance() != null && App.getInstance().getCurrentActivity() != null)
        {
            final Activity activity = App.getInstance().getCurrentActivity();
            if (!activity.isFinishing() || !activity.isFinishing() || activity.getWindow() != null)
            {
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dialog = new MaterialDialog.Builder(activity)
                                .theme(Theme.DARK)
                                .backgroundColor(activity.getResources().getColor(R.color.dialogBackgroundColor))
                                .cancelable(true)
                                .content(R.string.settings_open_shop_error_text)
                                .positiveText(R.string.dialog_ok)
                                .show();
                    }
                };
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }

    private void hideDialogs()
    {
        // Null until the first shop dialog is created; after dismissal the field keeps pointing at
        // that dialog.
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    //endregion Methods

    //region Listeners
    private View.OnClickListener onShopClickListener           = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Every shop item opens the same shop login flow; the tapped view is not inspected.
            if (getActivity() != null)
            {
                openShop();

                Log.d(TAG, "check destination: ");
            }
       }
    };
    //endregion Listeners

    private void loggingContentView(String contentName) {
        // Without Fabric initialized, nothing is logged.
        if (Fabric.isInitialized()) {
            String critical = "";
            String contentType = "";
            // Only shop and faq are mapped; any other name leaves both values empty.
            switch (contentName) {
                // Shop is logged with name Shop and type Sales, and faq with FAQ and Help; the
                // same string serves as both the content name and the id.
                case shop: {
                    critical = shop;
                    contentType = sales;
                    break;
                }
                case faq: {
                    critical = faq;
                    contentType = help;
                    break;
                }
            }
            if (Fabric.isInitialized()) {
                Answers.getInstance().logContentView(new ContentViewEvent()
                        .putContentName(critical)
                        .putContentType(contentType)
                        .putContentId(critical));
            }
            Log.d(TAG, "check: " + critical + " and " + contentType);
        }

    }
}

package nl.daldevio.android.link.ui.networkimage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.image.LinkImageLoader;
import nl.daldevio.android.link.library.link.base.image.LinkImageRequest;

/**
 * ImageView that loads an image from a path on the Link through the Link's image loader and
 * fades the new image in over what it showed before. A listener set with setListener hears of
 * every answer first and may show the image itself; the fade then runs over whatever it set.
 */
public class FadeInLinkNetworkImageView extends ImageView {
    private static final int FADE_IN_DURATION_MS = 300;

    private ImageLoader.ImageListener listener;
    private ImageLoader.ImageContainer imageContainer;
    private String url;

    public FadeInLinkNetworkImageView(Context context) {
        super(context);
    }

    public FadeInLinkNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInLinkNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ImageLoader.ImageListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the image at path (relative to the Link's base URL, e.g. "devices/7/snapshot"),
     * cancelling a load still running for an earlier path. Must be called on the main thread, as
     * Volley's ImageLoader requires.
     */
    public void setImageUrl(GatewayConnection connection, String path, LinkImageLoader loader) {
        // Identifies this load, so an answer for a replaced path can be told apart.
        String newUrl = new LinkImageRequest(connection, path).getUrl();

        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        url = newUrl;

        final String requestedUrl = newUrl;
        imageContainer = loader.get(connection, path, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // An answer for a path that has been replaced since is dropped.
                if (!requestedUrl.equals(url)) {
                    return;
                }
                onImageResponse(response, isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!requestedUrl.equals(url)) {
                    return;
                }
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }

    private void onImageResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Drawable previous = getDrawable();

        if (listener != null) {
            listener.onResponse(response, isImmediate);
        } else if (response != null && response.getBitmap() != null) {
            setImageDrawable(new BitmapDrawable(getResources(), response.getBitmap()));
        }

        // An image from the cache (immediate) is shown at once; a downloaded one fades in.
        if (isImmediate || response == null || response.getBitmap() == null) {
            return;
        }

        Drawable current = getDrawable();
        if (current == null) {
            return;
        }
        if (previous != null && previous != current) {
            if (previous instanceof TransitionDrawable) {
                TransitionDrawable old = (TransitionDrawable) previous;
                previous = old.getDrawable(old.getNumberOfLayers() - 1);
            }
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{previous, current});
            transition.setCrossFadeEnabled(true);
            setImageDrawable(transition);
            transition.startTransition(FADE_IN_DURATION_MS);
        } else {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_DURATION_MS).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        url = null;
        super.onDetachedFromWindow();
    }
}

// Stand-in for com.kennyc.view.MultiStateView: a FrameLayout that shows one of its state views
// (content, error, empty, loading) and hides the others. The content view is the child given in
// the layout; the other states come from layouts named by the XML attributes msv_errorView,
// msv_emptyView and msv_loadingView, and msv_viewState picks the first state (an integer, or one
// of content/error/empty/loading). The attributes are read by name, in whatever namespace.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private View contentView;
    private View errorView;
    private View emptyView;
    private View loadingView;
    private int viewState = VIEW_STATE_CONTENT;
    private boolean addingStateView;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every attribute is matched by its bare name, where the library reads these attributes
        // through its own declared styleable set.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("msv_errorView".equals(name)) {
                errorView = inflateState(inflater, attrs.getAttributeResourceValue(i, 0));
            } else if ("msv_emptyView".equals(name)) {
                emptyView = inflateState(inflater, attrs.getAttributeResourceValue(i, 0));
            } else if ("msv_loadingView".equals(name)) {
                loadingView = inflateState(inflater, attrs.getAttributeResourceValue(i, 0));
            } else if ("msv_viewState".equals(name)) {
                viewState = parseState(attrs.getAttributeValue(i));
            }
        }
    }

    private View inflateState(LayoutInflater inflater, int layout) {
        if (layout == 0) {
            return null;
        }
        View view = inflater.inflate(layout, this, false);
        addingStateView = true;
        addView(view, view.getLayoutParams());
        addingStateView = false;
        return view;
    }

    private static int parseState(String value) {
        if (value == null) return VIEW_STATE_CONTENT;
        switch (value) {
            case "error":
                return VIEW_STATE_ERROR;
            case "empty":
                return VIEW_STATE_EMPTY;
            case "loading":
                return VIEW_STATE_LOADING;
            case "content":
                return VIEW_STATE_CONTENT;
            default:
                try {
                    return Integer.decode(value);
                } catch (NumberFormatException e) {
                    return VIEW_STATE_CONTENT;
                }
        }
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The first child that is not a state view is the content.
        if (!addingStateView && contentView == null) {
            contentView = child;
        }
        showState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showState();
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        if (state != viewState) {
            viewState = state;
            showState();
        }
    }

    private void showState() {
        setShown(contentView, viewState == VIEW_STATE_CONTENT);
        setShown(errorView, viewState == VIEW_STATE_ERROR);
        setShown(emptyView, viewState == VIEW_STATE_EMPTY);
        setShown(loadingView, viewState == VIEW_STATE_LOADING);
    }

    private static void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}

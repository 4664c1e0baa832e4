/*
 * Base of every class window. The constructor takes the router from the context and asks the
 * subclass for its view. It wraps that view in a ViewQuery and routes the view's touches to
 * onTouchEvent. Subclasses add subscriptions to compositeDisposable, which onDestroy ends. They
 * call super.onRoomStatusChange to learn whether the room state actually changed.
 */
package com.baijiayun.groupclassui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiayun.groupclassui.global.IRouter;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A window of the class UI. The context it is built from is the router that joins the windows.
 */
public abstract class BaseWindow {

    public IRouter iRouter;
    public ViewQuery $;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final View windowView;
    private boolean isRoomSetup;

    @SuppressLint("ClickableViewAccessibility")
    public BaseWindow(Context context) {
        // The context must implement IRouter, or this cast throws ClassCastException.
        iRouter = (IRouter) context;
        // Called from the constructor before any subclass field is assigned, so an override may
        // use only the context it is given.
        windowView = onCreateView(context);
        $ = new ViewQuery(windowView);
        windowView.setOnTouchListener(this::onTouchEvent);
    }

    protected abstract View onCreateView(Context context);

    public View getView() {
        return windowView;
    }

    /**
     * Returns true when the room state is new to this window.
     */
    public boolean onRoomStatusChange(boolean isSetupSuccess) {
        // isRoomSetup starts false. A first true gives changed = true; a second true gives false;
        // a later false gives true again.
        boolean changed = isRoomSetup != isSetupSuccess;
        isRoomSetup = isSetupSuccess;
        return changed;
    }

    protected boolean onTouchEvent(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view keeps handling it normally.
        return false;
    }

    public void showToastMessage(String message) {
        Toast.makeText(windowView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void onDestroy() {
        // After this, a disposed CompositeDisposable also disposes anything added to it later at
        // once.
        compositeDisposable.dispose();
    }

    /**
     * Finds a view of the window by id and acts on it.
     */
    public static class ViewQuery {
        private final View root;
        /**
         * Holds the view found by the last id() call; clicked, text and visibility act on it, and
         * it is null when the id is not in the window.
         */
        private View current;

        ViewQuery(View root) {
            this.root = root;
        }

        public ViewQuery id(int id) {
            current = root.findViewById(id);
            return this;
        }

        public View view() {
            return current;
        }

        public ViewQuery clicked(View.OnClickListener listener) {
            current.setOnClickListener(listener);
            return this;
        }

        /**
         * The current view must be a TextView, or this cast throws ClassCastException.
         */
        public ViewQuery text(CharSequence text) {
            ((TextView) current).setText(text);
            return this;
        }

        public ViewQuery visibility(int visibility) {
            current.setVisibility(visibility);
            return this;
        }
    }
}

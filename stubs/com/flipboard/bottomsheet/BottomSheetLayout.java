// Stand-in for the bottom sheet library's BottomSheetLayout (com.flipboard.bottomsheet), written for this project.
// Shows a sheet view over the content at a peek or full translation; no animation, no dragging.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BottomSheetLayout extends FrameLayout {

    /**
     * This stub never enters PREPARING: showWithSheetView goes straight from HIDDEN to PEEKED,
     * whereas the library passes through PREPARING while a new sheet is laid out, before peeking
     * it.
     */
    public enum State { HIDDEN, PREPARING, PEEKED, EXPANDED }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    public interface OnSheetDismissedListener {
        void onDismissed(BottomSheetLayout bottomSheetLayout);
    }

    private final List<OnSheetStateChangeListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<OnSheetDismissedListener> dismissListeners = new CopyOnWriteArrayList<>();
    private State state = State.HIDDEN;
    private float peekTranslation = -1; // < 0: not set, use half the height
    private boolean shouldDim = true;
    private View sheetView;
    private View dimView;
    private View contentView;
    private ViewTransformer transformer;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPeekSheetTranslation(float peekTranslation) {
        this.peekTranslation = peekTranslation;
        if (state == State.PEEKED) applyTranslation();
    }

    public void setShouldDimContentView(boolean shouldDim) {
        this.shouldDim = shouldDim;
    }

    public void showWithSheetView(View sheetView) {
        showWithSheetView(sheetView, null);
    }

    public void showWithSheetView(View sheetView, ViewTransformer transformer) {
        if (this.sheetView != null) dismissSheet();
        View first = getChildAt(0);
        contentView = first;
        this.transformer = transformer;
        if (shouldDim) {
            dimView = new View(getContext());
            dimView.setBackgroundColor(Color.BLACK);
            dimView.setAlpha(0f);
            dimView.setOnClickListener(v -> dismissSheet());
            addView(dimView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.sheetView = sheetView;
        addView(sheetView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        setState(State.PEEKED);
        if (getHeight() > 0) applyTranslation();
        else post(this::applyTranslation);
    }

    public void expandSheet() {
        if (sheetView == null) return;
        setState(State.EXPANDED);
        applyTranslation();
    }

    public void dismissSheet() {
        if (sheetView == null) return;
        setSheetTranslation(0); // lets the transformer reset the content
        removeView(sheetView);
        if (dimView != null) removeView(dimView);
        sheetView = null;
        dimView = null;
        setState(State.HIDDEN);
        for (OnSheetDismissedListener listener : dismissListeners) listener.onDismissed(this);
        transformer = null;
        contentView = null;
    }

    public boolean isSheetShowing() {
        return sheetView != null && state != State.HIDDEN;
    }

    public State getState() {
        return state;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public void removeOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateListeners.remove(listener);
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissListeners.add(listener);
    }

    public void removeOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissListeners.remove(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) applyTranslation(); // sizes known now (or changed)
    }

    private void setState(State newState) {
        if (newState == state) return;
        state = newState;
        for (OnSheetStateChangeListener listener : stateListeners) listener.onSheetStateChanged(newState);
    }

    private float peek() {
        float height = getHeight();
        return peekTranslation < 0 ? height / 2f : Math.min(peekTranslation, height);
    }

    /** Puts the sheet where the current state wants it. */
    private void applyTranslation() {
        if (sheetView == null) return;
        if (state == State.EXPANDED) setSheetTranslation(getHeight());
        else if (state == State.PEEKED) setSheetTranslation(peek());
    }

    /** translation = how far the sheet is raised above the bottom. */
    private void setSheetTranslation(float translation) {
        if (sheetView == null) return;
        float max = getHeight();
        float peek = peek();
        sheetView.setTranslationY(max - translation);
        float alpha;
        if (transformer != null) {
            transformer.transformView(translation, max, peek, this, contentView);
            alpha = transformer.getDimAlpha(translation, max, peek, this, contentView);
        } else {
            alpha = max > 0 ? 0.5f * translation / max : 0f;
        }
        if (dimView != null) dimView.setAlpha(alpha);
    }
}

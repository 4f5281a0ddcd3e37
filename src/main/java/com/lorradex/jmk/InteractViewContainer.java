/*
 * Hosts one interaction view that InteractViewFactory builds from the ViewConfig and picks its
 * touch handling from the config's type code. initialize reads the config, may add a ripple layer
 * (type "6") or a tint layer (overlay types on supported devices), adds the content view on top,
 * then calls bindTouchBehavior. The chosen listener is kept in touchListener, which
 * onInterceptTouchEvent and clickAndHide both read later. The InteractionHost callbacks onExpire
 * and onDismiss send a click to the widget's dynamic click listener and hide the container unless
 * the config keeps it after a click.
 */
package com.lorradex.jmk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dynamicui.annotation.KeepConfig;
import com.dynamicui.device.DeviceFlags;
import com.dynamicui.log.Logger;
import com.dynamicui.model.ActionConfig;
import com.dynamicui.model.ViewConfig;
import com.dynamicui.resource.ResourceProvider;
import com.dynamicui.touch.BlockingTouchListener;
import com.dynamicui.touch.ClickTouchListener;
import com.dynamicui.touch.ExpandTouchListener;
import com.dynamicui.touch.LongPressTouchListener;
import com.dynamicui.touch.ShakeTouchListener;
import com.dynamicui.touch.ShowTouchListener;
import com.dynamicui.touch.SlideTouchListener;
import com.dynamicui.touch.WriggleTouchListener;
import com.dynamicui.views.CircleLongPressView;
import com.dynamicui.views.ClickSlideUpShakeView;
import com.dynamicui.views.RippleView;
import com.dynamicui.views.ShakeAnimationView;
import com.dynamicui.views.WriggleGuideAnimationView;
import com.dynamicui.widget.DynamicBaseWidget;

@KeepConfig(value = {0, 1, 1291, 2300})
public class InteractViewContainer extends FrameLayout implements InteractionHost {

    public DynamicBaseWidget widget;

    public ActionConfig actionConfig;

    public ViewConfig config;

    public Context context;

    public InteractionViewHolder interactionView;

    public RippleView rippleView;

    public View contentView;

    // Type code read from the config; it selects the layers, listener, background and click
    // binding below.
    public String typeCode;

    // Variant from the config, passed unchanged to the click, shake, wriggle and expand listeners.
    public int variant;

    public boolean fullScreen;

    // Stays null when the type has no listener or the device flag blocks one; clickAndHide then
    // does nothing.
    public View.OnTouchListener touchListener;

    public ResourceProvider resourceProvider;

    // Leaves actionConfig and resourceProvider null, so the factory gets nulls and click listeners
    // get a null resource bundle.
    public InteractViewContainer(Context context, DynamicBaseWidget widget, ViewConfig config) {
        super(context);
        this.context = context;
        this.widget = widget;
        this.config = config;
        // Called only after the fields are set, because initialize reads config, widget and
        // resourceProvider.
        initialize();
    }

    public InteractViewContainer(Context context, DynamicBaseWidget widget, ViewConfig config, ActionConfig actionConfig, ResourceProvider resourceProvider) {
        super(context);
        this.context = context;
        this.widget = widget;
        this.config = config;
        this.actionConfig = actionConfig;
        this.resourceProvider = resourceProvider;
        initialize();
    }

    private void initialize() {

        setBackgroundColor(Color.TRANSPARENT);
        // Turning clipping off lets child animations draw outside this container's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        this.typeCode = config.getTypeCode();
        this.variant = config.getVariant();
        this.fullScreen = config.isFullScreen();

        interactionView = InteractViewFactory.create(context, widget, config, actionConfig, resourceProvider);
        // A null factory result leaves the container empty with no listener; contentView stays
        // null, so the long-press and touch-binding methods return early.
        if (interactionView != null) {
            contentView = interactionView.getView();
            // bindTouchBehavior runs later and may set its own background, which then replaces
            // this one (for example type "0").
            if (config.hasOverlay()) {
                this.setBackgroundColor(Color.parseColor("#50000000"));
            }

            if (TextUtils.equals(typeCode, "6")) {
                if (config.hasColor() && !TextUtils.isEmpty(config.getColorString())) {
                    rippleView = new RippleView(context, ViewConfig.parseColor(config.getColorString()));
                } else {
                    rippleView = new RippleView(context, Color.parseColor("#99000000"));
                }

                // The ripple sits in its own clipping wrapper, so it stays inside the bounds even
                // though the container itself does not clip.
                FrameLayout rippleWrapper = new FrameLayout(context);
                rippleWrapper.addView(rippleView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rippleWrapper.setClipChildren(true);

                addView(rippleWrapper, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // The start is posted to the UI message queue instead of running during
                // construction.
                post(new Runnable() {
                    @Override
                    public void run() {
                        rippleView.start();
                    }
                });
            }

            // Type "6" is not an overlay type, so a container gets the ripple layer or the tint
            // layer, never both.
            if (isOverlayType(typeCode) && DeviceFlags.isSupported()) {
                int overlayColor = Color.parseColor("#99000000");
                if (config.hasColor() && !TextUtils.isEmpty(config.getColorString())) {
                    try {
                        overlayColor = ViewConfig.parseColor(config.getColorString());
                    } catch (Exception e) {
                    }
                }
                View overlayView = new View(context);
                overlayView.setBackgroundColor(overlayColor);
                addView(overlayView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // Added last so the content draws above the ripple or tint layer added before it.
            addView(interactionView.getView());
            bindTouchBehavior(interactionView.getView());
            this.setVisibility(VISIBLE);
        }
    }

    // Types that get a full-size tint layer when DeviceFlags.isSupported() is true.
    private boolean isOverlayType(String type) {
        return TextUtils.equals(type, "24")
                || TextUtils.equals(type, "23")
                || TextUtils.equals(type, "25")
                || TextUtils.equals(type, "22")
                || TextUtils.equals(type, "1");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a BlockingTouchListener (types "12" and "5") every event is taken here, so children
        // never see touches and the container's own touch listener handles them.
        if (touchListener instanceof BlockingTouchListener) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // Chooses the touch handling and background for the interaction type.
    private void bindTouchBehavior(ViewGroup interactView) {
        // typeCode must also be non-null past this point, since a switch on a null String throws
        // NullPointerException.
        if (this.contentView == null) {
            return;
        }
        switch (typeCode) {
            case "9":
            case "17":
                // Types "9" and "17" get only the tag: no listener, and shouldBindClick excludes
                // them, so no click binding either.
                this.contentView.setTag(Integer.valueOf(2));
                break;
            case "13":
            case "24":
                // Type "24" on a supported device shows the interaction and lets it draw past the
                // widget; otherwise it falls to the same click handling as "13".
                if (typeCode.equals("24") && DeviceFlags.isSupported()) {
                    widget.setClipChildren(false);
                    touchListener = new ShowTouchListener(this);
                    break;
                }
                // The resource bundle is null when no provider was given.
                touchListener = new ClickTouchListener(this, variant, resourceProvider != null ? resourceProvider.getResourceBundle() : null);
                break;
            case "23":
                // On unsupported devices "23" and "25" get no listener, so clickAndHide does
                // nothing for them; shouldBindClick still returns true for both, so a container
                // click is still bound unless the config is full screen.
                if (DeviceFlags.isSupported()) {
                    touchListener = new ShowTouchListener(this);
                }
                break;
            case "25":
                if (DeviceFlags.isSupported()) {
                    touchListener = new SlideTouchListener(this, fullScreen);
                }
                break;
            case "10":
                touchListener = new ShakeTouchListener(this, variant, fullScreen);
                break;
            case "0":
                touchListener = new ClickTouchListener(this, variant, resourceProvider != null ? resourceProvider.getResourceBundle() : null);
                this.setBackgroundColor(Color.parseColor("#80000000"));
                break;
            case "1":
            case "6":
                if (!config.hasColor() || TextUtils.isEmpty(config.getColorString())) {
                    this.setBackgroundColor(Color.parseColor("#80000000"));
                }
                touchListener = new ShowTouchListener(this);
                break;
            case "11":
            case "8":
                widget.setClipChildren(false);
                widget.setClipChildren(false);
                // The parent's clipping is also turned off, because the widget alone cannot draw
                // outside its parent's bounds.
                ViewGroup parent = (ViewGroup) widget.getParent();
                if (parent != null) {
                    parent.setClipChildren(false);
                    parent.setClipToPadding(false);
                }
                touchListener = new ShowTouchListener(this);
                break;
            case "12":
                touchListener = new BlockingTouchListener(this);
                this.contentView.setTag(Integer.valueOf(2));
                break;
            case "5":
                if (config.hasColor() && !TextUtils.isEmpty(config.getColorString())) {
                    this.setBackgroundColor(ViewConfig.parseColor(config.getColorString()));
                } else {
                    this.setBackgroundColor(Color.parseColor("#80000000"));
                }
                touchListener = new BlockingTouchListener(this);
                this.contentView.setTag(Integer.valueOf(2));
                break;
            case "14":
                touchListener = new LongPressTouchListener(this, this);
                break;
            case "2":
            case "7":
                this.setBackgroundColor(Color.parseColor("#80000000"));
                touchListener = new LongPressTouchListener(this, this);
                break;
            case "16":
                // For shake and wriggle guide views the inner layout is tagged as well as the
                // content view.
                if (this.contentView != null && this.contentView instanceof ShakeAnimationView) {
                    ShakeAnimationView shakeView = (ShakeAnimationView) this.contentView;
                    if (shakeView.getShakeLayout() != null) {
                        shakeView.getShakeLayout().setTag(Integer.valueOf(2));
                    }
                }
                this.contentView.setTag(Integer.valueOf(2));
                break;
            case "18":
                if (this.contentView != null && this.contentView instanceof WriggleGuideAnimationView) {
                    WriggleGuideAnimationView wriggleView = (WriggleGuideAnimationView) this.contentView;
                    if (wriggleView.getWriggleLayout() != null) {
                        wriggleView.getWriggleLayout().setTag(Integer.valueOf(2));
                    }
                }
                this.contentView.setTag(Integer.valueOf(2));
                break;
            case "20":
                touchListener = new WriggleTouchListener(this, variant, interactView);
                break;
            case "22":
                // Type "22" slides on supported devices and expands elsewhere; both listeners get
                // the full-screen flag or the interact view.
                if (DeviceFlags.isSupported()) {
                    touchListener = new SlideTouchListener(this, fullScreen);
                    break;
                }
                touchListener = new ExpandTouchListener(this, variant, interactView);
                break;
            case "29":
                if (this.contentView != null && this.contentView instanceof ClickSlideUpShakeView) {
                    ClickSlideUpShakeView clickSlideUpShakeView = (ClickSlideUpShakeView) this.contentView;
                    if (clickSlideUpShakeView.getShakeView() != null) {
                        clickSlideUpShakeView.getShakeView().setTag(Integer.valueOf(2));
                    }
                }
                touchListener = new ClickTouchListener(this, variant, resourceProvider != null ? resourceProvider.getResourceBundle() : null);
                break;
            default:
                break;
        }

        // The touch listener is installed before the click listener, so Android offers it each
        // touch first; if it consumes a touch, that touch does not become a click.
        if (touchListener != null) {
            setOnTouchListener(touchListener);
        }

        // Example: type "0", not full screen, gets both a ClickTouchListener and a container click
        // routed to the widget's dynamic click listener.
        if (shouldBindClick()) {
            this.contentView.setTag(Integer.valueOf(2));
            this.setOnClickListener((OnClickListener) widget.getDynamicClickListener());
        }

    }

    // Full-screen configs and types "9", "10", "16", "17", "18", "20" and "29" return false; any
    // other type returns true.
    private boolean shouldBindClick() {

        if (config.isFullScreen()) {
            return false;
        }
        if (TextUtils.equals("9", typeCode)) {
            return false;
        }
        if (TextUtils.equals("16", typeCode)) {
            return false;
        }
        if (TextUtils.equals("17", typeCode)) {
            return false;
        }
        if (TextUtils.equals("18", typeCode)) {
            return false;
        }
        if (TextUtils.equals("20", typeCode)) {
            return false;
        }
        if (TextUtils.equals("29", typeCode)) {
            return false;
        }
        if (TextUtils.equals("10", typeCode)) {
            return false;
        }
        return true;
    }


    public void showInteraction() {
        if (interactionView != null) {
            interactionView.show();
        }
    }

    public void cancelInteraction() {
        if (interactionView != null) {
            interactionView.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The cancel is wrapped so that an exception from the interaction view is only logged and
        // does not escape the detach callback.
        super.onDetachedFromWindow();
        try {
            if (interactionView != null) {
                interactionView.cancel();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }


    public void stopLongPress() {
        if (contentView == null) {
            return;
        }
        // Only type "2" with a CircleLongPressView animates; type "7" also gets a
        // LongPressTouchListener, but these calls do nothing for it.
        if (TextUtils.equals(typeCode, "2")) {
            if (contentView instanceof CircleLongPressView) {
                CircleLongPressView circleLongPressView = (CircleLongPressView) contentView;
                circleLongPressView.stopAnimation();
            }
        }
    }

    public void startLongPress() {
        if (contentView == null) {
            return;
        }
        if (TextUtils.equals(typeCode, "2")) {
            if (contentView instanceof CircleLongPressView) {
                CircleLongPressView circleLongPressView = (CircleLongPressView) contentView;
                circleLongPressView.startAnimation();
            }
        }
    }

    @Override
    public void onExpire() {
        // For type "6" the ripple is finished first and the click follows 300 ms later; with a
        // null rippleView nothing happens at all.
        if (TextUtils.equals(typeCode, "6")) {
            if (rippleView != null) {
                rippleView.finish();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickAndHide();
                    }
                }, 300);
            }
        } else if (TextUtils.equals(typeCode, "20")) {
            // Type "20" waits 400 ms before clicking; every other type clicks at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickAndHide();
                }
            }, 400);
        } else {
            clickAndHide();
        }
    }

    @Override
    public void onDismiss() {
        // Gated on shouldBindClick, unlike clickAndHide. Example: type "10" has a
        // ShakeTouchListener, so expiry clicks, but a dismissal does nothing because "10" is
        // excluded here.
        if (shouldBindClick()) {
            this.setOnClickListener((OnClickListener) widget.getDynamicClickListener());
            performClick();
            if (!config.keepAfterClick()) {
                this.setVisibility(GONE);
            }
        }
    }

    private void clickAndHide() {
        if (touchListener != null) {
            // The click listener is set again right before performClick, so the click reaches the
            // widget's listener even for types that skipped click binding in bindTouchBehavior.
            this.setOnClickListener((OnClickListener) widget.getDynamicClickListener());
            performClick();
            // When keepAfterClick is false the container becomes GONE and takes no further layout
            // space.
            if (!config.keepAfterClick()) {
                this.setVisibility(GONE);
            }
        }
    }
}

/*
 * Lets a host module drive and query the native live-broadcast controls of an anchor activity.
 * Every call starts the same way: cast the held activity to a FragmentActivity, look up the
 * fragment tagged NativeFragment, and forward to that fragment or its controller presenter. When
 * the fragment is not attached the commands do nothing and the queries return false, and any
 * exception along the way is printed and swallowed. A false answer therefore means either no, or
 * that the controller could not be reached.
 */
package com.zalnotra.live.anchor.anchorfeature.weex;

import androidx.fragment.app.FragmentActivity;

import com.zalnotra.live.anchor.AnchorLiveActivity;
import com.zalnotra.live.anchor.anchorfeature.base.view.fragment.LiveControllerFragment;

public class LazadaHostModuleProxy {

    /**
     * The only state; the proxy keeps this activity reference for its whole life and looks the
     * fragment up again on each call instead of caching it, so it follows fragment replacement.
     */
    private AnchorLiveActivity anchorLiveActivity;

    public LazadaHostModuleProxy(AnchorLiveActivity anchorLiveActivity) {
        this.anchorLiveActivity = anchorLiveActivity;
    }

    public void endLive(boolean fromOuter) {
        try {
            // The cast throws ClassCastException if the activity is not a FragmentActivity or the
            // tagged fragment is another type; the catch below turns that into a no-op, as it does
            // a null presenter.
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment") ;
            if (controllerFragment != null) {
                controllerFragment.getControllerPresenter().endLive(fromOuter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when no controller fragment is found and when reaching the presenter
     * throws, so callers cannot tell not live from unavailable.
     */
    public boolean isLiving() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment == null) {
                return false;
            }
            return controllerFragment.getControllerPresenter().isLiving();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isNeedApprove() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment != null) {
                // Unlike the other methods this asks the fragment itself, not its presenter.
                return controllerFragment.isNeedApprove();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Queried through the presenter like isLiving, so it shares the same false fallback.
     */
    public boolean isUsingBackgroundCamera() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment != null) {
                return controllerFragment.getControllerPresenter().isUsingBackgroundCamera();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isUsingBeauty() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment == null) {
                return false;
            }
            return controllerFragment.getControllerPresenter().isUsingBeauty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isUsingFlashLight() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment == null) {
                return false;
            }
            return controllerFragment.getControllerPresenter().isUsingFlashLight();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fire-and-forget: there is no return value, so a caller cannot tell whether the start request
     * reached a controller.
     */
    public void startLive() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment != null) {
                controllerFragment.getControllerPresenter().startLive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The proxy neither reads nor returns the beauty state; it only forwards the toggle, which is
     * silently dropped when no controller fragment is attached.
     */
    public void toggleBeauty() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment != null) {
                controllerFragment.getControllerPresenter().toggleBeauty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleCamera() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment != null) {
                controllerFragment.getControllerPresenter().toggleCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleFlashLight() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment != null) {
                controllerFragment.getControllerPresenter().toggleFlashLight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a single toggle rather than choosing between startLive and endLive itself; which
     * way it goes is decided by the presenter.
     */
    public void toggleLiveState() {
        try {
            LiveControllerFragment controllerFragment = (LiveControllerFragment)((FragmentActivity)anchorLiveActivity).getSupportFragmentManager().findFragmentByTag("NativeFragment");
            if (controllerFragment != null) {
                controllerFragment.getControllerPresenter().toggleLiveState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

// Device stand-in: the display's part in a window's frame. On the host a window is never shown (no
// surface, not visible to the window manager), so ViewRootImpl's frame skips drawing, and with it the
// call that tells the window's OnScrollChangedListeners that a view has scrolled, which the device makes
// in each frame (the wave scroll of the player and edit screens listens so). Here each frame ends with
// that call when a view has scrolled. Registered in robolectric.properties.
package device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.ViewRootImpl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
public class ShadowDeviceViewRoot extends ShadowViewRootImpl {

    @ForType(ViewRootImpl.class)
    interface Frame {
        @Direct
        void performTraversals();
    }

    @Implementation
    protected void performTraversals() {
        reflector(Frame.class, realObject).performTraversals();
        Object attachInfo = ReflectionHelpers.getField(realObject, "mAttachInfo");
        if (ReflectionHelpers.<Boolean>getField(attachInfo, "mViewScrollChanged")) {
            ReflectionHelpers.setField(attachInfo, "mViewScrollChanged", false);
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(attachInfo, "mTreeObserver"), "dispatchOnScrollChanged");
        }
    }
}

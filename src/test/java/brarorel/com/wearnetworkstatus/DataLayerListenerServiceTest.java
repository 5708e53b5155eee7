/*
 * Tests that feed JSON payloads to a DataLayerListenerService through SendMessages.send and check
 * the notification it leaves behind. The checks cover title, text, icon resource name, vibration
 * pattern and wearable background. The payloads use single-quoted JSON. Helpers turn resource ids
 * back into entry names so that assertions compare readable names.
 */
package brarorel.com.wearnetworkstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat.WearableExtender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerListenerServiceTest {
    /**
     * JUnit creates a new test instance for every test method, so each test starts with its own
     * service and an empty notification manager.
     */
    private final DataLayerListenerService service = Robolectric.setupService(DataLayerListenerService.class);

    private Notification send(String json) {
        return SendMessages.send(service, json);
    }

    private String name(int id) { return service.getResources().getResourceEntryName(id); }

    /**
     * Returns the notification so callers can check more extras; if no notification was posted,
     * this fails with a NullPointerException.
     */
    private Notification assertShown(String json, String title, String icon) {
        Notification n = send(json);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(icon, name(n.icon));
        return n;
    }

    private String background(String json) {
        // The background bitmap is traced back to the drawable id that Robolectric's shadow
        // recorded when it was created.
        return name(shadowOf(new WearableExtender(send(json)).getBackground()).getCreatedFromResId());
    }

    @Test
    public void typeGivesTitleAndIcon() {
        assertShown("{'network':'Home','detail':'5G','type':'wifi'}", "Home • 5G", "icon_wifi");
        // An icon key in the payload does not override the type, and a missing detail still leaves
        // the separator, as in "T • ".
        assertShown("{'network':'T','detail':'LTE','type':'mobile','icon':'icon_wifi'}", "T • LTE", "icon_app");
        assertShown("{'network':'T','type':'mobile'}", "T • ", "icon_app");
        assertShown("{'type':'bluetooth'}", "Bluetooth Internet", "icon_bluetooth");
        // The offline type shows the literal title "offline" and ignores the network name.
        assertShown("{'network':'Home','type':'offline'}", "offline", "icon_app");
        assertShown("{'network':'Eth','type':'lan'}", "Eth", "icon_app");
    }

    @Test
    public void disconnectNamesBothNetworks() {
        // On a disconnect, the title names the previous network and the text names the current
        // one.
        Notification n = assertShown("{'network':'B','lastNetwork':'A','disconnect':true,'type':'wifi'}", "A", "icon_app");
        assertEquals("now on B", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dismissCancels() {
        send("{'type':'wifi'}");
        // The dismiss removes the notification posted by the previous send, so the lookup returns
        // null.
        assertNull(send("{'dismiss':true}"));
    }

    @Test
    public void vibrateOnlyWhenAsked() {
        assertArrayEquals(new long[] {100, 400}, send("{'vibrate':true}").vibrate);
        assertNull(send("{}").vibrate);
    }

    @Test
    public void backgroundByNumberOrRandom() {
        assertEquals("background3", background("{'background':'3'}"));
        // Background "0" picks any of background1 to background8, and a payload with no background
        // key gives none.
        assertTrue(background("{'background':'0'}").matches("background[1-8]"));
        assertNull(new WearableExtender(send("{}")).getBackground());
    }

    @Test
    public void badPayloadStillShows() {
        // A non-boolean vibrate value makes the title fall back to the bare network name and the
        // icon to icon_app, even for type wifi.
        assertShown("{'network':'Cafe','vibrate':'yes','type':'wifi'}", "Cafe", "icon_app");
        assertShown("not json", "", "icon_app");
    }

    @Test
    public void registeredForDataLayerMessages() {
        Intent intent = new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED", Uri.parse("wear://*/status"));
        assertEquals(DataLayerListenerService.class.getName(), service.getPackageManager()
                .resolveService(intent.setPackage(service.getPackageName()), 0).serviceInfo.name);
    }
}

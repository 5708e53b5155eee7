/*
 * Plays the phone side of the data layer from a message file: send builds a MessageEvent on path
 * /status with the UTF-8 bytes of one line. It calls onMessageReceived directly and then reads
 * back what the shadow notification manager holds. The send test runs every line of the file in
 * order through one service and prints each line with a summary of the resulting notification.
 */
package brarorel.com.wearnetworkstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat.WearableExtender;

import com.google.android.gms.wearable.MessageEvent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the watch's data layer, handing the service each line of -Dmessages's file. */
@RunWith(RobolectricTestRunner.class)
public class SendMessages {

    /** Delivers one message and returns the notification that it leaves under 20140801, if any. */
    static Notification send(DataLayerListenerService service, String data) {
        // Only these four getters are implemented; the request id is fixed at 0 and the source
        // node is "phone".
        service.onMessageReceived(new MessageEvent() {
            public int getRequestId() { return 0; }
            public String getPath() { return "/status"; }
            public byte[] getData() { return data.getBytes(StandardCharsets.UTF_8); }
            public String getSourceNodeId() { return "phone"; }
        });
        // Returns null when nothing is posted under that id, for example after a dismiss payload.
        return shadowOf(service.getSystemService(NotificationManager.class)).getNotification(20140801);
    }

    @Test
    public void send() throws Exception {
        // One service serves the whole file, so each line sees the notifications left by earlier
        // lines.
        DataLayerListenerService service = Robolectric.setupService(DataLayerListenerService.class);
        // The test fails unless the messages system property names a readable file.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            System.out.println(line);
            Notification n = send(service, line);
            if (n == null) {
                System.out.println("no notification");
                continue;
            }
            // Null when the payload carried no background key.
            Bitmap background = new WearableExtender(n).getBackground();
            System.out.println("title=" + n.extras.get(Notification.EXTRA_TITLE) + " text=" + n.extras.get(Notification.EXTRA_TEXT)
                    + " icon=" + service.getResources().getResourceEntryName(n.icon) + " vibrate=" + Arrays.toString(n.vibrate)
                    + " background=" + (background == null ? null
                            : service.getResources().getResourceEntryName(shadowOf(background).getCreatedFromResId())));
        }
    }
}

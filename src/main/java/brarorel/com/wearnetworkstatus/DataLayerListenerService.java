/*
 * Turns JSON messages from a paired device into a single wearable notification about network
 * status. onMessageReceived reads optional fields into local defaults, then either cancels the
 * notification or builds one whose title, small icon, vibration and background come from those
 * fields. A background value of "0" is replaced by a random number from 1 to 8 before the drawable
 * "background" plus that number is looked up. Cancel and notify share one id, so each message
 * replaces or removes whatever an earlier message showed.
 */
package brarorel.com.wearnetworkstatus;

import android.app.Notification;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Random;

import org.json.JSONObject;

public class DataLayerListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // These defaults stand in for any key absent from the JSON, so the later equals calls on
        // background and type never see null.
        String data="", network="", icon="", background="", type="", detail="", lastNetwork="";
        Boolean vibrate=false, dismiss=false, disconnect=false;
        // Any decoding or parsing failure is only printed; fields read before it keep their values
        // and the rest stay at defaults, so a malformed message still reaches the notification
        // code.
        try {
            data = new String(messageEvent.getData(), "UTF-8");
            JSONObject jsonObject = new JSONObject(data);

            //Extract parameters
            if (true==jsonObject.has("network")) network = jsonObject.getString("network");
            if (true==jsonObject.has("detail")) detail = jsonObject.getString("detail");
            else detail = "";
            if (true==jsonObject.has("icon")) icon = jsonObject.getString("icon");
            if (true==jsonObject.has("vibrate")) vibrate = jsonObject.getBoolean("vibrate");
            if (true==jsonObject.has("type")) type = jsonObject.getString("type");
            if (true==jsonObject.has("dismiss")) dismiss = jsonObject.getBoolean("dismiss");
            if (true==jsonObject.has("background")) background = jsonObject.getString("background");
            if (true==jsonObject.has("lastNetwork")) lastNetwork = jsonObject.getString("lastNetwork");
            if (true==jsonObject.has("disconnect")) disconnect = jsonObject.getBoolean("disconnect");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Data is the raw decoded text, or empty if UTF-8 decoding itself failed.
        Log.d("Wear", "Message received! Path: " + messageEvent.getPath() + " Data: " + data);

        // Dismiss wins over every other field, and no notification is built.
        if(true==dismiss) {
            NotificationManagerCompat.from(this).cancel(20140801);
        } else {

            //Wearable extender
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();

            //Builder for notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            //Vibrate
            if (true==vibrate) {
                // The array is a delay followed by a vibration length in milliseconds: wait 100
                // ms, then vibrate for 400 ms.
                builder.setVibrate(new long[] { 100, 400 });
            }

            //Choose random background
            if (background.equals("0")) background = String.valueOf(new Random().nextInt(8)+1);

            //Set background
            wearableExtender.setBackground(
                    BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(
                            "background"+background, "drawable", getPackageName())));

            // Disconnect is checked before type, so a switch message titled with the previous
            // network and reading, for example, "now on Home" is shown whatever type says.
            if (true==disconnect) {
                //Disconnected from the last network, now on another one
                builder.setContentTitle(lastNetwork);
                builder.setContentText("now on "+network);
                builder.setSmallIcon(R.drawable.icon_app);
            } else if (type.equals("wifi")) {
                //Wifi
                builder.setContentTitle(network+" • "+detail);
                builder.setSmallIcon(R.drawable.icon_wifi);
            } else if (type.equals("mobile")) {
                //Mobile network
                builder.setContentTitle(network+" • "+detail);
                builder.setSmallIcon(getResources().getIdentifier(icon, "drawable", getPackageName()));
                builder.setSmallIcon(R.drawable.icon_app);
            } else if (type.equals("bluetooth")) {
                builder.setContentTitle("Bluetooth Internet");
                builder.setSmallIcon(R.drawable.icon_bluetooth);
            } else if (type.equals("offline")) {
                builder.setContentTitle("offline");
                builder.setSmallIcon(R.drawable.icon_app);
            } else {
                // Any other type, including an empty one from a missing key, shows only the
                // network name.
                builder.setContentTitle(network);
                builder.setSmallIcon(R.drawable.icon_app);
            }

            //Add wearable extender to notification
            builder.extend(wearableExtender);

            //Build notification
            Notification notification = wearableExtender.extend(builder).build();

            //Display notification
            NotificationManagerCompat.from(this).notify(20140801, notification);

        }

    }
}
